package com.datalogic.iptech.evl.utils;

/**
 * Stand-in for the Datalogic EVL engine SDK's exception (the engine can't be had here).
 */
public class EVLException extends Exception {
    public EVLException(String message) {
        super(message);
    }
}
