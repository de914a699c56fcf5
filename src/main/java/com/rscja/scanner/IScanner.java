/*
 * Declares the commands and settings an app sends to the system scanner service; every method
 * takes the Context the request goes through. LegacyScanner implements each method by broadcasting
 * the call under its own name, and ActionScanner does the same under another action.
 * DefaultActionUtility and NewActionUtility hand out one or the other by service version. Most
 * methods only send a setting and return nothing, so the caller gets no success or failure back.
 * getScannerParameter and isUhfWorking are the only methods that return state, and LegacyScanner
 * reads that state from values the service has published.
 */
package com.rscja.scanner;

import android.content.Context;

import com.rscja.deviceapi.entity.ScannerParameterEntity;

/**
 * The settings and commands of the system scanner service (the device's keyboard-emulator app).
 */
public interface IScanner {

    void close(Context context);

    void disableFunction(Context context, int scannerID);

    void enableAuxiliaryLight(Context context, boolean enable);

    void enableBarcodeNotRepeat(Context context, boolean isEnable);

    void enableBlockScankey(Context context, boolean isBlock);

    void enableEnter(Context context, boolean isEnable);

    void enableFunction(Context context, int scannerID);

    void enablePlayFailureSound(Context context, boolean enable);

    void enablePlaySuccessSound(Context context, boolean enable);

    void enableScanOnRelease(Context context, boolean enable);

    void enableTAB(Context context, boolean isEnable);

    void enableVibrate(Context context, boolean enable);

    void filterCharacter(Context context, String filterStr);

    /**
     * Only sends the request; the image does not come back through this call.
     */
    void getLastDecImage(Context context);

    /**
     * In LegacyScanner this is null until the service has published a positive
     * Scanner_versionCode; after that each field holds the last published value, with 0, false or
     * null for a value never published.
     */
    ScannerParameterEntity getScannerParameter(Context context);

    void interceptTrimLeft(Context context, int num);

    void interceptTrimRight(Context context, int num);

    /**
     * In LegacyScanner this reads a published flag rather than asking the service, so it shows the
     * service's last write.
     */
    boolean isUhfWorking(Context context);

    void open(Context context);

    void resetScan(Context context);

    void setBarcodeContinuousMode(Context context, int timeInterval);

    void setBarcodeEncodingFormat(Context context, int format);

    void setContinuousScan(Context context, boolean isOpen);

    void setContinuousScanIntervalTime(Context context, int millisecond);

    void setContinuousScanIntervalTimeRFID(Context context, int millisecond);

    void setContinuousScanRFID(Context context, boolean isOpen);

    void setContinuousScanTimeOut(Context context, int timeOut);

    void setContinuousScanTimeOutRFID(Context context, int timeOut);

    void setGroupSeparator(Context context, boolean groupSeparator);

    void setOutputMode(Context context, int outputMode);

    /**
     * LegacyScanner sends paramNumber as value and paramValue as value2.
     */
    void setParam_zebra(Context context, int paramNumber, int paramValue);

    void setPrefix(Context context, String prefix);

    void setRFIDEncodingFormat(Context context, int format);

    void setReleaseScan(Context context, boolean enable);

    void setScanFailureBroadcast(Context context, boolean isBroadcast);

    /**
     * LegacyScanner sends keyCode1 as an int under value and keyCodes as an int array under
     * value2.
     */
    void setScanKey(Context context, int keyCode1, int[] keyCodes);

    void setScanOutTime(Context context, int millisecond);

    void setScanResultBroadcast(Context context, String packageName, String extra);

    void setScanResultBroadcastRFID(Context context, String packageName, String extra);

    void setSuffix(Context context, String suffix);

    void setUHFMode(Context context, int mode);

    void setUHFPower(Context context, int power);

    void setVirtualScanButton(Context context, int flag);

    void startScan(Context context, int type);

    void stopScan(Context context, int type);
}
