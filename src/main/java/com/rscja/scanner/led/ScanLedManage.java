package com.rscja.scanner.led;

import java.io.File;

/**
 * Gives the device's scan LED.
 */
public class ScanLedManage {
    private static final File LED = new File("/sys/class/leds/scan_led/brightness");
    private static final ScanLedManage instance = new ScanLedManage();

    public static ScanLedManage getInstance() {
        return instance;
    }

    /** The scan LED, or null on a device without one. */
    public ScanLed getScanLed() {
        return LED.exists() ? new ScanLed(LED) : null;
    }
}
