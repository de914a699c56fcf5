package com.datalogic.iptech.evl.result;

import com.datalogic.iptech.evl.utils.EVLException;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Stand-in for the Datalogic EVL engine SDK's result manager (the engine can't be had here): the
 * decoded results, taken one by one; null when none is left.
 */
public class EvlResultManager {
    private final ConcurrentLinkedQueue<EvlResult> results = new ConcurrentLinkedQueue<>();

    public int GetID() {
        return 1;
    }

    public EvlResult GetResult() throws EVLException {
        return results.poll();
    }

    public void add(int symbology, byte[] data) {
        EvlResult r = new EvlResult();
        r.symbology = symbology;
        r.stringValue = data.clone();
        r.stringLength = data.length;
        results.add(r);
    }
}
