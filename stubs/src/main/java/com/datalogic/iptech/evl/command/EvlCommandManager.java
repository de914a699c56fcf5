package com.datalogic.iptech.evl.command;

import com.datalogic.iptech.evl.EvlManager;
import com.datalogic.iptech.evl.utils.EVLException;

import simulated.ScanWindow;

/**
 * Stand-in for the Datalogic EVL engine SDK's command manager (the engine can't be had here):
 * PhaseOn starts decoding the label under simulated.ScanWindow until PhaseOff. 1 is success.
 */
public class EvlCommandManager {
    private final EvlManager manager;
    private volatile Thread phase;

    public EvlCommandManager(EvlManager manager) {
        this.manager = manager;
    }

    public String GetProperty(EvlProperty property) {
        return property.toString();
    }

    public synchronized int PhaseOn() throws EVLException {
        if (phase != null) {
            throw new EVLException("phase already on");
        }
        Thread t = new Thread(() -> {
            ScanWindow.Label label = ScanWindow.await(Long.MAX_VALUE / 2, () -> phase == Thread.currentThread());
            if (label != null) {
                phase = null;
                manager.decoded(label.symbology, label.data);
            }
        });
        phase = t;
        t.start();
        return 1;
    }

    public int PhaseOff() throws EVLException {
        phase = null;
        return 1;
    }
}
