/*
 * Wraps the HSM com.hsm.barcode.Decoder as one shared instance behind the BarcodeDecoder API. open
 * connects the native library, starts a ScanThread worker, applies exposure settings and registers
 * DecoderListenerImpl. startScan and stopScan only flip that worker's scanning flag, while the
 * worker runs the blocking decode and hands results to ScanResultHandler on the main looper.
 * Package-visible fields such as decoder, scanThread, callback, timeOut and scanStartTime are
 * shared with those helper classes. close stops the worker, disconnects the library and marks the
 * instance closed, so open must run again before the next scan.
 */
package com.rscja.team.mtk.barcode.decoder;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.hsm.barcode.Decoder;
import com.hsm.barcode.DecoderException;
import com.hsm.barcode.ImagerProperties;
import com.rscja.barcode.BarcodeDecoder;
import com.rscja.scanner.led.ScanLed;
import com.rscja.scanner.led.ScanLedManage;
import com.rscja.team.mtk.DeviceConfiguration_mtk;
import com.rscja.team.mtk.utility.LogUtility_mtk;
import com.zebra.adc.decoder.SymbologyConfiguration;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class HsmDecoder extends BarcodeDecoder {

    static String TAG = "Honeywell2DDecoder";

    Decoder decoder = null;
    ScanThread scanThread = null;

    private static HsmDecoder instance = new HsmDecoder();
    /**
     * Passed to setExposureMode on each successful open.
     */
    private static int exposureMode = 2;
    DecodeCallback callback = null;
    /**
     * Decode timeout in milliseconds, passed to waitForDecode; setTimeOut accepts 1 to 10 seconds,
     * so it ranges from 1000 to 10000.
     */
    int timeOut = 10 * 1000;
    /**
     * ScanThread sets this just before each waitForDecode, and decode times are measured from it.
     */
    long scanStartTime = System.currentTimeMillis();
    private DecoderListenerImpl listener = new DecoderListenerImpl(this);

    ScanLed scanLed=null;

    static {
        // The native libraries load once, when the class initializes: SDK 28 and later load one
        // library, older releases load three.
        if(DeviceConfiguration_mtk.isLoadLibrary){
            LogUtility_mtk.myLogInfo(TAG, "2D library being");

            if (Build.VERSION.SDK_INT >= 28) {
                LogUtility_mtk.myLogInfo(TAG, "HSMDecoderBAPI");
                System.loadLibrary("HSMDecoderBAPI");
            }else{
                System.loadLibrary("HsmKil");
                System.loadLibrary("HHPScanInterface");
                System.loadLibrary("HSMDecoderAPI");
            }

        }else {
            LogUtility_mtk.myLogInfo(TAG, "不加载so");
        }

    }

    /**
     * Private, so the static instance created at class load is the only one.
     */
    private HsmDecoder() {
        decoder = new Decoder();
        new SymbologyConfiguration();
    }

    static HsmDecoder getInstance() {

        return instance;
    }

    @Override
    public synchronized void close() {
        LogUtility_mtk.myLogInfo(TAG, "close begin");
        if (scanThread != null) {
            scanThread.exit();
            // Polls up to 100 times, 10 ms apart, so about one second at most, while the worker
            // still reports scanning.
            int k = 0;
            while (k < 100) {

                LogUtility_mtk.myLogInfo(TAG, "close   k =" + k);
                try {
                    if (scanThread.isScanning()) {
                        Thread.sleep(10);
                    } else {
                        break;
                    }
                } catch (InterruptedException es) {
                    es.printStackTrace();
                }
                k ++;
            }

            // Clearing the field lets a later open start a fresh ScanThread.
            scanThread = null;
        } else {
            LogUtility_mtk.myLogInfo(TAG, "close threadScan == null");
        }

        Decoder decoder = this.decoder;

        // release the decoder library
        if (decoder != null) {
            try {
                decoder.disconnectDecoderLibrary();
                LogUtility_mtk.myLogInfo(TAG, "close() succ");
            } catch (DecoderException dex) {
                LogUtility_mtk.myLogErr(TAG, dex.getMessage());
            }

        } else {
            LogUtility_mtk.myLogInfo(TAG, "close decoder == null");
        }
        // Marked closed even when the disconnect threw, so a later open reconnects instead of
        // returning early.
        super.setOpen(false);
        if(scanLed!=null) scanLed.free();
        LogUtility_mtk.myLogInfo(TAG, "close end");

    }


    /**
     * 获取解码器版本信息
     */
    @Override
    public String getDecoderSVersionInfo() {
        try {
            String decoderRev = decoder.getDecoderRevision();
            String controlLogicRev = decoder.getControlLogicRevision();

            // Each revision string keeps what follows the first colon and drops its last
            // character, so "A:B." becomes "B"; with no colon, indexOf gives -1 and the substring
            // starts at 0.
            int strPos = 0;
            strPos = decoderRev.indexOf(":");
            decoderRev = decoderRev.substring(strPos + 1,
                    decoderRev.length() - 1);

            strPos = controlLogicRev.indexOf(":");
            controlLogicRev = controlLogicRev.substring(strPos + 1,
                    controlLogicRev.length() - 1);

            StringBuilder sb = new StringBuilder();

            LogUtility_mtk.myLogDebug(TAG, "Get imager props...");
            ImagerProperties imgProps = new ImagerProperties();
            decoder.getImagerProperties(imgProps);
            Log.d(TAG, "...Return from imager props");

            sb.append("== Engine Information ==\n");
            sb.append("EngineID: 0x"
                    + Integer.toHexString(imgProps.FirmwareEngineID) + "("
                    + decoder.getEngineID() + ")\n");

            sb.append("S/N: " + decoder.getEngineSerialNumber() + "\n");

            sb.append("PSoC Rev: " + decoder.getPSOCMajorRev() + "."
                    + decoder.getPSOCMinorRev() + "\n");

            sb.append("Cols: " + imgProps.Columns + " Rows: " + imgProps.Rows
                    + "\n");

            sb.append("AimerType: " + imgProps.AimerType + " Optics: "
                    + imgProps.Optics + "\n");

            sb.append("\n== Revision Information ==\n");

            sb.append("API: " + decoder.getAPIRevision() + "\n");
            sb.append("Decoder: " + decoderRev + "\n");
            sb.append("DCL: " + controlLogicRev + "\n");
            sb.append("Scan Driver: " + decoder.getScanDriverRevision());

            return sb.toString();

        } catch (Exception ex) {
            // Any failure, including a revision string too short for the substring, comes back as
            // text rather than being thrown.
            return "getEngineAndVersionInfo ex:" + ex.toString();
        }
    }

    @Override
    public synchronized boolean open(Context context) {
        // A second open while already open returns true without reconnecting.
        if (super.isOpen()) {
            LogUtility_mtk.myLogInfo(TAG, "open() 扫描头已经打开!");
            return true;
        }

        if (context == null) return false;
        boolean result = false;

        try {
            LogUtility_mtk.myLogInfo(TAG, "HSM open begin");
            // The library is connected on the main thread. From another thread the connect is
            // posted, and open waits up to 5 s for it before it applies the settings below.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                LogUtility_mtk.myLogInfo(TAG, "HSM MainLooper");
                decoder.connectDecoderLibrary();
            } else {
                LogUtility_mtk.myLogInfo(TAG, "HSM MainLooper --- 2");
                FutureTask<Void> connect = new FutureTask<>(new ConnectTask(this), null);
                new Handler(Looper.getMainLooper()).post(connect);
                // If the connect takes longer than 5 s, get throws and open fails through the
                // outer catch; an exception inside ConnectTask is only logged there, so get still
                // returns normally.
                connect.get(5, TimeUnit.SECONDS);
            }

            // Only one worker is kept, and an existing one is reused.
            if (scanThread == null) {
                scanThread = new ScanThread(this, context);
                new Thread(scanThread).start();
            }
            // result stays true even if the exposure calls below fail, because their
            // DecoderException is caught and logged.
            result = true;
            int[] exposureIntegerValues = new int[] { 4, 130 };

            try {
                decoder.setExposureSettings(exposureIntegerValues);
                decoder.setExposureMode(exposureMode);
            }
            catch(DecoderException dex) {
                LogUtility_mtk.myLogErr(TAG, dex.getMessage());
            }

            LogUtility_mtk.myLogInfo(TAG, "HSM open ok");
            decoder.setDecoderListeners(listener);
            super.setOpen(true);
            if(scanLed==null) scanLed=ScanLedManage.getInstance().getScanLed();
            if(scanLed!=null) scanLed.init(context);
        } catch (Exception ex) {
            // Any failure, including the connect timeout, leaves the instance closed and makes
            // open return false.
            result = false;
            super.setOpen(false);
            LogUtility_mtk.myLogErr(TAG, ex.getMessage());
        }

        return result;
    }


    @Override
    public void setDecodeCallback(DecodeCallback cb) {
        callback = cb;
    }

    @Override
    public void setTimeOut(int timeOut) {
        LogUtility_mtk.myLogDebug(TAG, "setTimeOut()  timeOut=" + timeOut);

        // Takes whole seconds from 1 to 10, so 3 becomes 3000 ms; any other value throws and
        // leaves the current timeout unchanged.
        if (timeOut < 1 || timeOut > 10) {
            throw new IllegalArgumentException("invalid argument!");
        }
        this.timeOut = timeOut * 1000;
    }

    @Override
    public synchronized boolean startScan() {
        if (scanThread != null) {
            LogUtility_mtk.myLogDebug(TAG, "startScan()");
            // Returns false when the decoder is not open or a scan is already running.
            return scanThread.beginScan();
        } else {
            LogUtility_mtk.myLogDebug(TAG, "threadScan==null");
        }
        return false;
    }

    @Override
    public synchronized void stopScan() {
        if (scanThread != null) {
            LogUtility_mtk.myLogDebug(TAG, "stopScan()");
            // Only clears the worker's scanning flag, after which the listener answers false to
            // the decoder's keep-going query.
            scanThread.cancelScan();
        } else {
            LogUtility_mtk.myLogDebug(TAG, "threadScan==null");
        }

    }

}
