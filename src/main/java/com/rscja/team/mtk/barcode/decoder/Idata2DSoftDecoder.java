/*
 * Drives a native 2D decoder through a handle of type com.idata.scanner.decoder.b, and loads the
 * native library at class load when the device configuration asks for it. open builds a
 * ScanHandler on the context's main looper and passes it to the handle. startScan marks the
 * decoder busy and arms a delayed timeout message on that handler. ScanHandler then clears the
 * busy flag, cancels the timeout and forwards the result to decodeCallback, or calls stopScan when
 * the timeout fires. isIdle, decodeStartTime, decodeCallback and scanLed are package fields that
 * ScanHandler reads directly.
 */
package com.rscja.team.mtk.barcode.decoder;

import android.content.Context;

import com.rscja.barcode.BarcodeDecoder;
import com.rscja.scanner.led.ScanLed;
import com.rscja.scanner.led.ScanLedManage;
import com.rscja.team.mtk.DeviceConfiguration_mtk;
import com.rscja.team.mtk.utility.LogUtility_mtk;

import java.util.concurrent.atomic.AtomicBoolean;

public class Idata2DSoftDecoder extends BarcodeDecoder {

    static String TAG = "Idata2DSoftDecoder";

    static {

        // When the flag is off, only a log line is written and no library is loaded here.
        if (DeviceConfiguration_mtk.isLoadLibrary) {
            LogUtility_mtk.myLogInfo(TAG, "iSEdeocedApi begin!");
            System.loadLibrary("iSEdeocedApi");
            LogUtility_mtk.myLogInfo(TAG, "iSEdeocedApi end!");
        }else{
            LogUtility_mtk.myLogInfo(TAG, "不加载so");
        }

    }

    /**
     * Eager singleton: the constructor is private, so getInstance is the only way to reach it
     * inside the package.
     */
    private static Idata2DSoftDecoder instance = new Idata2DSoftDecoder();

    static Idata2DSoftDecoder getInstance() {
        return instance;
    }

    private Idata2DSoftDecoder() {
    }

    /**
     * Created by the first open and set to null by close, so a non-null value means open has built
     * a handle.
     */
    private com.idata.scanner.decoder.b scanner;
    DecodeCallback decodeCallback = null;
    private ScanHandler handler = null;
    /**
     * Defaults to 10 seconds. setTimeOut replaces it, and the new value applies from the next
     * startScan.
     */
    private int timeOutMillis = 10000;
    /**
     * Reset by startScan. ScanHandler subtracts it from the arrival time, so a start at 5000 and a
     * result at 5420 give a decode time of 420.
     */
    long decodeStartTime = System.currentTimeMillis();
    // 4081 is the decode timeout message handled by ScanHandler
    private void sendTimeOutMessages(){
        LogUtility_mtk.myLogDebug(TAG, "sendTimeOutMessages()");
        // Before the first open there is no handler, so no timeout can be armed.
        if (handler != null) {
            handler.sendEmptyMessageDelayed(4081, timeOutMillis);
        }
    }
    /**
     * Also called by ScanHandler when a result arrives, so that a finished decode is not followed
     * by stopScan.
     */
    final void removeTimeOutMessages(){
        LogUtility_mtk.myLogDebug(TAG, "removeTimeOutMessages( )");
        if (handler != null) {
            handler.removeMessages(4081);
        }
    }
    @Override
    public synchronized void close() {
        LogUtility_mtk.myLogInfo(TAG, "close()");
        // Removed first, so a pending timeout cannot run stopScan against a closed decoder.
        removeTimeOutMessages();
        if (scanner != null) {
            LogUtility_mtk.myLogInfo(TAG, "scanner.doClose()");
            scanner.a();
            // A later open builds a fresh handle. The handler is kept and reused.
            scanner = null;
        }
        // Reset so that a scan cut short by close does not block the next startScan.
        isIdle.set(true);
        setOpen(false);

        if (scanLed != null) {
            scanLed.free();
        }
    }

