/*
 * open succeeds for any non-null context. startScan then reports ScanWindow's label with code 1,
 * or code 0 and symbology -1 after timeoutSeconds, along with the elapsed ms. setParameter only
 * stores the value.
 */
package com.rscja.cwq.decodeapi;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import simulated.ScanWindow;

/**
 * Stand-in for the CW decoder SDK's decoder (the engine can't be had here): a simulated engine
 * that decodes the label under simulated.ScanWindow and reports to the callback, or the timeout
 * (setTimeOut, in seconds).
 */
public class Decoder {
    private boolean open;
    private DecodeCallback callback;
    private int timeoutSeconds = 5;
    private final Map<Integer, Integer> parameters = new HashMap<>();
    private ScanWindow.Scan decoding;

    public boolean open(Context context) {
        open = context != null;
        return open;
    }

    public void close() {
        stopScan();
        open = false;
    }

    public boolean isOpen() {
        return open;
    }

    public void setDecodeCallback(DecodeCallback callback) {
        this.callback = callback;
    }

    public boolean setParameter(int num, int value) {
        parameters.put(num, value);
        return open;
    }

    public void setTimeOut(int seconds) {
        timeoutSeconds = seconds;
    }

    public synchronized boolean startScan() {
        if (!open || decoding != null && decoding.isRunning()) {
            return false;
        }
        long start = System.currentTimeMillis();
        decoding = ScanWindow.scan(timeoutSeconds * 1000L, label -> {
            int time = (int) (System.currentTimeMillis() - start);
            if (label == null) {
                callback.onDecodeComplete(0, -1, null, time);
            } else {
                callback.onDecodeComplete(1, label.symbology, label.data.clone(), time);
            }
        });
        return true;
    }

    public synchronized void stopScan() {
        if (decoding != null) {
            decoding.cancel();
        }
    }
}
