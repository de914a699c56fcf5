package com.rscja.deviceapi.interfaces;

/**
 * Told of the reader's key events.
 */
public interface KeyEventCallback {
}
