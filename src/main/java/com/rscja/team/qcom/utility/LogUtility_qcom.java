package com.rscja.team.qcom.utility;

import android.util.Log;

/**
 * Logging for the qcom team: debug and info lines are written only while debugging is on.
 */
public class LogUtility_qcom {

    /**
     * On while the device's log level for "DeviceAPI" is DEBUG (setprop log.tag.DeviceAPI DEBUG).
     */
    public static boolean isDebug() {
        return Log.isLoggable("DeviceAPI", Log.DEBUG);
    }

    public static void myLogDebug(String tag, String msg) {
        if (isDebug()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void myLogInfo(String tag, String msg) {
        if (isDebug()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void myLogErr(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
