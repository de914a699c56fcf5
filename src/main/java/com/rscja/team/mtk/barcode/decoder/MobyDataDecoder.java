/*
 * Runs a barcode scan engine through the EVL library as one shared decoder: a static block may
 * load a native library and then builds the single instance that getInstance returns. open must
 * succeed before scanning. It creates the engine with this object as its observer, a handler on
 * the main looper, result and event managers, and the command manager. startScan and stopScan use
 * that command manager to switch the scan phase on and off. An AtomicBoolean idle flag lets one
 * scan run at a time, and startScan arms a delayed timeout message on the same handler that
 * receives engine notifications.
 */
package com.rscja.team.mtk.barcode.decoder;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.datalogic.iptech.evl.EvlManager;
import com.datalogic.iptech.evl.IEvlObserver;
import com.datalogic.iptech.evl.command.EvlCommandManager;
import com.datalogic.iptech.evl.command.EvlProperty;
import com.datalogic.iptech.evl.event.EvlEventManager;
import com.datalogic.iptech.evl.event.EvlEventRegistrationParams;
import com.datalogic.iptech.evl.result.EvlResultManager;
import com.datalogic.iptech.evl.result.EvlResultRegistrationParams;
import com.datalogic.iptech.evl.utils.EVLException;
import com.mobydata.NativeLib;
import com.rscja.barcode.BarcodeDecoder;
import com.rscja.scanner.led.ScanLed;
import com.rscja.scanner.led.ScanLedManage;
import com.rscja.team.mtk.DeviceConfiguration_mtk;
import com.rscja.team.mtk.utility.LogUtility_mtk;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class MobyDataDecoder extends BarcodeDecoder implements IEvlObserver
{
   static String TAG = "MobyDataDecoder";

   static {
      // The device configuration flag decides whether the native library is loaded here; when it
      // is false, nothing is loaded by this class.
      if (DeviceConfiguration_mtk.isLoadLibrary) {
         LogUtility_mtk.myLogInfo(TAG, "System.loadLibrary(hwtoevl) being");
         System.loadLibrary("hwtoevl");
         LogUtility_mtk.myLogInfo(TAG, "System.loadLibrary(hwtoevl) end");
      } else {
         LogUtility_mtk.myLogInfo(TAG, "不加载so");
      }

      // The instance is built after the library load attempt, so its constructor runs only once
      // that step is done.
      instance = new MobyDataDecoder();
   }
   private ScanHandler         handler;
   /**
    * True while no scan is running; startScan proceeds only when it reads true.
    */
   private AtomicBoolean       idle;
   /**
    * Bounded to 1024 entries; open clears it on every call.
    */
   protected LinkedBlockingQueue barcodeQueue;

   ScanLed                     scanLed;

   /**
    * 扫描超时时间，默认10000，单位毫秒
    */
   private int timeoutMillis;

   /**
    * Set to the current time at each successful start of a scan.
    */
   long                            decodeStartTime;
   private EvlManager              evlManager;
   EvlResultManager                resultManager;
   EvlEventManager                 eventManager;
   private EvlCommandManager       commandManager;
   BarcodeDecoder.DecodeCallback   decodeCallback;
   private static MobyDataDecoder  instance;
   /**
    * DECODE_COMPLETE is what onEvlNotify sends for a result, and DECODE_TIMEOUT is what
    * startTimeout sends after the delay.
    */
   public static final int         DECODE_COMPLETE    = 4080;
   public static final int         DECODE_TIMEOUT     = 4081;
   /**
    * A value of -1 means no event has been recorded since the current scan began; startScan resets
    * it.
    */
   int                             lastEvent          = -1;

   /**
    * Only the EvlManager instance is obtained here; the result, event and command managers stay
    * null until open succeeds.
    */
   private MobyDataDecoder () {
      idle = new AtomicBoolean(true);
      barcodeQueue = new LinkedBlockingQueue(1024);
      new NativeLib();

      decodeStartTime = System.currentTimeMillis();
      timeoutMillis = 10000;

      resultManager = null;
      commandManager = null;
      eventManager = null;
      evlManager = EvlManager.getEvlInstance();
      decodeCallback = null;
      handler = null;
      scanLed = null;
   }

   static MobyDataDecoder getInstance () {
      return instance;
   }

   /**
    * Called from ScanHandler on DECODE_COMPLETE, from stopScan and from close, so a finished,
    * stopped or closed scan gets no later timeout report.
    */
   final void cancelTimeout () {

      // The handler is null until the first open, so calls made before then do nothing.
      if (handler != null) {
         handler.removeMessages(DECODE_TIMEOUT);
      }
   }

   private void startTimeout () {
      if (handler != null) {
         handler.sendEmptyMessageDelayed(DECODE_TIMEOUT, timeoutMillis);
      }
   }

   public synchronized void close () {
      LogUtility_mtk.myLogInfo(TAG, "close()");
      int eid = -1;

      try {
         if (evlManager != null) {
            eid = evlManager.EVLDestroy();
            LogUtility_mtk.myLogInfo(TAG, "close nRet= " + eid);
         }
      } catch (EVLException ex) {
         LogUtility_mtk.myLogErr(TAG, "close EVLException: " + ex.toString());
      }

      // These steps still run when EVLDestroy throws, so the decoder is always marked idle and
      // closed.
      cancelTimeout();
      idle.set(true);
      setOpen(false);

      if (scanLed != null) {
         scanLed.free();
      }
   }

   public synchronized boolean open (Context context) {
      // The queue is cleared even when open then returns false for a null context or returns true
      // because the decoder is already open.
      barcodeQueue.clear();

      if (context == null) {
         return false;
      }

      if (isOpen()) {
         LogUtility_mtk.myLogInfo(TAG, "open() 扫描头已经打开!");
         return true;
      }

      try {
         int result = evlManager.EVLCreate(this);
         // The engine reports success as 1; any other value aborts open before any manager or
         // handler is created.
         if (result != 1) {
            LogUtility_mtk.myLogErr(TAG, "EVLCreate returned: " + result);
            return false;
         }

         // The handler is kept across close, so later opens reuse it, bound to the main looper of
         // the first context.
         if (handler == null) {
            LogUtility_mtk.myLogInfo(TAG, " mHandler = new ScanHandler())");
            handler = new ScanHandler(this, context.getMainLooper());
         }

         // Register result manager
         EvlResultRegistrationParams resultParameters = new EvlResultRegistrationParams();
         resultManager = evlManager.CreateResultManager(resultParameters);
         LogUtility_mtk.myLogInfo(TAG, "ResultManager id is: " + resultManager.GetID());

         // Register event manager
         EvlEventRegistrationParams eventParameters = new EvlEventRegistrationParams();
         eventParameters.eventType = 224;
         eventManager = evlManager.CreateEventManager(eventParameters);
         LogUtility_mtk.myLogInfo(TAG, "EventManager id is " + eventManager.GetID());

         // Get command Manager
         commandManager = evlManager.GetCommandManager();

         // GET EVL VERSION
         EvlProperty versionProperty = new EvlProperty(152);
         commandManager.GetProperty(versionProperty);
         LogUtility_mtk.myLogInfo(TAG, "EVL Version: " + versionProperty.toString());

         // GET DECODER LIBRARY VERSION
         EvlProperty decProperty = new EvlProperty(17011);
         commandManager.GetProperty(decProperty);
         LogUtility_mtk.myLogInfo(TAG, "Dec lib Version: " + decProperty.toString());

         if (scanLed == null) {
            scanLed = ScanLedManage.getInstance().getScanLed();
         }

         if (scanLed != null) {
            scanLed.init(context);
         }

         // The open flag is set only after every step above has succeeded; an exception leaves the
         // decoder closed.
         setOpen(true);
         LogUtility_mtk.myLogInfo(TAG, "open() 成功!");

         return true;
      } catch (EVLException ex) {
         LogUtility_mtk.myLogErr(TAG, "open EVL exception: " + ex.toString());
         // The partly built engine is destroyed before open returns false; exceptions caught by
         // the other catch block skip this step.
         try {
            evlManager.EVLDestroy();
         } catch (EVLException ignored) {
         }
      } catch (Exception ex) {
         LogUtility_mtk.myLogErr(TAG, "open Exception: " + ex.toString());
      }

      LogUtility_mtk.myLogErr(TAG, "open() 失败!");
      return false;
   }

   public void setDecodeCallback (BarcodeDecoder.DecodeCallback callback) {
      this.decodeCallback = callback;
   }

   public void setTimeOut (int timeout) {
      // Seconds are turned into milliseconds by int multiplication, so 5 gives 5000.
      timeoutMillis = timeout * 1000;
   }

   public synchronized boolean startScan () {
      try {
         if (commandManager != null) {
            if (!isOpen()) {
               LogUtility_mtk.myLogInfo(TAG, "startScan()   isOpen==false");
               return false;
            }

            // The check and the set happen inside this synchronized method, so two callers cannot
            // both start a scan.
            if (idle.get()) {
               idle.set(false);
               decodeStartTime = System.currentTimeMillis();
               LogUtility_mtk.myLogDebug(TAG, "scanner.doStart()  decodeStartTime=" + decodeStartTime);
               lastEvent = -1;
               LogUtility_mtk.myLogInfo(TAG, "startScan()  PhaseOn begin ");
               int nRet = commandManager.PhaseOn();
               LogUtility_mtk.myLogDebug(TAG, "startScan() PhaseOn end nRet: " + nRet);

               // PhaseOn reports success as 1, and only then is the timeout armed. Otherwise idle
               // is restored, so the next startScan can try again.
               if (nRet == 1) {
                  startTimeout();
                  return true;
               }

               LogUtility_mtk.myLogDebug(TAG, "idata startScan() fail");
               idle.set(true);
            } else {
               LogUtility_mtk.myLogDebug(TAG, "还在扫描中,startScan不执行!");
            }
         } else {
            LogUtility_mtk.myLogErr(TAG, "commandManager==null");
         }
      } catch (EVLException ex) {
         LogUtility_mtk.myLogErr(TAG, "startScan() EVLException: " + ex.toString());
         idle.set(true);
         // An engine error closes the whole decoder, so open must be called again before the next
         // scan.
         close();
      }

      return false;
   }

   public synchronized void stopScan () {
      int nRet;
      try {
         // This early return leaves the idle flag as it is.
         if (!isOpen()) {
            LogUtility_mtk.myLogDebug(TAG, "stopScan()   isOpen==false");
            return;
         }

         if (commandManager != null) {
            // The pending timeout is cancelled before PhaseOff, and also when no scan is running.
            cancelTimeout();

            if (!idle.get()) {
               LogUtility_mtk.myLogDebug(TAG, "stopScan() PhaseOff  begin ");
               nRet = commandManager.PhaseOff();
               LogUtility_mtk.myLogDebug(TAG, "stopScan() PhaseOff nRet: " + nRet);
            } else {
               LogUtility_mtk.myLogDebug(TAG, "没有扫描所以stopScan()不执行");
            }
         } else {
            LogUtility_mtk.myLogErr(TAG, "commandManager==null");
         }
      } catch (EVLException ex) {
         LogUtility_mtk.myLogErr(TAG, "stopScan EVLException: " + ex.toString());
         Log.v("dev", "------stop close");
         close();
      }

      // Reached after PhaseOff, after the skipped case and after an error close, so the decoder is
      // idle afterwards.
      idle.set(true);
   }

   /**
    * The engine tells of a result or an event; ScanHandler takes them on the main looper.
    */
   @Override
   public void onEvlNotify(int notifyType) {
      if (handler != null) {
         // Result notifications become DECODE_COMPLETE, and any other notification becomes message
         // 1. Before the first open there is no handler, so notifications are dropped.
         handler.sendEmptyMessage(notifyType == NOTIFY_RESULT ? DECODE_COMPLETE : 1);
      }
   }
}
