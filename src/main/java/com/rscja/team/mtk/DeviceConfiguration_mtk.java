package com.rscja.team.mtk;

import com.rscja.team.qcom.DeviceConfiguration_qcom;

/**
 * Device settings of the mtk team.
 */
public class DeviceConfiguration_mtk {

    /**
     * Whether the scan-engine decoders load their native engine libraries when first used.
     */
    public static boolean isLoadLibrary = true;

    /**
     * The model-and-cpu code, derived as on qcom (e.g. "C72_6762_110").
     */
    public static String getModel() {
        return DeviceConfiguration_qcom.getModel();
    }
}