    @Override
    public synchronized boolean open(Context context) {
        // A second open returns true without touching the handler or the handle.
        if (!isOpen()) {
            LogUtility_mtk.myLogInfo(TAG, "open()");
            if (context == null)
                return false;

            if (handler == null) {
                LogUtility_mtk.myLogInfo(TAG, " mHandler = new ScanHandler())");
                // Built on the main looper, so result and timeout handling run on the main thread.
                handler = new ScanHandler(this, context.getMainLooper());
            }
            if (scanner == null) {
                LogUtility_mtk.myLogInfo(TAG, "scanner = new iSEScannerManager()");
                scanner = new com.idata.scanner.decoder.b(context, handler);
            }

            // On failure the decoder stays closed and open returns false. The handle is kept, and
            // the next open retries with it.
            boolean open = scanner.b();
            if (open) {
                if (scanLed == null) {
                    scanLed = ScanLedManage.getInstance().getScanLed();
                }
                if (scanLed != null) {
                    scanLed.init(context);
                }

                setOpen(true);
                return true;

            }
        }else{
            LogUtility_mtk.myLogInfo(TAG, "open() 扫描头已经打开!");
            return true;
        }
        return false;
    }

    ScanLed scanLed = null;

    @Override
    public void setDecodeCallback(DecodeCallback callback) {
        this.decodeCallback = callback;
    }

    @Override
    public boolean setParameter(int paramNum, int paramVal) {
        LogUtility_mtk.myLogDebug(TAG, "setParameter paramNum=" + paramNum + "  paramVal=" + paramVal);
        // A result of 0 counts as success. Any other value gives false.
        int result = com.idata.scanner.decoder.b.g.setProperty(paramNum, paramVal);
        LogUtility_mtk.myLogDebug(TAG, "setParameter() reuslt=" + result);
        return result == 0;
    }

    @Override
    public void setTimeOut(int timeOut) {
        LogUtility_mtk.myLogDebug(TAG, "setTimeOut timeOut=" + timeOut);
        // Takes seconds in the range 1 to 10. For example, 3 becomes 3000 ms.
        if (timeOut < 1 || timeOut > 10) {
            throw new IllegalArgumentException("invalid argument!");
        }
        timeOutMillis = timeOut * 1000;

    }

    /**
     * True when no scan is running. It is set to true again by a result in ScanHandler, by
     * stopScan, by close, or by a failed start.
     */
    AtomicBoolean isIdle = new AtomicBoolean(true);

    @Override
    public synchronized boolean startScan() {
        LogUtility_mtk.myLogDebug(TAG, "idata startScan()");
        if (scanner != null) {
            // A call made while a scan is running returns false and does not restart the scan.
            if (isIdle.get()) {
                isIdle.set(false);
                // The timeout is armed and the start time recorded before the handle's c() is
                // called. If that call fails, both the timeout and the busy flag are undone.
                sendTimeOutMessages();
                decodeStartTime = System.currentTimeMillis();
                LogUtility_mtk.myLogDebug(TAG, "scanner.doStart()  decodeStartTime=" + decodeStartTime);
                boolean startScan = scanner.c();
                if (!startScan) {
                    LogUtility_mtk.myLogDebug(TAG, "idata startScan() fail");
                    removeTimeOutMessages();
                    isIdle.set(true);
                    return false;
                }

                return true;
            } else {
                LogUtility_mtk.myLogDebug(TAG, "idata startScan()  <!!!!!!!!!!!!!!!>  isIdle.get()=" + isIdle.get());
            }
        }
        return false;
    }

    @Override
    public synchronized void stopScan() {
        LogUtility_mtk.myLogDebug(TAG, "stopScan()");
        if (scanner != null) {
            // This is also the path ScanHandler takes on a timeout. It only stops the scan and
            // resets idle, and sends no callback.
            removeTimeOutMessages();
            LogUtility_mtk.myLogDebug(TAG, "scanner.doStop()");
            scanner.d();
            isIdle.set(true);
        }
    }


}
