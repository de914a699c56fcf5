package com.rscja.deviceapi.interfaces;

/**
 * A decoder that can take photos with its scan engine.
 */
public interface IBarcodePhoto {
}
