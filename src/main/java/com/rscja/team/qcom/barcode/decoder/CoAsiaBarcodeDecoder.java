/*
 * Adapts a camera-based decode library to the BarcodeDecoder lifecycle. open fetches the library's
 * shared object once and registers result and timeout adapters. It then applies AE, torch, camera
 * and image-save settings, starts the camera preview and prepares the scan LED. startScan begins
 * decoding only while idle is true, and the adapters, stopScan and close set it back, so only one
 * decode runs at a time. The package-private fields are read directly by CoAsiaLibraryCallback and
 * CoAsiaTimeoutCallback.
 */
package com.rscja.team.qcom.barcode.decoder;

import android.content.Context;
import android.hardware.Camera;

import com.imagealgorithmlab.barcode.SaveMode;
import com.imagealgorithmlab.barcode.camera.DecoderLibrary;
import com.rscja.barcode.BarcodeDecoder;
import com.rscja.scanner.led.ScanLed;
import com.rscja.team.qcom.scanner.led.ScanLedProvider;
import com.rscja.team.qcom.utility.LogUtility_qcom;

import java.util.concurrent.atomic.AtomicBoolean;

public class CoAsiaBarcodeDecoder extends BarcodeDecoder {
    private static CoAsiaBarcodeDecoder instance = new CoAsiaBarcodeDecoder();
    BarcodeDecoder.DecodeCallback decodeCallback;
    private DecoderLibrary decoderLibrary;
    /**
     * True when no decode is in progress. startScan clears it; either adapter, stopScan or close
     * sets it again.
     */
    AtomicBoolean idle = new AtomicBoolean(true);
    String TAG = "CoAsia2DDecoder";
    ScanLed scanLed = null;
    /**
     * Stamped in startScan. The adapters subtract it from the current time to report the decode
     * duration in milliseconds.
     */
    long decodeStartTime;

    private CoAsiaBarcodeDecoder() {
    }

    /**
     * Runs on every open, before the preview starts. Index 0 turns image saving off.
     */
    private void initConfig(DecoderLibrary decodeLibrary) {
        LogUtility_qcom.myLogDebug(this.TAG, "initConfig()");
        decodeLibrary.setAE(true);
        decodeLibrary.setTorch(true);
        setupCamera(decodeLibrary);
        saveImage(0, decodeLibrary);
    }

    /**
     * Clamps the camera count to an index. Three or more cameras pick Camera2, exactly two pick
     * Camera1, and one or none pick Camera0. For example, 3 cameras give Camera2.
     */
    private void setupCamera(DecoderLibrary decodeLibrary) {
        LogUtility_qcom.myLogDebug(this.TAG, "settingCamera()");
        int result = Camera.getNumberOfCameras();
        if (result > 2) {
            result = 2;
        } else if (result > 1) {
            result = 1;
        } else {
            result = 0;
        }
        LogUtility_qcom.myLogDebug(this.TAG, "CameraID =" + result);
        if (result == 0) {
            decodeLibrary.setCameraType(DecoderLibrary.CameraType.Camera0);
        } else if (result == 1) {
            decodeLibrary.setCameraType(DecoderLibrary.CameraType.Camera1);
        } else if (result == 2) {
            decodeLibrary.setCameraType(DecoderLibrary.CameraType.Camera2);
        }
    }

    private void stopDecoding(DecoderLibrary decodeLibrary) {
        LogUtility_qcom.myLogDebug(this.TAG, "stopScanning()");
        decodeLibrary.stopDecoding();
    }

    /**
     * Maps 0 to 4 onto save modes. Any other index returns without touching the library's current
     * mode.
     */
    private void saveImage(int index, DecoderLibrary decodeLibrary) {
        LogUtility_qcom.myLogDebug(this.TAG, "savaImg()  which=" + index);
        SaveMode saveMode;
        if (index == 0) {
            saveMode = SaveMode.NOTSAVE;
        } else if (index == 1) {
            saveMode = SaveMode.SAVEPREVIEWLASTBMP;
        } else if (index == 2) {
            saveMode = SaveMode.SAVEDECODESUCCESSLASTBMP;
        } else if (index == 3) {
            saveMode = SaveMode.SAVEPREVIEWALLBMP;
        } else {
            if (index != 4) {
                return;
            }
            saveMode = SaveMode.SAVEDECODESUCCESSALLBMP;
        }
        decodeLibrary.setSaveMode(saveMode);
    }

