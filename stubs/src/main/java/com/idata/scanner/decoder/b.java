package com.idata.scanner.decoder;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

import simulated.ScanWindow;

/**
 * Stand-in for the iData engine's scanner manager (the engine can't be had here; its SDK names
 * are obfuscated): b() opens, c() starts a decode of the label under simulated.ScanWindow, d()
 * stops it, a() closes. A decode is posted to the handler as what 4080, arg1 the length, arg2 the
 * symbology, obj the bytes; g.setProperty sets an engine property (0 = done).
 */
public class b {
    private final Handler handler;
    private boolean open;
    private ScanWindow.Scan decoding;

    public static class g {
        static final Map<Integer, Integer> properties = new HashMap<>();

        public static int setProperty(int id, int value) {
            properties.put(id, value);
            return 0;
        }
    }

    public b(Context context, Handler handler) {
        this.handler = handler;
    }

    public boolean b() {
        open = true;
        return true;
    }

    public void a() {
        d();
        open = false;
    }

    public synchronized boolean c() {
        if (!open || decoding != null && decoding.isRunning()) {
            return false;
        }
        decoding = ScanWindow.scan(Long.MAX_VALUE / 2, label ->
                handler.obtainMessage(4080, label.data.length, label.symbology, label.data.clone()).sendToTarget());
        return true;
    }

    public synchronized void d() {
        if (decoding != null) {
            decoding.cancel();
        }
    }
}
