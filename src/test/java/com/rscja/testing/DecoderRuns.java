package com.rscja.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.rscja.barcode.BarcodeDecoder;
import com.rscja.deviceapi.entity.BarcodeEntity;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import simulated.ScanWindow;

/** Runs a decoder as a caller does, against the label under the simulated scan window. */
public class DecoderRuns {

    public final LinkedBlockingQueue<BarcodeEntity> results = new LinkedBlockingQueue<>();

    /** The next result, running the main looper while it waits; null after 3 s. */
    public BarcodeEntity next() throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            BarcodeEntity e = results.poll(10, TimeUnit.MILLISECONDS);
            if (e != null) {
                return e;
            }
        }
        return null;
    }

    /**
     * Opens with a 1 s timeout, scans a presented label (code 1 with its text and the symbology the
     * decoder reports for it), then scans with none and closes; returns the timeout result (null:
     * none came).
     */
    public BarcodeEntity scanThenTimeOut(BarcodeDecoder decoder, Context context, int symbology, int reported, String text) throws Exception {
        assertTrue(decoder.open(context));
        decoder.setTimeOut(1);
        decoder.setDecodeCallback(results::add);
        ScanWindow.present(symbology, "]Q1", text.getBytes(), null);
        assertTrue(decoder.startScan());
        BarcodeEntity hit = next();
        assertEquals(1, hit.getResultCode());
        assertEquals(text, hit.getBarcodeData());
        assertEquals(reported, hit.getBarcodeSymbology());
        decoder.stopScan();
        results.clear();
        ScanWindow.clear();
        assertTrue(decoder.startScan());
        BarcodeEntity timeout = next();
        decoder.stopScan();
        decoder.close();
        return timeout;
    }
}
