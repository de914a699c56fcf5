package com.rscja.team.qcom.barcode;

import android.os.SystemProperties;

import com.rscja.barcode.Barcode2DSHardwareInfo;
import com.rscja.barcode.IBarcode2DSHardwareInfo;

/**
 * The scan engine as the device publishes it in its system properties ro.cw.scan.manufactor,
 * ro.cw.scan.engine and ro.cw.scan.extras; Barcode2DSHardwareInfo.UNKNOWN where one is missing.
 */
public class QcomBarcode2DSHardwareInfo implements IBarcode2DSHardwareInfo {

    private static String property(String key) {
        String value = SystemProperties.get(key, "");
        return value.isEmpty() ? Barcode2DSHardwareInfo.UNKNOWN : value;
    }

    @Override
    public String getEngineExtrasInfo() {
        return property("ro.cw.scan.extras");
    }

    @Override
    public String getEngineName() {
        return property("ro.cw.scan.engine");
    }

    @Override
    public String getManufactor() {
        return property("ro.cw.scan.manufactor");
    }
}
