package com.datalogic.iptech.evl.event;

import com.datalogic.iptech.evl.utils.EVLException;

/**
 * Stand-in for the Datalogic EVL engine SDK's event manager (the engine can't be had here): the
 * simulated engine raises no events, so GetEvent answers 0 (none left).
 */
public class EvlEventManager {
    public int GetID() {
        return 2;
    }

    public int GetEvent() throws EVLException {
        return 0;
    }
}
