/*
 * Keeps one shared instance until closeSharedObject. startDecoding starts only while the preview
 * is on and no decode is running. It then passes ScanWindow's label to the decode callback, or the
 * timeout callback fires after scanTimeoutSeconds times 1000 ms. Both callbacks must be set first.
 * setAE, setTorch and the other camera and image setters have empty bodies.
 */
package com.imagealgorithmlab.barcode.camera;

import android.content.Context;

import com.imagealgorithmlab.barcode.SaveMode;

import simulated.ScanWindow;

/**
 * Stand-in for the CoAsia camera decoder library (the engine can't be had here): a simulated
 * engine that, while the preview runs, decodes the label under simulated.ScanWindow and reports
 * it to the callback, or the timeout (setScanTimeout, in seconds) to the timeout callback.
 */
public class DecoderLibrary {
    private static DecoderLibrary shared;
    private DecoderLibraryCallBack callback;
    private DecodeLibraryTimeoutCallBack timeoutCallback;
    private int scanTimeoutSeconds = 5;
    private boolean preview;
    private ScanWindow.Scan decoding;

    public enum CameraType {
        Camera0, Camera1, Camera2
    }

    public enum Resolution {
        Resolution_640x480, Resolution_1280x800
    }

    public interface DecoderLibraryCallBack {
        void onDecodeComplete(int symbology, byte[] data);
    }

    public interface DecodeLibraryTimeoutCallBack {
        void onDecodeTimeout();
    }

    public static synchronized DecoderLibrary sharedObject(Context context) {
        if (shared == null) {
            shared = new DecoderLibrary();
        }
        return shared;
    }

    public void setAE(boolean on) {
    }

    public void setTorch(boolean on) {
    }

    public void setCameraType(CameraType type) {
    }

    public void setSaveMode(SaveMode mode) {
    }

    public void setCallback(DecoderLibraryCallBack callback) {
        this.callback = callback;
    }

    public void setTimeoutCallback(DecodeLibraryTimeoutCallBack timeoutCallback) {
        this.timeoutCallback = timeoutCallback;
    }

    public void setScanTimeout(int seconds) {
        scanTimeoutSeconds = seconds;
    }

    public void setTimeout(int seconds) {
        setScanTimeout(seconds);
    }

    public void setSingleScan() {
    }

    public void setLogMode(boolean on) {
    }

    public void setAimer(boolean on) {
    }

    public void setPreviewResolution(Resolution resolution) {
    }

    public void startCameraPreview() {
        preview = true;
    }

    public void stopCameraPreview() {
        preview = false;
    }

    public void closeCamera() {
        preview = false;
    }

    public void closeSharedObject() {
        synchronized (DecoderLibrary.class) {
            shared = null;
        }
    }

    public synchronized void startDecoding() {
        if (!preview || decoding != null && decoding.isRunning()) {
            return;
        }
        decoding = ScanWindow.scan(scanTimeoutSeconds * 1000L, label -> {
            if (label == null) {
                timeoutCallback.onDecodeTimeout();
            } else {
                callback.onDecodeComplete(label.symbology, label.data.clone());
            }
        });
    }

    public synchronized void stopDecoding() {
        if (decoding != null) {
            decoding.cancel();
        }
    }
}
