package com.rscja.team.qcom;

import android.os.Build;
import android.os.SystemProperties;

/**
 * Device settings of the qcom team.
 */
public class DeviceConfiguration_qcom {

    /**
     * Whether the scan-engine decoders load their native engine libraries when first used.
     */
    public static boolean isLoadLibrary = true;

    /**
     * The model-and-cpu code, e.g. "C66P_SM6115_110": the model and cpu of ro.cw.model
     * (platform.cpu.model) and the Android release without dots ("11" counts as "11.0").
     * Empty parts stay empty when the property is missing or short.
     */
    public static String getModel() {
        String[] parts = SystemProperties.get("ro.cw.model", "").split("\\.");
        String model = parts.length > 2 ? parts[2].toUpperCase() : "";
        String cpu = parts.length > 1 ? parts[1].toUpperCase() : "";
        String release = String.valueOf(Build.VERSION.RELEASE);
        if (!release.contains(".")) {
            release += ".0";
        }
        return model + "_" + cpu + "_" + release.replace(".", "");
    }
}
