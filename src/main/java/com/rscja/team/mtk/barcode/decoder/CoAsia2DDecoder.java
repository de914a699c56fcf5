/*
 * Drives a camera-based scan engine through the imagealgorithmlab DecoderLibrary. open obtains the
 * shared DecoderLibrary, on the main thread either directly or through a posted DecoderLoadTask.
 * It then registers DecoderCallbackAdapter and TimeoutCallbackAdapter, configures engine, camera
 * and resolution in initConfig, and starts the preview. startScan and stopScan gate decoding with
 * the idle flag, which both adapters set back to true when a decode finishes or times out; the
 * adapters also read callback, scanLed and decodeStartTime from this object. close stops decoding,
 * releases the camera and frees the LED but keeps the library reference for the next open.
 */
package com.rscja.team.mtk.barcode.decoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.imagealgorithmlab.barcode.DecodeEngine;
import com.imagealgorithmlab.barcode.SaveMode;
import com.imagealgorithmlab.barcode.camera.DecoderLibrary;
import com.rscja.barcode.Barcode2DSHardwareInfo;
import com.rscja.barcode.BarcodeDecoder;
import com.rscja.scanner.led.ScanLed;
import com.rscja.scanner.led.ScanLedManage;
import com.rscja.team.mtk.utility.LogUtility_mtk;

import java.util.concurrent.atomic.AtomicBoolean;

public class CoAsia2DDecoder extends BarcodeDecoder
{

    /**
     * Volatile because DecoderLoadTask assigns it on the main thread while open polls from another
     * thread.
     */
    volatile DecoderLibrary decoderLibrary;
    String tag = "CoAsia2DDecoder";
    BarcodeDecoder.DecodeCallback callback;
    /**
     * True when no decode is running; startScan only starts one when it can flip this from true to
     * false.
     */
    AtomicBoolean idle; // 闲置
    ScanLed scanLed;
    /**
     * Set by startScan; the adapters subtract it from the current time to report the decode time
     * in milliseconds.
     */
    long decodeStartTime;
    volatile boolean libraryReady;

    /**
     * Maps 0 to 4 onto the five SaveMode values; any other value returns without changing the
     * library's mode. initConfig always passes 0, so images are not saved.
     */
    private void applySaveMode(int which, DecoderLibrary decoderLibrary)
    {
        SaveMode saveMode;
        LogUtility_mtk.myLogDebug(tag, "savaImg()  which=" + which);
        if (which == 0)
        {
            saveMode = SaveMode.NOTSAVE;
        }
        else if (which == 1)
        {
            saveMode = SaveMode.SAVEPREVIEWLASTBMP;
        }
        else if (which == 2)
        {
            saveMode = SaveMode.SAVEDECODESUCCESSLASTBMP;
        }
        else if (which == 3)
        {
            saveMode = SaveMode.SAVEPREVIEWALLBMP;
        }
        else if (which != 4)
        {
            return;
        }
        else
        {
            saveMode = SaveMode.SAVEDECODESUCCESSALLBMP;
        }
        decoderLibrary.setSaveMode(saveMode);
    }

    private void releaseCamera(DecoderLibrary decoderLibrary)
    {
        LogUtility_mtk.myLogInfo(this.tag, "closeCamera()");
        decoderLibrary.stopDecoding();
        decoderLibrary.stopCameraPreview();
        decoderLibrary.closeCamera();
    }

    static CoAsia2DDecoder getInstance()
    {

        return instance;
    }

