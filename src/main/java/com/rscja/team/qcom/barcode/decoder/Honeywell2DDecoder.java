/*
 * Drives a 2D imager through the com.hsm.barcode Decoder, using one instance that is created when
 * the class loads. open connects the decoder library, starts a single ScanThread worker and
 * registers a ScanListener. startScan and stopScan only change the worker's scanning flag; the
 * worker runs the blocking decode, and ScanThreadHandler delivers each result to decodeCallback on
 * the main looper. The helper classes read the decoder, timeOut, decodeStartTime, scanLed and
 * decodeCallback fields directly. open must succeed before startScan can return true, and close
 * stops the worker before it disconnects the library.
 */
package com.rscja.team.qcom.barcode.decoder;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.hsm.barcode.Decoder;
import com.hsm.barcode.DecoderException;
import com.hsm.barcode.ImagerProperties;
import com.rscja.barcode.BarcodeDecoder;
import com.rscja.scanner.led.ScanLed;
import com.rscja.scanner.led.ScanLedManage;
import com.rscja.team.qcom.DeviceConfiguration_qcom;
import com.rscja.team.qcom.utility.LogUtility_qcom;
import com.zebra.adc.decoder.SymbologyConfiguration;

public class Honeywell2DDecoder extends BarcodeDecoder {

    static String TAG = "Honeywell2DDecoder";
    private static Honeywell2DDecoder instance = new Honeywell2DDecoder();

    /**
     * Created with the instance and reused across close and open; ScanThread calls waitForDecode
     * and the result getters on it.
     */
    Decoder decoder = new Decoder();
    /**
     * Non-null only between a successful open and close; startScan and stopScan treat null as not
     * opened.
     */
    ScanThread scanThread = null;
    BarcodeDecoder.DecodeCallback decodeCallback = null;
    private ScanListener keepGoingListener = new ScanListener(this);
    /**
     * Decode timeout in milliseconds, passed straight to waitForDecode; it is 10000 until
     * setTimeOut changes it.
     */
    int timeOut;
    /**
     * Stamped by ScanThread just before each waitForDecode, and used to compute the decode time
     * sent with every result.
     */
    long decodeStartTime;
    ScanLed scanLed = null;

    static {
        if (DeviceConfiguration_qcom.isLoadLibrary) {
            LogUtility_qcom.myLogInfo(TAG, "2D library being");
            if (Build.VERSION.SDK_INT >=28){
                LogUtility_qcom.myLogInfo(TAG, "HSMDecoderBAPI");
               System.loadLibrary("HSMDecoderBAPI");
            }else {
                System.loadLibrary("HsmKil");
                System.loadLibrary("HHPScanInterface");
                System.loadLibrary("HSMDecoderAPI");
            }
        }else {
            LogUtility_qcom.myLogInfo(TAG, "不加载so");
        }
    }


    private Honeywell2DDecoder(){
        new SymbologyConfiguration();
        timeOut = 10000;
        decodeStartTime = System.currentTimeMillis();
        scanLed = null;
    }

    static Honeywell2DDecoder getInstance(){
        return instance;
    }

