package com.rscja.deviceapi.interfaces;

/**
 * Told of each Bluetooth device a scan finds.
 */
public interface ScanBTCallback {
}
