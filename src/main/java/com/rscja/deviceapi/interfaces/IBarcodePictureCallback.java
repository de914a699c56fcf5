package com.rscja.deviceapi.interfaces;

/**
 * Receives a picture taken by the scan engine.
 */
public interface IBarcodePictureCallback {
}
