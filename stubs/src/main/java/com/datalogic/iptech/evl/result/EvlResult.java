package com.datalogic.iptech.evl.result;

/**
 * Stand-in for the Datalogic EVL engine SDK's result (the engine can't be had here).
 */
public class EvlResult {
    public byte[] stringValue;
    public int stringLength;
    public int symbology;
}
