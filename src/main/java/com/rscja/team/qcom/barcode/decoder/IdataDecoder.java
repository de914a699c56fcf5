/*
 * Runs scans through the idata scanner object b, using one instance created when the class loads.
 * open builds an IdataScanHandler on the main looper and passes it to b; b's b() result decides
 * whether the instance counts as open. startScan claims the idle flag, posts a delayed 4081
 * timeout message and calls c(). IdataScanHandler then either receives a 4080 result, which frees
 * the flag and cancels the timeout, or receives the 4081 timeout and calls stopScan. isIdle
 * ensures that only one scan runs at a time.
 */
package com.rscja.team.qcom.barcode.decoder;

import android.content.Context;

import com.rscja.barcode.BarcodeDecoder;
import com.rscja.scanner.led.ScanLed;
import com.rscja.scanner.led.ScanLedManage;
import com.rscja.team.qcom.DeviceConfiguration_qcom;
import com.rscja.team.qcom.utility.LogUtility_qcom;

import java.util.concurrent.atomic.AtomicBoolean;

public class IdataDecoder extends BarcodeDecoder {

    static String TAG = "Idata2DSoftDecoder";
    private static IdataDecoder INSTANCE= new IdataDecoder();
    BarcodeDecoder.DecodeCallback decodeCallback = null;
    private com.idata.scanner.decoder.b scanner;
    /**
     * Created on the first successful context and kept through close, so a later open reuses it
     * and its looper.
     */
    private IdataScanHandler handler=null;
    private int timeOutMillis=10000;
    /**
     * Read by IdataScanHandler to compute the decode time for every message it handles.
     */
    long decodeStartTime = System.currentTimeMillis();
    /**
     * True when a new scan may start. It is cleared by startScan and set again on a result, on
     * stopScan, on close, or when c() fails.
     */
    AtomicBoolean isIdle = new AtomicBoolean(true);
    ScanLed scanLed = null;

    static {
        // Loads the native library once at class load, and only when isLoadLibrary is set.
        if (DeviceConfiguration_qcom.isLoadLibrary) {
            LogUtility_qcom.myLogInfo(TAG, "iSEdeocedApi begin!");
            System.loadLibrary("iSEdeocedApi");
            LogUtility_qcom.myLogInfo(TAG, "iSEdeocedApi end!");
        }else {
            LogUtility_qcom.myLogInfo(TAG, "不加载so");
        }     
    }

    static IdataDecoder getInstance(){
        return INSTANCE;
    }


    private IdataDecoder() {
    }

    /**
     * Package-private because IdataScanHandler calls it on a result, so that the pending 4081
     * message does not later stop a scan that has already finished.
     */
    final void removeTimeOutMessages() {
        LogUtility_qcom.myLogDebug(TAG, "removeTimeOutMessages( )");
        if (null != handler) {
            handler.removeMessages(4081);
        }
    }

    private void sendTimeOutMessages() {
        LogUtility_qcom.myLogDebug(TAG, "sendTimeOutMessages()");
        if (handler == null) {
            return;
        }

        // After timeOutMillis the handler receives 4081 and calls stopScan. For example,
        // setTimeOut(5) arms a 5000 ms timer.
        handler.sendEmptyMessageDelayed(4081, timeOutMillis);
    }


    @Override
    public synchronized void close() {
        LogUtility_qcom.myLogInfo(TAG, "close()");
        removeTimeOutMessages();
        if (scanner != null) {
            LogUtility_qcom.myLogInfo(TAG, "scanner.doClose()");
            // The scanner is dropped after a(), so the next open constructs a new one with the
            // existing handler.
            scanner.a();
            scanner = null;
        }
        isIdle.set(true);
        setOpen(false);

        if(scanLed != null){
           scanLed.free();
        }
    }

    @Override
    public synchronized boolean open(Context context) {
        if (isOpen()) {
            LogUtility_qcom.myLogInfo(TAG, "open() 扫描头已经打开!");
            return true;
        }

        LogUtility_qcom.myLogInfo(TAG, "open()");

        if(context == null){
            return false;
        }

        if (handler == null) {
            LogUtility_qcom.myLogInfo(TAG, " mHandler = new ScanHandler())");
            // The handler is bound to the context's main looper, so all results and timeouts are
            // handled on the main thread.
            handler = new IdataScanHandler(this, context.getMainLooper());
        }

        if (scanner == null) {
            LogUtility_qcom.myLogInfo(TAG, "scanner = new iSEScannerManager()");
            scanner = new com.idata.scanner.decoder.b(context, handler);

        }

        // The open state and LED setup depend only on b()'s return value; on failure the scanner
        // object is kept, and the next open calls b() on it again.
        boolean status = scanner.b();
        if(status){
            if(scanLed == null){
                scanLed = ScanLedManage.getInstance().getScanLed();
            }
            if(scanLed != null){
                scanLed.init(context);
            }
            setOpen(true);
        }
        return status;
    }

    @Override
    public void setDecodeCallback(BarcodeDecoder.DecodeCallback callback) {
        decodeCallback = callback;
    }

    @Override
    public boolean setParameter(int paramNum, int paramVal) {
        LogUtility_qcom.myLogDebug(TAG, "setParameter paramNum=" + paramNum + "  paramVal=" + paramVal);
        // Calls setProperty on the static field g of b. A return value of 0 counts as success, and
        // any other value gives false.
        int result = com.idata.scanner.decoder.b.g.setProperty(paramNum, paramVal);
        LogUtility_qcom.myLogDebug(TAG, "setParameter() reuslt=" + result);
        return result == 0;
    }

    @Override
    public void setTimeOut(int timeOutSecond) {
        LogUtility_qcom.myLogDebug(TAG, "setTimeOut timeOut=" + timeOutSecond);
        if (timeOutSecond < 1 || timeOutSecond > 10)
            throw new IllegalArgumentException("invalid argument!");
        timeOutMillis = timeOutSecond * 1000;
    }

    @Override
    public synchronized boolean startScan() {
        LogUtility_qcom.myLogDebug(TAG, "idata startScan()");
        if(scanner == null){
            return false;
        }

        // The flag is cleared before the timer is armed and c() is called, so a second startScan
        // that arrives during this scan returns false.
        if (isIdle.get()) {
            isIdle.set(false);
            sendTimeOutMessages();
            decodeStartTime = System.currentTimeMillis();
            LogUtility_qcom.myLogDebug(TAG, "scanner.doStart()  decodeStartTime="+decodeStartTime);
            boolean flag = scanner.c();
            // On failure the timer is cancelled and the flag is reset, so the caller can try again
            // right away.
            if(!flag){
                LogUtility_qcom.myLogDebug(TAG, "idata startScan() fail");
                removeTimeOutMessages();
                isIdle.set(true);
                return  false;
            }
            return flag;
        }

        LogUtility_qcom.myLogDebug(TAG, "idata startScan()  <!!!!!!!!!!!!!!!>  isIdle.get()="+isIdle.get());
        return false;
    }

    @Override
    public synchronized void stopScan() {
        LogUtility_qcom.myLogDebug(TAG, "stopScan()");
        // With no scanner this does nothing, and isIdle is not reset.
        if (scanner != null) {
            removeTimeOutMessages();
            LogUtility_qcom.myLogDebug(TAG, "scanner.doStop()");
            scanner.d();
            isIdle.set(true);
        }
    }

}
