/*
 * Drives a scan engine through the EVL library. open creates the engine with this object as its
 * observer, then builds result, event and command managers and a ScanHandler on the main looper.
 * startScan turns the engine on and arms a timeout message. onEvlNotify turns engine notifications
 * into handler messages, and ScanHandler reads results and events back from the managers and calls
 * decodeCallback. scanIdle allows only one scan at a time.
 */
package com.rscja.team.qcom.barcode.decoder;

import android.content.Context;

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
import com.rscja.team.qcom.DeviceConfiguration_qcom;
import com.rscja.team.qcom.utility.LogUtility_qcom;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class MobyDataDecoder extends BarcodeDecoder implements IEvlObserver {
	static String TAG = "MobyDataDecoder";

	static {

		// The native library is loaded once at class load, and only when the device configuration
		// flag asks for it.
		if (DeviceConfiguration_qcom.isLoadLibrary) {
			LogUtility_qcom.myLogInfo(TAG, "System.loadLibrary(hwtoevl) being");
			System.loadLibrary("hwtoevl");// 加载so
			LogUtility_qcom.myLogInfo(TAG, "System.loadLibrary(hwtoevl) end");
		} else {
			LogUtility_qcom.myLogInfo(TAG, "不加载so");
		}
	}

	private static MobyDataDecoder instance = new MobyDataDecoder();

	private MobyDataDecoder() {
		new NativeLib();
		decodeStartTime = System.currentTimeMillis();
		evlManager = EvlManager.getEvlInstance();
	}

	static MobyDataDecoder getInstance() {
		return instance;
	}

	private EvlManager evlManager;
	private EvlCommandManager commandManager = null;
	EvlResultManager resultManager = null;
	EvlEventManager eventManager = null;

	/**
	 * Millisecond timestamp of the latest startScan. ScanHandler subtracts it from the current
	 * time to report the decode time.
	 */
	long decodeStartTime;

	/**
	 * 解码超时时间(毫秒)
	 */
	private int timeoutMs = 10 * 1000;

	DecodeCallback decodeCallback = null;

	private ScanHandler handler = null;
	final static int DECODE_COMPLETE = 4080;
	final static int DECODE_TIMEOUT = 4081;

	/**
	 * Drops any pending timeout message. This is called when a result arrives, on stopScan and on
	 * close.
	 */
	final void cancelTimeout() {
		if (handler != null) {
			handler.removeMessages(DECODE_TIMEOUT);
		}
	}

	/**
	 * Does nothing until open has created the handler. After that it posts DECODE_TIMEOUT after
	 * timeoutMs, which is 10000 ms by default.
	 */
	private void scheduleTimeout() {
		if (handler != null) {
			handler.sendEmptyMessageDelayed(DECODE_TIMEOUT, timeoutMs);
		}
	}

	/**
	 * True while no scan is running. startScan sets it to false; stopScan, close and the startScan
	 * failure paths set it back to true.
	 */
	private AtomicBoolean scanIdle = new AtomicBoolean(true);

	public synchronized void close() {
		LogUtility_qcom.myLogInfo(TAG, "close()");
		try {
			if (evlManager != null) {
				int nRet = evlManager.EVLDestroy();
				LogUtility_qcom.myLogInfo(TAG, "close nRet= " + nRet);
			}
		} catch (EVLException e) {
			LogUtility_qcom.myLogErr(TAG, "close EVLException: " + e.toString());
		}
		cancelTimeout();
		scanIdle.set(true);
		setOpen(false);
		if (scanLed != null) {
			scanLed.free();
		}
	}

	public synchronized boolean open(Context context) {
		queue.clear();
		if (context == null)
			return false;

		if (!isOpen()) {
			try {
				// EVLCreate must return 1. Any other value fails the open before any manager is
				// built.
				int nRet = evlManager.EVLCreate(this);
				if (nRet != 1) {
					LogUtility_qcom.myLogErr(TAG, "EVLCreate returned: " + nRet);
					return false;
				}

				// The handler is created once and kept across close and reopen. It stays bound to
				// the main looper of the first context passed in.
				if (handler == null) {
					LogUtility_qcom.myLogInfo(TAG, " mHandler = new ScanHandler())");
					handler = new ScanHandler(this, context.getMainLooper());
				}
				EvlResultRegistrationParams evlResultRegisParams = new EvlResultRegistrationParams();
				resultManager = evlManager.CreateResultManager(evlResultRegisParams);
				LogUtility_qcom.myLogInfo(TAG, "ResultManager id is: " + resultManager.GetID());

				EvlEventRegistrationParams evlEvtRegisParams = new EvlEventRegistrationParams();
				evlEvtRegisParams.eventType = 0xe0;
				eventManager = evlManager.CreateEventManager(evlEvtRegisParams);
				LogUtility_qcom.myLogInfo(TAG, "EventManager id is " + eventManager.GetID());

				commandManager = evlManager.GetCommandManager();

				EvlProperty property = new EvlProperty(152);
				commandManager.GetProperty(property);
				LogUtility_qcom.myLogInfo(TAG, "EVL Version: " + property.toString());

				property = new EvlProperty(17011);
				commandManager.GetProperty(property);
				LogUtility_qcom.myLogInfo(TAG, "Dec lib Version: " + property.toString());

				if (scanLed == null) {
					this.scanLed = ScanLedManage.getInstance().getScanLed();
				}
				if (scanLed != null) {
					scanLed.init(context);
				}
				setOpen(true);
				LogUtility_qcom.myLogInfo(TAG, "open() 成功!");
				return true;
			} catch (EVLException e) {
				// After an engine exception the engine is destroyed and the method falls through
				// to return false. Other exceptions are only logged and also return false.
				LogUtility_qcom.myLogErr(TAG, "open EVL exception: " + e.toString());
				try {
					evlManager.EVLDestroy();
				} catch (EVLException ee) {
				}
			} catch (Exception e) {
				LogUtility_qcom.myLogErr(TAG, "open Exception: " + e.toString());
			}
		} else {
			LogUtility_qcom.myLogInfo(TAG, "open() 扫描头已经打开!");
			return true;
		}
		LogUtility_qcom.myLogErr(TAG, "open() 失败!");
		return false;
	}

	/**
	 * Reset to -1 by each startScan, then set by ScanHandler to the latest engine event other than
	 * 14.
	 */
	int lastEvent = -1;

	public void setDecodeCallback(DecodeCallback callback) {
		decodeCallback = callback;
	}

	/**
	 * Takes seconds: for example, 3 becomes 3000 ms, which the next scheduled timeout uses.
	 */
	public void setTimeOut(int timeout) {
		this.timeoutMs = timeout * 1000;
	}

	public synchronized boolean startScan() {
		try {
			if (commandManager != null) {

				if (!isOpen()) {
					LogUtility_qcom.myLogInfo(TAG, "startScan()   isOpen==false");
					return false;
				}
				int nRet;
				// A second startScan while a scan is running returns false instead of turning the
				// engine on again.
				if (scanIdle.get()) {
					scanIdle.set(false);
				} else {
					LogUtility_qcom.myLogDebug(TAG, "还在扫描中,startScan不执行!");
					return false;
				}

				decodeStartTime = System.currentTimeMillis();
				LogUtility_qcom.myLogDebug(TAG, "scanner.doStart()  decodeStartTime=" + decodeStartTime);
				lastEvent = -1;

				LogUtility_qcom.myLogInfo(TAG, "startScan()  PhaseOn begin ");
				nRet = commandManager.PhaseOn();
				LogUtility_qcom.myLogDebug(TAG, "startScan() PhaseOn end nRet: " + nRet);

				// Only a PhaseOn result of 1 counts as started. Otherwise the decoder is marked
				// idle again, so the next call can retry.
				if (nRet != 1) {
					LogUtility_qcom.myLogDebug(TAG, "idata startScan() fail");
					scanIdle.set(true);
					return false;
				}

				scheduleTimeout();
				return true;
			} else {
				LogUtility_qcom.myLogErr(TAG, "commandManager==null");
				return false;
			}
		} catch (EVLException e) {
			// An engine exception marks the scan idle and closes the decoder, so a later startScan
			// needs a fresh open.
			LogUtility_qcom.myLogErr(TAG, "startScan() EVLException: " + e.toString());
			scanIdle.set(true);
			close();
		}
		return false;
	}

	public synchronized void stopScan() {
		try {
			if (!isOpen()) {
				LogUtility_qcom.myLogDebug(TAG, "stopScan()   isOpen==false");
				return;
			}
			if (commandManager != null) {
				cancelTimeout();
				int ret;
				// PhaseOff is sent only while a scan is running, but the timeout is cancelled
				// either way.
				if (!scanIdle.get()) {
					LogUtility_qcom.myLogDebug(TAG, "stopScan() PhaseOff  begin ");
					ret = commandManager.PhaseOff();
					LogUtility_qcom.myLogDebug(TAG, "stopScan() PhaseOff nRet: " + ret);
				} else {
					LogUtility_qcom.myLogDebug(TAG, "没有扫描所以stopScan()不执行");
				}
			} else {
				LogUtility_qcom.myLogErr(TAG, "commandManager==null");
			}
		} catch (EVLException e) {
			LogUtility_qcom.myLogErr(TAG, "stopScan EVLException: " + e.toString());
			close();
		}
		// Reached after the try block, including after an engine exception, but not when the
		// decoder was not open.
		scanIdle.set(true);
	}

	ScanLed scanLed = null;

	/**
	 * The engine tells of a result or an event; ScanHandler takes them on the main looper.
	 */
	@Override
	public void onEvlNotify(int notifyType) {
		if (handler != null) {
			// Result notifications become DECODE_COMPLETE, and every other type becomes message 1,
			// which ScanHandler treats as engine events. Before the first successful open the
			// handler is null, so notifications are dropped.
			handler.sendEmptyMessage(notifyType == NOTIFY_RESULT ? DECODE_COMPLETE : 1);
		}
	}

	protected LinkedBlockingQueue queue = new LinkedBlockingQueue(1024);
}
