package com.hsm.barcode;

/**
 * Stand-in for the Honeywell engine SDK's exception (the engine can't be had here): 5 timeout,
 * 11 cancelled.
 */
public class DecoderException extends Exception {
    private final int errorCode;

    public DecoderException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
