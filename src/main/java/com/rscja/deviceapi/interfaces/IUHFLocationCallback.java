package com.rscja.deviceapi.interfaces;

/**
 * Told of a located tag's signal while a location search runs.
 */
public interface IUHFLocationCallback {
}
