package com.rscja.deviceapi.interfaces;

/**
 * The state of a reader's connection, as told to its observers.
 */
public enum ConnectionStatus {
    CONNECTED, DISCONNECTED
}
