package com.datalogic.iptech.evl;

import com.datalogic.iptech.evl.command.EvlCommandManager;
import com.datalogic.iptech.evl.event.EvlEventManager;
import com.datalogic.iptech.evl.event.EvlEventRegistrationParams;
import com.datalogic.iptech.evl.result.EvlResultManager;
import com.datalogic.iptech.evl.result.EvlResultRegistrationParams;
import com.datalogic.iptech.evl.utils.EVLException;

/**
 * Stand-in for the Datalogic EVL engine SDK (the engine can't be had here): a simulated engine
 * that decodes the label under simulated.ScanWindow while its phase is on, queues the result in
 * the result manager and tells the observer (IEvlObserver.NOTIFY_RESULT). 1 is success.
 */
public class EvlManager {
    private static final EvlManager instance = new EvlManager();
    private IEvlObserver observer;
    private final EvlResultManager results = new EvlResultManager();
    private final EvlEventManager events = new EvlEventManager();
    private final EvlCommandManager commands = new EvlCommandManager(this);

    public static EvlManager getEvlInstance() {
        return instance;
    }

    public synchronized int EVLCreate(IEvlObserver observer) throws EVLException {
        if (observer == null) {
            throw new EVLException("no observer");
        }
        this.observer = observer;
        return 1;
    }

    public synchronized int EVLDestroy() throws EVLException {
        if (observer == null) {
            throw new EVLException("not created");
        }
        commands.PhaseOff();
        observer = null;
        return 1;
    }

    public EvlResultManager CreateResultManager(EvlResultRegistrationParams params) {
        return results;
    }

    public EvlEventManager CreateEventManager(EvlEventRegistrationParams params) {
        return events;
    }

    public EvlCommandManager GetCommandManager() {
        return commands;
    }

    /** Called by the command manager when the phase-on decode found a label. */
    public void decoded(int symbology, byte[] data) {
        results.add(symbology, data);
        IEvlObserver o = observer;
        if (o != null) {
            o.onEvlNotify(IEvlObserver.NOTIFY_RESULT);
        }
    }
}
