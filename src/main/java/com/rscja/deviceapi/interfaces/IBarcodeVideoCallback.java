package com.rscja.deviceapi.interfaces;

/**
 * Receives the scan engine's video frames.
 */
public interface IBarcodeVideoCallback {
}
