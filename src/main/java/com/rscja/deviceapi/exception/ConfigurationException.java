package com.rscja.deviceapi.exception;

/**
 * Thrown when a device API cannot be set up on this device.
 */
public class ConfigurationException extends Exception {

    public ConfigurationException(String message) {
        super(message);
    }
}
