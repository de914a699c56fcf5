package com.hsm.barcode;

/**
 * Stand-in for the Honeywell engine SDK's listener (the engine can't be had here): polled while a
 * decode waits; false ends it.
 */
public interface DecoderListener {
    boolean onKeepGoingCallback();

    boolean onMultiReadCallback();
}
