package com.rscja.deviceapi.interfaces;

/**
 * Told when a reader's connection status changes.
 */
public interface ConnectionStatusCallback {
    void getStatus(ConnectionStatus connectionStatus, Object device);
}
