/*
 * Forwards IScanner calls to one of two IScanner singletons, DefaultActionUtility and
 * NewActionUtility, whichever iScanner currently holds. On API 28 and up the constructor picks the
 * new one. Below that, most calls first run checkScanner, which reads a scanner version name from
 * system settings once and switches to the new one when its major number is 7 or more. A few
 * methods always go to the new implementation without that check, three do nothing, and
 * getScannerParameter returns null.
 */
package com.rscja.team.mtk.scanner;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.rscja.deviceapi.entity.ScannerParameterEntity;
import com.rscja.scanner.IScanner;

/**
 * 扫描设置类
 */

public class ScannerUtil implements IScanner {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile ScannerUtil instance;
    String tag = "DeviceAPI_ScannerUtil";

    private IScanner defaultScanner;
    private IScanner newActionScanner;
    private IScanner iScanner = null;
    /**
     * Cleared after the first check that has a non-null context, whether the version was read,
     * caused a switch or threw. A null context leaves it set, so a later call retries.
     */
    private boolean checkVersionPending = true;

    /**
     * Both implementations are fetched up front, so switching later only swaps the iScanner
     * reference.
     */
    private ScannerUtil(){

        defaultScanner = DefaultActionUtility.getInstance();
        newActionScanner = NewActionUtility.getInstance();
        if (isSdk28OrAbove()) {
            iScanner = newActionScanner;
        } else {
            iScanner = defaultScanner;
        }

    }

    static public ScannerUtil getInstance() {
        if (instance == null) {
            synchronized (ScannerUtil.class) {
                if (instance == null) {
                    instance = new ScannerUtil();
                }
            }
        }
        return instance;
    }

    /**
     * With a null context this only logs, so calls made before a real context arrives use the
     * SDK-based default.
     */
    private void checkScanner(Context context) {
        // Once the new implementation is active, nothing in this class switches back, so no
        // further check is needed.
        if (iScanner == newActionScanner) {
            return;
        }
        Log.d(tag, "iScanner != newActionUtility");
        if (!checkVersionPending) {
            return;
        }
        if (null != context) {
            try {
                // The versionCode read next is only logged; the decision rests on the name alone.
                String strName = Settings.System.getString(context.getContentResolver(), "Scanner_versionName");
                int code = Settings.System.getInt(context.getContentResolver(), "Scanner_versionCode", 0);
                Log.d(tag, "strName=" + strName + " code=" + code);
                // Example: "7.2.1" splits into "7", "2" and "1", and 7 >= 7, so the switch
                // happens; "6.9" keeps the default. A name like "v7.1" makes parseInt throw, which
                // the catch logs, leaving the default in place.
                if (strName != null && strName.contains(".") && strName.length() >= 2) {
                    String[] ver = strName.split("\\.");
                    if (Integer.parseInt(ver[0]) >= 7) {
                        useNewActionScanner();
                    }
                }

            } catch (Exception e) {
                Log.d(tag, "setScanner ex=" + e.toString());
            }
            checkVersionPending = false;
        }
    }

    private static boolean isSdk28OrAbove() {
        return Build.VERSION.SDK_INT >= 28;
    }

    /**
     * Public, so callers can force the new implementation regardless of SDK level or version
     * setting; the switch is one-way.
     */
    public void useNewActionScanner() {
        Log.d(tag, "setScanner70");
        iScanner = newActionScanner;
    }

    /**
     * Each delegating method runs checkScanner first, so the version decision is made before the
     * first call reaches either implementation.
     */
    @Override
    public void close(Context context) {
        checkScanner(context);
        iScanner.close(context);
    }

    @Override
    public void disableFunction(Context context, int scannerID) {
        checkScanner(context);
        iScanner.disableFunction(context, scannerID);
    }

    @Override
    public void enableAuxiliaryLight(Context context, boolean enable) {
        checkScanner(context);
        iScanner.enableAuxiliaryLight(context, enable);
    }

    @Override
    public void enableBarcodeNotRepeat(Context context, boolean isEnable) {
        checkScanner(context);
        iScanner.enableBarcodeNotRepeat(context, isEnable);
    }

    /**
     * Always sent to the new implementation, skipping checkScanner and ignoring which one iScanner
     * holds.
     */
    @Override
    public void enableBlockScankey(Context context, boolean isBlock) {
        newActionScanner.enableBlockScankey(context, isBlock);
    }

    @Override
    public void enableEnter(Context context, boolean isEnable) {
        checkScanner(context);
        iScanner.enableEnter(context, isEnable);
    }

    @Override
    public void enableFunction(Context context, int scannerID) {
        checkScanner(context);
        iScanner.enableFunction(context, scannerID);
    }

    @Override
    public void enablePlayFailureSound(Context context, boolean enable) {
        checkScanner(context);
        iScanner.enablePlayFailureSound(context, enable);
    }

    @Override
    public void enablePlaySuccessSound(Context context, boolean enable) {
        checkScanner(context);
        iScanner.enablePlaySuccessSound(context, enable);
    }

    /**
     * Does nothing; the call reaches neither implementation.
     */
    @Override
    public void enableScanOnRelease(Context context, boolean enable) {
    }

    @Override
    public void enableTAB(Context context, boolean isEnable) {
        checkScanner(context);
        iScanner.enableTAB(context, isEnable);
    }

    @Override
    public void enableVibrate(Context context, boolean enable) {
        checkScanner(context);
        iScanner.enableVibrate(context, enable);
    }

    @Override
    public void filterCharacter(Context context, String filterStr) {
        checkScanner(context);
        iScanner.filterCharacter(context, filterStr);
    }