    private void initConfig(DecoderLibrary decoderLibrary)
    {
        LogUtility_mtk.myLogDebug(this.tag, "initConfig()");
        decoderLibrary.setSingleScan();
        decoderLibrary.setAE(true);
        decoderLibrary.setTorch(true);
        decoderLibrary.setLogMode(true);
        decoderLibrary.setAimer(true);
        configureCamera(decoderLibrary);
        applySaveMode(0,decoderLibrary);
        DecoderLibrary.Resolution resolution = DecoderLibrary.Resolution.Resolution_640x480;
        // Engine name picks the scanner id and preview size. IA_101S gives 101 at 640x480, and
        // IA_400S or ia417s keep 417 at 1280x800. IA_166S gives 166 and IA_171S gives 171, both at
        // 640x480. Any other name falls through to 181 at 1280x800.
        int scanner = 417;

        if (Barcode2DSHardwareInfo.getInstance().getEngineName().equals("IA_101S"))
        {
            scanner = 101;
        }
        else if (!Barcode2DSHardwareInfo.getInstance().getEngineName().equals("IA_400S") && !Barcode2DSHardwareInfo.getInstance().getEngineName().equals("ia417s"))
        {
            if (Barcode2DSHardwareInfo.getInstance().getEngineName().equals("IA_166S"))
            {
                scanner = 166;
            }
            else if (Barcode2DSHardwareInfo.getInstance().getEngineName().equals("IA_171S"))
            {
                scanner = 171;
            }
            else
            {
                scanner = 181;
                resolution = DecoderLibrary.Resolution.Resolution_1280x800;
            }
        }
        else
        {
            resolution = DecoderLibrary.Resolution.Resolution_1280x800;
        }

        DecodeEngine.setScanner(scanner);
        decoderLibrary.setPreviewResolution(resolution);

        android.util.Log.v(this.tag, "DecodeEngine.setScanner " + scanner);

        android.util.Log.v("hqs", DecodeEngine.getAEVersion() + "----getAEVersion");
        android.util.Log.v("hqs", DecodeEngine.getDecodeLibVersion() + "----getDecodeLibVersion");
    }

    private void configureCamera(DecoderLibrary decoderLibrary)
    {
        DecoderLibrary.CameraType cameraType;
        LogUtility_mtk.myLogDebug(this.tag, "settingCamera()");
        // Chooses the highest camera id up to 2: three or more cameras give Camera2, exactly two
        // give Camera1, and one or none give Camera0.
        int cameraCount = android.hardware.Camera.getNumberOfCameras();
        int cameraId = 0;
        if (cameraCount > 2){
            cameraId = 2;
        }else if (cameraCount > 1)
        {
            cameraId = 1;
        }

        LogUtility_mtk.myLogDebug(this.tag, "CameraID =" + cameraId);

        if (cameraId == 0)
        {
            cameraType = DecoderLibrary.CameraType.Camera0;
        }
        else if (cameraId == 1)
        {
            cameraType = DecoderLibrary.CameraType.Camera1;
        }
        else if (cameraId != 2)
        {
            return;
        }
        else
        {
            cameraType = DecoderLibrary.CameraType.Camera2;
        }
        decoderLibrary.setCameraType(cameraType);
    }

    private void stopScanning(DecoderLibrary decoderLibrary)
    {
        LogUtility_mtk.myLogDebug(this.tag, "stopScanning()");
        decoderLibrary.stopDecoding();
    }

    private CoAsia2DDecoder()
    {
        // Starts idle so the first startScan after open can begin decoding.
        this.idle = new AtomicBoolean(true);

        this.scanLed = null;
        this.libraryReady = false;
    }

    @Override
    public synchronized void close()
    {
        LogUtility_mtk.myLogInfo(this.tag, "close()!");
        if (this.decoderLibrary != null) {
            stopScanning(this.decoderLibrary);
            releaseCamera(this.decoderLibrary);
            LogUtility_mtk.myLogInfo(this.tag, "mDecodeLibrary.closeSharedObject()");
        } else {
            LogUtility_mtk.myLogInfo(this.tag, "mDecodeLibrary == null!");
        }
        if (this.scanLed != null) {
            this.scanLed.free();
        }

        this.idle.set(true);
        setOpen(false);
    }

