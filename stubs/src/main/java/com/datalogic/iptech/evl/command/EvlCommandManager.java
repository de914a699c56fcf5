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
    private ScanWindow.Scan phase;

    public EvlCommandManager(EvlManager manager) {
        this.manager = manager;
    }

    public String GetProperty(EvlProperty property) {
        return property.toString();
    }

    public synchronized int PhaseOn() throws EVLException {
        if (phase != null && phase.isRunning()) {
            throw new EVLException("phase already on");
        }
        phase = ScanWindow.scan(Long.MAX_VALUE / 2, label -> manager.decoded(label.symbology, label.data));
        return 1;
    }

    public synchronized int PhaseOff() throws EVLException {
        if (phase != null) {
            phase.cancel();
        }
        return 1;
    }
}
