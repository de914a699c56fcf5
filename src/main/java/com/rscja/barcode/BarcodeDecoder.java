package com.rscja.barcode;

import android.content.Context;

import com.rscja.deviceapi.entity.BarcodeEntity;

/**
 * A 2D barcode decoder: a scan engine, or the system scanner service.
 */
public abstract class BarcodeDecoder {

    private boolean open = false;

    public abstract boolean open(Context context);

    public abstract void close();

    /** Starts one scan; its result goes to the decode callback. */
    public abstract boolean startScan();

    public abstract void stopScan();

    public abstract void setDecodeCallback(DecodeCallback decodeCallback);

    /** The scan timeout in seconds. */
    public abstract void setTimeOut(int timeOut);

    public boolean isOpen() {
        return open;
    }

    protected void setOpen(boolean open) {
        this.open = open;
    }

    /** Sets an engine parameter; false where the engine takes none. */
    public boolean setParameter(int paramNum, int paramVal) {
        return false;
    }

    /** The engine's version information, or null where it gives none. */
    public String getDecoderSVersionInfo() {
        return null;
    }

    /** Hands the image of the last decode to the callback, null where the engine keeps none. */
    public void getLastDecImage(IBarcodeImageCallback callback) {
        if (callback != null) {
            callback.onBarcodeImage(null);
        }
    }

    public interface DecodeCallback {
        void onDecodeComplete(BarcodeEntity barcodeEntity);
    }

    public interface IBarcodeImageCallback {
        void onBarcodeImage(byte[] image);
    }
}