    @Override
    public synchronized boolean open(Context context)
    {
        // A second open is a no-op returning true, so library setup and callback registration are
        // not repeated.
        if (isOpen()) {
            LogUtility_mtk.myLogInfo(this.tag, "open() 扫描头已经打开!");
            return true;
        }

        LogUtility_mtk.myLogInfo(this.tag, "open()!");
        int k;
        // The library is created once and kept after close, so a reopen skips straight to callback
        // registration and configuration.
        if (this.decoderLibrary == null)
        {
            k = 0;

            // Off the main thread, a DecoderLoadTask posted to the main looper creates the library
            // while this thread polls libraryReady up to 50 times at 100 ms, about 5 seconds. If
            // the task fails or is late, decoderLibrary is still null and open returns false
            // below. On the main thread the library is created directly, because sleeping here
            // would stop the posted task from ever running.
            if (Looper.getMainLooper() != Looper.myLooper()) {
                // DecoderLibrary is created on the main thread; wait up to 50 x 100ms for it
                android.util.Log.v("hqs", (Looper.myLooper() == Looper.getMainLooper()) + "----2");
                this.libraryReady = false;
                new Handler(Looper.getMainLooper()).post(new DecoderLoadTask(this, context));
                k = 0;
                while (k < 50) {
                    if (this.libraryReady) {
                        LogUtility_mtk.myLogInfo(this.tag, "CoAsia2DDecoder 获取解码对象DecoderLibrary完成()");
                        break;
                    } else {
                        LogUtility_mtk.myLogInfo(this.tag, "CoAsia2DDecoder getDecoderLibrary () k=" + k);
                        SystemClock.sleep(100L);
                        k++;
                    }
                }
            } else {
                android.util.Log.v("hqs", ((Looper.myLooper() == Looper.getMainLooper()) | (k != 0)) + "----1");
                try {
                    LogUtility_mtk.myLogInfo(this.tag, "111DecoderLibrary.sharedObject()");
                    this.decoderLibrary = DecoderLibrary.sharedObject(context);
                } catch (Exception ex) {
                    LogUtility_mtk.myLogErr(this.tag, "111getDecoderLibrary ex=" + ex.toString());
                }
            }
        }
        if (this.decoderLibrary == null) {
            LogUtility_mtk.myLogErr(this.tag, "mDecodeLibrary == null!");
            return false;
        }
        // New adapter objects are registered on every open; they read this instance's fields live,
        // so a later setDecodeCallback still takes effect.
        this.decoderLibrary.setCallback(new DecoderCallbackAdapter(this));
        this.decoderLibrary.setTimeoutCallback(new TimeoutCallbackAdapter(this));
        initConfig(this.decoderLibrary);
        LogUtility_mtk.myLogInfo(this.tag, "startCameraPreview()");
        this.decoderLibrary.startCameraPreview();

        if(null == scanLed){
            scanLed = ScanLedManage.getInstance().getScanLed();
        }

        if(null != scanLed){
            scanLed.init(context);
        }

        // Marked open only after the preview has started, so the early return on a null library
        // leaves isOpen false.
        setOpen(true);
        return true;
    }

    @Override
    public void setDecodeCallback(BarcodeDecoder.DecodeCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public void setTimeOut(int timeOut)
    {
        LogUtility_mtk.myLogDebug(this.tag, "setTimeOut(timeOut=" + timeOut + ")");
        DecoderLibrary decoderLibrary = this.decoderLibrary;
        if (decoderLibrary != null) {
            decoderLibrary.setTimeout(timeOut);
        } else {
            LogUtility_mtk.myLogDebug(this.tag, "mDecodeLibrary == null!");
        }
    }

    @Override
    public synchronized boolean startScan() {
        LogUtility_mtk.myLogDebug(this.tag, "startScan()");
        DecoderLibrary decoderLibrary = this.decoderLibrary;
        if (decoderLibrary != null) {
            // A scan already running makes this return false without restarting; idle becomes true
            // again through stopScan, close or either adapter.
            if (this.idle.get()) {
                this.idle.set(false);
                decodeStartTime = System.currentTimeMillis();
                LogUtility_mtk.myLogDebug(this.tag, "mDecodeLibrary.startDecoding()");
                decoderLibrary.startDecoding();
                return true;
            }
            LogUtility_mtk.myLogDebug(this.tag, "isIdle.get()=" + this.idle.get());
        } else {
            LogUtility_mtk.myLogDebug(this.tag, "mDecodeLibrary == null!");
        }
        return false;
    }

    @Override
    public synchronized void stopScan()
    {
        LogUtility_mtk.myLogDebug(this.tag, "stopScan()");
        DecoderLibrary decoderLibrary = this.decoderLibrary;
        if (decoderLibrary != null) {
            stopScanning(decoderLibrary);
        } else {
            LogUtility_mtk.myLogDebug(this.tag, "mDecodeLibrary == null!");
        }
        // Reset even when the library is null, so a later startScan is not blocked by a stale busy
        // state.
        this.idle.set(true);
    }

    /**
     * Created eagerly when the class loads; getInstance only returns it.
     */
    private static CoAsia2DDecoder instance = new CoAsia2DDecoder();
}
