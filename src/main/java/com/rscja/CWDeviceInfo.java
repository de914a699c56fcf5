/*
 * Works out which hardware platform the device runs on and keeps the result in one shared
 * instance. On first use, the private constructor reads the ro.cw.model system property by
 * reflection and splits it into platform, CPU and model parts. It sets team from the model name
 * and then fetches the model string from the qcom or mtk configuration class. Other classes call
 * getDeviceInfo().getTeam() to choose between the qcom (2) and mtk (1) implementations.
 */
package com.rscja;

import android.text.TextUtils;
import android.util.Log;

import com.rscja.team.mtk.DeviceConfiguration_mtk;
import com.rscja.team.qcom.DeviceConfiguration_qcom;

import java.lang.reflect.Method;

public class CWDeviceInfo {

    private static CWDeviceInfo deviceInfo = null;

    //team    2：qcom 平台 1：mtk 平台 0:未指定
    private int team;
    private String platform;
    private String model;
    private String cpuType;
    private String modelAndCpu;

    private String TAG = "DeviceInfo";

    public String getCpuType() {
        return cpuType;
    }

    public String getModel() {
        return model;
    }

    public String getModelAndCpu() {
        return modelAndCpu;
    }

    public String getPlatform() {
        return platform;
    }

    public int getTeam() {
        return team;
    }

    private CWDeviceInfo() {
        String cwModel = "";
        try {
            // SystemProperties is not part of the public SDK, so it is reached by reflection. Any
            // failure is swallowed and cwModel stays empty, which then defaults team to 2.
            Class systemProperties = Class.forName("android.os.SystemProperties");
            Method method = systemProperties.getDeclaredMethod("get", String.class);
            cwModel = (String) method.invoke(null, "ro.cw.model");
            Log.d(TAG, "cw.model:" + cwModel);
        } catch (Exception e) {
        }

        if (!TextUtils.isEmpty(cwModel)) {
            // The property is expected to hold at least three dot-separated parts,
            // platform.cpu.model. For x.y.c6000 the model becomes C6000, which fails isQcom
            // because matches("C60") needs the whole string to equal C60, and then passes isMTK,
            // giving team 1.
            String[] strs = cwModel.split("\\.");
            model = strs[2].toUpperCase();
            cpuType = strs[1].toLowerCase();
            platform = strs[0].toLowerCase();
            if (isQcom(platform, cpuType, model)) {
                team = 2;
            } else if (isMTK(platform, cpuType, model)) {
                team = 1;
            } else {
                Log.d(TAG, "设备信息未知...");
            }
        } else {
            //没有获取到model等信息时默认为qcom
            team = 2;
        }

        // Any team other than 2, including 0 for an unrecognised model, takes the mtk model
        // string.
        modelAndCpu = team == 2 ? DeviceConfiguration_qcom.getModel() : DeviceConfiguration_mtk.getModel();
    }

    public static CWDeviceInfo getDeviceInfo() {
        if (deviceInfo == null) {
            deviceInfo = new CWDeviceInfo();
        }

        return deviceInfo;
    }

    private boolean isMTK(String platform, String cpuType, String model) {
        return null != model
                && (model.contains("C70")
                || model.contains("C71")
                || model.contains("C72")
                || model.contains("C75")
                || model.contains("C76")
                || model.contains("C6000")
                || model.contains("C90")
                || model.contains("HCE600")
                || model.contains("C5")
                || model.contains("CW103"));
    }

    private boolean isQcom(String platform, String cpuType, String model) {
        return null != model
                && (model.contains("P80")
                || model.contains("C66")
                || model.contains("C61")
                || model.matches("C60") //完全匹配，C6000等型号不属于此项
                || model.contains("H100Q")
                || model.contains("A8")
                || model.contains("A4")
                || model.contains("C4050"));
    }
}
