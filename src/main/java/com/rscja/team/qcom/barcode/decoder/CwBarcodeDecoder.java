/*
 * Forwards the BarcodeDecoder calls to a native CW decoder, which is held statically and fetched
 * on the first getInstance. The caller's callback is stored here, while the native decoder sees a
 * CwDecodeCallback adapter that reads the stored callback at each result. The scan LED is set up
 * only after a successful native open and is released on close.
 */
package com.rscja.team.qcom.barcode.decoder;

import android.content.Context;

import com.rscja.barcode.BarcodeDecoder;
import com.rscja.scanner.led.ScanLed;
import com.rscja.scanner.led.ScanLedManage;

public class CwBarcodeDecoder extends BarcodeDecoder {
    private CwBarcodeDecoder() {
    }

    private static CwBarcodeDecoder instance;
    /**
     * Shared by all callers. getInstance fetches it from the factory while it is null.
     */
    private static com.rscja.cwq.decodeapi.Decoder nativeDecoder;
    BarcodeDecoder.DecodeCallback decodeCallback;
    /**
     * One adapter per instance, bound to this decoder and reused by every setDecodeCallback call.
     */
    private CwDecodeCallback callbackAdapter = new CwDecodeCallback(this);
    ScanLed scanLed = null;

    public static CwBarcodeDecoder getInstance() {
        if (nativeDecoder == null) {
            nativeDecoder = com.rscja.cwq.decodeapi.DecoderFactory.getInstance().getBarcodeDecoder();
        }

        if (instance == null) {
            synchronized (CwBarcodeDecoder.class) {
                if (instance == null) {
                    instance = new CwBarcodeDecoder();
                }
            }
        }
        return instance;
    }

    @Override
    public synchronized void close() {
        if (scanLed != null) {
            scanLed.free();
        }
        nativeDecoder.close();
    }

    /**
     * Reports the native decoder's own state, not a flag kept in this class.
     */
    @Override
    public boolean isOpen() {
        return nativeDecoder.isOpen();
    }

    @Override
    public synchronized boolean open(Context context) {
        boolean flag = nativeDecoder.open(context);
        if (flag) {
            if (scanLed == null) {
                scanLed = ScanLedManage.getInstance().getScanLed();
            }
            if (scanLed != null) {
                scanLed.init(context);
            }
        }
        return flag;
    }

    @Override
    public void setDecodeCallback(BarcodeDecoder.DecodeCallback decodeCallback) {
        this.decodeCallback = decodeCallback;
        // Each call registers the same adapter again; the adapter uses whichever callback is
        // stored when a result arrives.
        nativeDecoder.setDecodeCallback(callbackAdapter);
    }

    @Override
    public synchronized boolean setParameter(int paramNum, int paramVal) {
        return nativeDecoder.setParameter(paramNum, paramVal);
    }

    @Override
    public void setTimeOut(int timeOut) {
        nativeDecoder.setTimeOut(timeOut);
    }

    @Override
    public boolean startScan() {
        return nativeDecoder.startScan();
    }

    @Override
    public void stopScan() {
        nativeDecoder.stopScan();
    }
}