    @Override
    public synchronized void close() {
        // Order matters: the worker is told to exit and allowed to finish its current decode
        // before the library it is using is disconnected.
        LogUtility_qcom.myLogInfo(TAG, "close begin");
        if (scanThread != null) {
            scanThread.exitThread();

            // Polls at most 100 times with a 10 ms sleep, so close waits about one second at most;
            // after that it goes on even if a decode is still running.
            for (int i = 0; i < 100; i++) {
                LogUtility_qcom.myLogInfo(TAG, "close   k =" + i);
                try {
                    if (scanThread.isScanning()) {
                        Thread.sleep(10);
                    }else {
                        break;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            scanThread = null;
        }else {
            LogUtility_qcom.myLogInfo(TAG, "close threadScan == null");
        }

        if(decoder !=null){
            try {
                decoder.disconnectDecoderLibrary();
                LogUtility_qcom.myLogInfo(TAG, "close() succ");
            } catch (DecoderException e) {
                LogUtility_qcom.myLogErr(TAG, e.getMessage());
            }
        }else {
            LogUtility_qcom.myLogInfo(TAG, "close decoder == null");
        }
        // The instance is marked closed even when disconnectDecoderLibrary throws, so a later open
        // tries the full connection again.
        setOpen(false);

        if(scanLed != null){
            scanLed.free();
        }
        LogUtility_qcom.myLogInfo(TAG, "close end");
    }


    @Override
    public String getDecoderSVersionInfo() {
        // Any exception from the decoder calls or the string slicing is caught, and the text of
        // that exception is returned instead of the info.
        try {
            String decoderRev = decoder.getDecoderRevision();
            String dcl = decoder.getControlLogicRevision();
            // Keeps the text after the first colon and drops the last character: for "X:abc;" the
            // result is "abc". With no colon, indexOf gives -1, so slicing starts at index 0.
            String subDec = decoderRev.substring(decoderRev.indexOf(":") + 1, decoderRev.length() - 1);
            String subDcl = dcl.substring(dcl.indexOf(":") + 1, dcl.length() - 1);

            LogUtility_qcom.myLogDebug(TAG, "Get imager props...");
            ImagerProperties props = new ImagerProperties();
            decoder.getImagerProperties(props);
            Log.d(TAG, "...Return from imager props");
            String info = "== Engine Information ==" + "\n" +
                    "EngineID: 0x" + Integer.toHexString(props.FirmwareEngineID) + "(" + decoder.getEngineID() + ")" +
                    "\n" + "S/N: " + decoder.getEngineSerialNumber() +
                    "\n" + "PSoC Rev: " + decoder.getPSOCMajorRev() + "." + decoder.getPSOCMinorRev() +
                    "\n" + "Cols: " + props.Columns + " Rows: " + props.Rows +
                    "\n" + "AimerType: " + props.AimerType + " Optics: " + props.Optics +
                    "\n\n== Revision Information ==" +
                    "\n" + "API: " + decoder.getAPIRevision() +
                    "\n" + "Decoder: " + subDec +
                    "\n" + "DCL: " + subDcl +
                    "\n" + "Scan Driver: " + decoder.getScanDriverRevision();
            return info;
        } catch (Exception e) {
            return "getEngineAndVersionInfo ex:" + e.toString();
        }
    }

    @Override
    public synchronized boolean open(Context context) {
        // Calling open a second time is a no-op that reports success without reconnecting or
        // starting a second worker.
        if (isOpen()) {
            LogUtility_qcom.myLogInfo(TAG, "open() 扫描头已经打开!");
            return true;
        }

        if(context == null){
            return false;
        }

        try {
            LogUtility_qcom.myLogInfo(TAG, "open begin");
                    // If any step from here on throws, the catch below marks the instance closed
                    // and open returns false.
                    decoder.connectDecoderLibrary();

                if (scanThread == null) {
                    // The worker runs on its own plain thread, and its handler is bound to this
                    // context's main looper, so callbacks arrive on the main thread.
                    scanThread = new ScanThread(this, context);
                    new Thread(scanThread).start();
                }
                LogUtility_qcom.myLogInfo(TAG, "open ok");
                decoder.setDecoderListeners(keepGoingListener);
                setOpen(true);

            // The LED is fetched once and kept across close and open; it is initialised again on
            // every successful open.
            if(scanLed == null){
                scanLed = ScanLedManage.getInstance().getScanLed();
            }
            if(scanLed != null){
                scanLed.init(context);
            }
                return  true;
        } catch (Exception e) {
            setOpen(false);
            LogUtility_qcom.myLogErr(TAG, e.getMessage());
            return false;
        }

    }

    @Override
    public void setDecodeCallback(BarcodeDecoder.DecodeCallback callback) {
        decodeCallback = callback;
    }

    @Override
    public void setTimeOut(int timeOutSecond) {
        LogUtility_qcom.myLogDebug(TAG, "setTimeOut()  timeOut=" + timeOutSecond);
        // Only 1 to 10 seconds are accepted; for example, 3 becomes 3000 ms. The new value is used
        // from the next waitForDecode.
        if (timeOutSecond < 1 || timeOutSecond > 10)
            throw new IllegalArgumentException("invalid argument!");
        timeOut = timeOutSecond * 1000;
    }

    @Override
    public synchronized boolean startScan() {
        if (scanThread != null) {
            LogUtility_qcom.myLogDebug(TAG, "startScan()");
            // Returns false when the decoder is not open or a scan is already pending or running.
            return scanThread.scanBarcode();
        } else {
            LogUtility_qcom.myLogDebug(TAG, "threadScan==null");
            return false;
        }
    }

    @Override
    public synchronized void stopScan() {
        if (scanThread != null) {
            LogUtility_qcom.myLogDebug(TAG, "stopScan()");
            // Only clears the scanning flag; the running decode learns of this through
            // ScanListener's callbacks, which return that flag.
            scanThread.stopBarcode();
        } else {
            LogUtility_qcom.myLogDebug(TAG, "threadScan==null");
        }
    }

}
