package com.rscja.testing;

import com.rscja.CWDeviceInfo;

import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

/** Chooses the platform as a device does, through ro.cw.model (platform.cpu.model). */
public class Platform {
    public static final String QCOM = "qcom.sm6115.c66p";
    public static final String MTK = "mtk.6762.c72";

    /** Sets ro.cw.model and forgets the cached device info and the given singletons' instances. */
    public static CWDeviceInfo use(String cwModel, Object... singletonFields) {
        ShadowSystemProperties.override("ro.cw.model", cwModel);
        ReflectionHelpers.setStaticField(CWDeviceInfo.class, "deviceInfo", null);
        for (int i = 0; i < singletonFields.length; i += 2) {
            ReflectionHelpers.setStaticField((Class<?>) singletonFields[i], (String) singletonFields[i + 1], null);
        }
        return CWDeviceInfo.getDeviceInfo();
    }
}