    /**
     * Stops decoding, then the preview, then the camera itself, in that order.
     */
    private void closeCamera(DecoderLibrary decodeLibrary) {
        LogUtility_qcom.myLogInfo(this.TAG, "closeCamera()");
        decodeLibrary.stopDecoding();
        decodeLibrary.stopCameraPreview();
        decodeLibrary.closeCamera();
    }

    /**
     * Package-private and eager, so only this package obtains the instance, and it always exists.
     */
    static CoAsiaBarcodeDecoder getInstance() {
        return instance;
    }


    @Override
    public synchronized void close() {
        LogUtility_qcom.myLogInfo(this.TAG, "close()!");
        if (this.decoderLibrary != null) {
            stopDecoding(this.decoderLibrary);
            closeCamera(this.decoderLibrary);
            LogUtility_qcom.myLogInfo(this.TAG, "mDecodeLibrary.closeSharedObject()");
            this.decoderLibrary.closeSharedObject();
        } else {
            LogUtility_qcom.myLogInfo(this.TAG, "mDecodeLibrary == null!");
        }
        if (this.scanLed != null) {
            this.scanLed.free();
        }
        this.idle.set(true);
        setOpen(false);
    }

    @Override
    public synchronized boolean open(Context context) {
        if (isOpen()) {
            LogUtility_qcom.myLogInfo(this.TAG, "open() 扫描头已经打开!");
            return true;
        }
        LogUtility_qcom.myLogInfo(this.TAG, "open()!");
        if (this.decoderLibrary == null) {
            try {
                LogUtility_qcom.myLogInfo(this.TAG, "DecoderLibrary.sharedObject()");
                this.decoderLibrary = DecoderLibrary.sharedObject(context);
            } catch (Exception e) {
                LogUtility_qcom.myLogErr(this.TAG, "getDecoderLibrary ex=" + e.toString());
                return false;
            }
        }
        // Fresh adapters bound to this instance are registered on each open.
        this.decoderLibrary.setCallback(new CoAsiaLibraryCallback(this));
        this.decoderLibrary.setTimeoutCallback(new CoAsiaTimeoutCallback(this));

        initConfig(this.decoderLibrary);
        LogUtility_qcom.myLogInfo(this.TAG, "startCameraPreview()");
        this.decoderLibrary.startCameraPreview();
        // The LED is looked up once and kept, but init runs on every open with the new context.
        if (this.scanLed == null) {
            this.scanLed = ScanLedProvider.getInstance().getScanLed();
        }

        if (this.scanLed != null) {
            this.scanLed.init(context);
        }
        // Once the library is fetched, open always reports true.
        setOpen(true);
        return true;
    }

    @Override
    public void setDecodeCallback(BarcodeDecoder.DecodeCallback decodeCallback) {
        this.decodeCallback = decodeCallback;
    }

    @Override
    public void setTimeOut(int timeOut) {
        // The value reaches the library unchanged. Before the first successful open there is no
        // library, and the call only logs.
        LogUtility_qcom.myLogDebug(this.TAG, "setTimeOut(timeOut=" + timeOut + ")");
        if (this.decoderLibrary != null) {
            this.decoderLibrary.setScanTimeout(timeOut);
        } else {
            LogUtility_qcom.myLogDebug(this.TAG, "mDecodeLibrary == null!");
        }
    }

    @Override
    public synchronized boolean startScan() {
        LogUtility_qcom.myLogDebug(this.TAG, "startScan()");
        if (this.decoderLibrary != null) {
            if (this.idle.get()) {
                this.idle.set(false);
                decodeStartTime = System.currentTimeMillis();
                LogUtility_qcom.myLogDebug(this.TAG, "mDecodeLibrary.startDecoding()");
                this.decoderLibrary.startDecoding();
                return true;
            }
            LogUtility_qcom.myLogDebug(this.TAG, "isIdle.get()=" + this.idle.get());
            return false;
        }
        LogUtility_qcom.myLogDebug(this.TAG, "mDecodeLibrary == null!");
        return false;
    }

    @Override
    public synchronized void stopScan() {
        LogUtility_qcom.myLogDebug(this.TAG, "stopScan()");
        if (this.decoderLibrary != null) {
            stopDecoding(this.decoderLibrary);
        } else {
            LogUtility_qcom.myLogDebug(this.TAG, "mDecodeLibrary == null!");
        }
        this.idle.set(true);
    }
}
