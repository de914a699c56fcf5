/*
 * Once startInit gets a non-null work directory, startScan sends ScanWindow's label to
 * SoftEngine's callback as event 1 (AIM id at 0, data from 128) or a timeout as 4.
 */
package com.dawn.decoderapijni;

import android.content.Context;

import simulated.ScanWindow;

/**
 * Stand-in for the Newland engine's service (the engine can't be had here): a simulated engine
 * that decodes the label under simulated.ScanWindow and reports through SoftEngine's callback.
 */
public class ServiceTools {
    private static final ServiceTools instance = new ServiceTools();
    private boolean initialised;
    private ScanWindow.Scan scan;

    public static ServiceTools getInstance() {
        return instance;
    }

    public boolean startInit(Context context, String workDir) {
        return startInit(workDir);
    }

    public boolean startInit(String workDir) {
        initialised = workDir != null;
        return initialised;
    }

    public void deInit() {
        stopScan();
        initialised = false;
    }

    public synchronized boolean startScan() {
        if (!initialised || scan != null && scan.isRunning()) {
            return false;
        }
        SoftEngine engine = SoftEngine.getInstance();
        scan = ScanWindow.scan(engine.scanTimeoutMs, label -> {
            if (label == null) {
                engine.callback.onScanningCallback(4, 0, new byte[0], 0);
                return;
            }
            byte[] buf = new byte[128 + label.data.length];
            System.arraycopy(label.aimId.getBytes(), 0, buf, 0, label.aimId.length());
            System.arraycopy(label.data, 0, buf, 128, label.data.length);
            engine.callback.onScanningCallback(1, 0, buf, buf.length);
        });
        return true;
    }

    public synchronized void stopScan() {
        if (scan != null) {
            scan.cancel();
        }
    }
}
