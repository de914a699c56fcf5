/*
 * Holds one eagerly built provider whose getScanLed returns whatever ScanLedManage's singleton
 * gives, with no state or caching of its own.
 */
package com.rscja.team.qcom.scanner.led;

import com.rscja.scanner.led.ScanLed;
import com.rscja.scanner.led.ScanLedManage;

/**
 * Gives the device's scan LED (see ScanLedManage).
 */
public class ScanLedProvider {
    private static final ScanLedProvider instance = new ScanLedProvider();

    public static ScanLedProvider getInstance() {
        return instance;
    }

    public ScanLed getScanLed() {
        return ScanLedManage.getInstance().getScanLed();
    }
}
