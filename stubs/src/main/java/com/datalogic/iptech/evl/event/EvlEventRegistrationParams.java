package com.datalogic.iptech.evl.event;

/**
 * Stand-in for the Datalogic EVL engine SDK's event registration (the engine can't be had here).
 */
public class EvlEventRegistrationParams {
    public int eventType;
}