    /**
     * No-op, like enableScanOnRelease and setVirtualScanButton.
     */
    @Override
    public void getLastDecImage(Context context) {
    }

    /**
     * Always returns null; no implementation is consulted.
     */
    @Override
    public ScannerParameterEntity getScannerParameter(Context context) {
        return null;
    }

    @Override
    public void interceptTrimLeft(Context context, int num) {
        checkScanner(context);
        iScanner.interceptTrimLeft(context, num);
    }

    @Override
    public void interceptTrimRight(Context context, int num) {
        checkScanner(context);
        iScanner.interceptTrimRight(context, num);
    }

    /**
     * Answered by the new implementation only, with no version check.
     */
    @Override
    public boolean isUhfWorking(Context context) {
        return newActionScanner.isUhfWorking(context);
    }

    @Override
    public void open(Context context) {
        checkScanner(context);
        iScanner.open(context);
    }

    @Override
    public void resetScan(Context context) {
        checkScanner(context);
        iScanner.resetScan(context);
    }

    /**
     * Goes straight to the new implementation, as do enableBlockScankey, isUhfWorking and
     * setUHFMode.
     */
    @Override
    public void setBarcodeContinuousMode(Context context, int timeInterval) {
        newActionScanner.setBarcodeContinuousMode(context, timeInterval);
    }

    @Override
    public void setBarcodeEncodingFormat(Context context, int format) {
        checkScanner(context);
        iScanner.setBarcodeEncodingFormat(context, format);
    }

    @Override
    public void setContinuousScan(Context context, boolean isOpen) {
        checkScanner(context);
        iScanner.setContinuousScan(context, isOpen);
    }

    @Override
    public void setContinuousScanIntervalTime(Context context, int millisecond) {
        checkScanner(context);
        iScanner.setContinuousScanIntervalTime(context, millisecond);
    }

    @Override
    public void setContinuousScanIntervalTimeRFID(Context context, int millisecond) {
        checkScanner(context);
        // RFID settings route through iScanner like the barcode ones, so below API 28 with an
        // older version name they reach the default implementation.
        iScanner.setContinuousScanIntervalTimeRFID(context, millisecond);
    }

    @Override
    public void setContinuousScanRFID(Context context, boolean isOpen) {
        checkScanner(context);
        iScanner.setContinuousScanRFID(context, isOpen);
    }

    @Override
    public void setContinuousScanTimeOut(Context context, int timeOut) {
        checkScanner(context);
        iScanner.setContinuousScanTimeOut(context, timeOut);
    }

    @Override
    public void setContinuousScanTimeOutRFID(Context context, int timeOut) {
        checkScanner(context);
        iScanner.setContinuousScanTimeOutRFID(context, timeOut);
    }

    @Override
    public void setGroupSeparator(Context context, boolean groupSeparator) {
        checkScanner(context);
        iScanner.setGroupSeparator(context, groupSeparator);
    }

    @Override
    public void setOutputMode(Context context, int outputMode) {
        checkScanner(context);
        iScanner.setOutputMode(context, outputMode);
    }

    @Override
    public void setParam_zebra(Context context, int paramNumber, int paramValue) {
        checkScanner(context);
        iScanner.setParam_zebra(context, paramNumber, paramValue);
    }

    @Override
    public void setPrefix(Context context, String prefix) {
        checkScanner(context);
        iScanner.setPrefix(context, prefix);
    }

    @Override
    public void setRFIDEncodingFormat(Context context, int format) {
        checkScanner(context);
        iScanner.setRFIDEncodingFormat(context, format);
    }

    @Override
    public void setReleaseScan(Context context, boolean enable) {
        checkScanner(context);
        iScanner.setReleaseScan(context, enable);
    }

    @Override
    public void setScanFailureBroadcast(Context context, boolean isBroadcast) {
        checkScanner(context);
        iScanner.setScanFailureBroadcast(context, isBroadcast);
    }

    @Override
    public void setScanKey(Context context, int keyCode1, int[] keyCodes) {
        checkScanner(context);
        // The key code array is forwarded as given; this class does not check its length or
        // contents.
        iScanner.setScanKey(context, keyCode1, keyCodes);
    }

    @Override
    public void setScanOutTime(Context context, int millisecond) {
        checkScanner(context);
        iScanner.setScanOutTime(context, millisecond);
    }

    @Override
    public void setScanResultBroadcast(Context context, String packageName, String extra) {
        checkScanner(context);
        iScanner.setScanResultBroadcast(context, packageName, extra);
    }

    @Override
    public void setScanResultBroadcastRFID(Context context, String packageName, String extra) {
        checkScanner(context);
        iScanner.setScanResultBroadcastRFID(context, packageName, extra);
    }

    @Override
    public void setSuffix(Context context, String suffix) {
        checkScanner(context);
        iScanner.setSuffix(context, suffix);
    }

    /**
     * Unlike setUHFPower below, the UHF mode is set only on the new implementation.
     */
    @Override
    public void setUHFMode(Context context, int mode) {
        newActionScanner.setUHFMode(context, mode);
    }

    @Override
    public void setUHFPower(Context context, int power) {
        checkScanner(context);
        iScanner.setUHFPower(context, power);
    }

    /**
     * Empty body; the flag is dropped.
     */
    @Override
    public void setVirtualScanButton(Context context, int flag) {
    }

    /**
     * startScan and stopScan follow the usual path: the version check, then the current
     * implementation.
     */
    @Override
    public void startScan(Context context, int type) {
        checkScanner(context);
        iScanner.startScan(context, type);
    }

    @Override
    public void stopScan(Context context, int type) {
        checkScanner(context);
        iScanner.stopScan(context, type);
    }

}
