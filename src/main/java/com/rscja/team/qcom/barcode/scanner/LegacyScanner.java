/*
 * Implements IScanner as one-way broadcasts: each command method hands its name and arguments to
 * send, which packs them into an Intent, broadcasts it and returns without waiting for a reply.
 * Reads go the other way, through the Settings.System values the service has published, using
 * published, publishedFlag and publishedText. The action string is the only per-instance state and
 * is fixed at construction, so ActionScanner reuses every method with its own action. A null
 * Context makes send do nothing and makes the numeric reads return 0 or false. getScannerParameter
 * only reaches publishedText after a positive version, which a null Context cannot yield.
 */
package com.rscja.team.qcom.barcode.scanner;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.rscja.deviceapi.entity.ScannerParameterEntity;
import com.rscja.scanner.IScanner;

/**
 * The client of the system scanner service before version 7: each call is broadcast to the
 * service as the action ACTION with the extra "command" (the method's name) and its arguments as
 * "value", "value2". The service publishes its version and state in Settings.System, and each
 * setting that a one-value call changes as "Scanner_" and the call's name (a boolean as 1 or 0).
 */
public class LegacyScanner implements IScanner {

    /**
     * Broadcast action of the older service; ActionScanner supplies its own action through the
     * protected constructor.
     */
    public static final String ACTION = "com.scanner.SETTINGS";
    /**
     * The shared instance returned by getInstance, which DefaultActionUtility also hands out.
     */
    private static final LegacyScanner instance = new LegacyScanner(ACTION);
    /**
     * Every Intent from this instance carries this action, so an instance only ever addresses one
     * service version.
     */
    private final String action;

    /**
     * Protected so a subclass can change the action while keeping every command method.
     */
    protected LegacyScanner(String action) {
        this.action = action;
    }

    public static LegacyScanner getInstance() {
        return instance;
    }

    /**
     * Builds and broadcasts one command; with a null context nothing is sent and no error is
     * raised.
     */
    private void send(Context context, String command, Object... values) {
        if (context == null) {
            return;
        }
        // The command string is the IScanner method's name, and the service tells the requests
        // apart by it.
        Intent intent = new Intent(action).putExtra("command", command);
        for (int i = 0; i < values.length; i++) {
            // The first argument goes under value and each later one under value plus its 1-based
            // position; setScanResultBroadcast therefore sends packageName as value and extra as
            // value2.
            String key = i == 0 ? "value" : "value" + (i + 1);
            Object v = values[i];
            // Each argument keeps its own extra type (boolean, int or int array), so the service
            // must read it with the matching getter.
            if (v instanceof Boolean) {
                intent.putExtra(key, (Boolean) v);
            } else if (v instanceof Integer) {
                intent.putExtra(key, (Integer) v);
            } else if (v instanceof int[]) {
                intent.putExtra(key, (int[]) v);
            } else {
                intent.putExtra(key, (String) v);
            }
        }
        // Returns at once, because a broadcast gives no result and does not wait for the service
        // to handle it.
        context.sendBroadcast(intent);
    }

    /**
     * 0 when the setting is absent or the context is null, so 0 also stands for not set.
     */
    private static int published(Context context, String name) {
        return context == null ? 0 : Settings.System.getInt(context.getContentResolver(), name, 0);
    }

    /**
     * True only for the exact value 1; 0, an absent setting or any other number reads as false.
     */
    private static boolean publishedFlag(Context context, String name) {
        return published(context, name) == 1;
    }

    /**
     * Settings.System.getString gives null when the setting has never been written.
     */
    private static String publishedText(Context context, String name) {
        return Settings.System.getString(context.getContentResolver(), name);
    }

    @Override
    public void close(Context context) {
        send(context, "close");
    }

    @Override
    public void disableFunction(Context context, int scannerID) {
        send(context, "disableFunction", scannerID);
    }

    @Override
    public void enableAuxiliaryLight(Context context, boolean enable) {
        send(context, "enableAuxiliaryLight", enable);
    }

    @Override
    public void enableBarcodeNotRepeat(Context context, boolean isEnable) {
        send(context, "enableBarcodeNotRepeat", isEnable);
    }

    @Override
    public void enableBlockScankey(Context context, boolean isBlock) {
        send(context, "enableBlockScankey", isBlock);
    }

    @Override
    public void enableEnter(Context context, boolean isEnable) {
        send(context, "enableEnter", isEnable);
    }

    @Override
    public void enableFunction(Context context, int scannerID) {
        send(context, "enableFunction", scannerID);
    }

    @Override
    public void enablePlayFailureSound(Context context, boolean enable) {
        send(context, "enablePlayFailureSound", enable);
    }

    @Override
    public void enablePlaySuccessSound(Context context, boolean enable) {
        send(context, "enablePlaySuccessSound", enable);
    }

    @Override
    public void enableScanOnRelease(Context context, boolean enable) {
        send(context, "enableScanOnRelease", enable);
    }

    @Override
    public void enableTAB(Context context, boolean isEnable) {
        send(context, "enableTAB", isEnable);
    }

    @Override
    public void enableVibrate(Context context, boolean enable) {
        send(context, "enableVibrate", enable);
    }

    @Override
    public void filterCharacter(Context context, String filterStr) {
        send(context, "filterCharacter", filterStr);
    }

    @Override
    public void getLastDecImage(Context context) {
        send(context, "getLastDecImage");
    }

    @Override
    public ScannerParameterEntity getScannerParameter(Context context) {
        // A missing or non-positive version means the service has published nothing, so no entity
        // is built. A null context also stops here, since published returns 0 for it.
        if (published(context, "Scanner_versionCode") <= 0) {
            return null;
        }
        ScannerParameterEntity entity = new ScannerParameterEntity();
        // Each field comes from its own setting, named Scanner_ plus the name of the call that
        // changes it; unset ints read 0, unset flags false and unset texts null.
        entity.setPrefix(publishedText(context, "Scanner_setPrefix"));
        entity.setSuffix(publishedText(context, "Scanner_setSuffix"));
        entity.setOutputMode(published(context, "Scanner_setOutputMode"));
        entity.setScanOutTime(published(context, "Scanner_setScanOutTime"));
        entity.setTrimLeft(published(context, "Scanner_interceptTrimLeft"));
        entity.setTrimRight(published(context, "Scanner_interceptTrimRight"));
        entity.setFilterCharacter(publishedText(context, "Scanner_filterCharacter"));
        entity.setEnter(publishedFlag(context, "Scanner_enableEnter"));
        entity.setTab(publishedFlag(context, "Scanner_enableTAB"));
        entity.setSuccessSound(publishedFlag(context, "Scanner_enablePlaySuccessSound"));
        entity.setFailureSound(publishedFlag(context, "Scanner_enablePlayFailureSound"));
        entity.setVibrate(publishedFlag(context, "Scanner_enableVibrate"));
        entity.setBarcodeEncodingFormat(published(context, "Scanner_setBarcodeEncodingFormat"));
        entity.setContinuousScan(publishedFlag(context, "Scanner_setContinuousScan"));
        entity.setContinuousScanIntervalTime(published(context, "Scanner_setContinuousScanIntervalTime"));
        entity.setContinuousScanTimeOut(published(context, "Scanner_setContinuousScanTimeOut"));
        return entity;
    }

    @Override
    public void interceptTrimLeft(Context context, int num) {
        send(context, "interceptTrimLeft", num);
    }

    @Override
    public void interceptTrimRight(Context context, int num) {
        send(context, "interceptTrimRight", num);
    }

    @Override
    public boolean isUhfWorking(Context context) {
        // A read of published state, not a command: nothing is broadcast.
        return publishedFlag(context, "Scanner_uhfWorking");
    }

    @Override
    public void open(Context context) {
        send(context, "open");
    }

    @Override
    public void resetScan(Context context) {
        send(context, "resetScan");
    }

    @Override
    public void setBarcodeContinuousMode(Context context, int timeInterval) {
        send(context, "setBarcodeContinuousMode", timeInterval);
    }

    @Override
    public void setBarcodeEncodingFormat(Context context, int format) {
        send(context, "setBarcodeEncodingFormat", format);
    }

    @Override
    public void setContinuousScan(Context context, boolean isOpen) {
        send(context, "setContinuousScan", isOpen);
    }

    @Override
    public void setContinuousScanIntervalTime(Context context, int millisecond) {
        send(context, "setContinuousScanIntervalTime", millisecond);
    }

    @Override
    public void setContinuousScanIntervalTimeRFID(Context context, int millisecond) {
        send(context, "setContinuousScanIntervalTimeRFID", millisecond);
    }

    @Override
    public void setContinuousScanRFID(Context context, boolean isOpen) {
        send(context, "setContinuousScanRFID", isOpen);
    }

    @Override
    public void setContinuousScanTimeOut(Context context, int timeOut) {
        send(context, "setContinuousScanTimeOut", timeOut);
    }

    @Override
    public void setContinuousScanTimeOutRFID(Context context, int timeOut) {
        send(context, "setContinuousScanTimeOutRFID", timeOut);
    }

    @Override
    public void setGroupSeparator(Context context, boolean groupSeparator) {
        send(context, "setGroupSeparator", groupSeparator);
    }

    @Override
    public void setOutputMode(Context context, int outputMode) {
        send(context, "setOutputMode", outputMode);
    }

    @Override
    public void setParam_zebra(Context context, int paramNumber, int paramValue) {
        // The two ints travel as value and value2, in this order.
        send(context, "setParam_zebra", paramNumber, paramValue);
    }

    @Override
    public void setPrefix(Context context, String prefix) {
        send(context, "setPrefix", prefix);
    }

    @Override
    public void setRFIDEncodingFormat(Context context, int format) {
        send(context, "setRFIDEncodingFormat", format);
    }

    @Override
    public void setReleaseScan(Context context, boolean enable) {
        send(context, "setReleaseScan", enable);
    }

    @Override
    public void setScanFailureBroadcast(Context context, boolean isBroadcast) {
        send(context, "setScanFailureBroadcast", isBroadcast);
    }

    @Override
    public void setScanKey(Context context, int keyCode1, int[] keyCodes) {
        // keyCode1 is boxed to Integer and sent as an int; keyCodes is sent as an int array under
        // value2.
        send(context, "setScanKey", keyCode1, keyCodes);
    }

    @Override
    public void setScanOutTime(Context context, int millisecond) {
        send(context, "setScanOutTime", millisecond);
    }

    @Override
    public void setScanResultBroadcast(Context context, String packageName, String extra) {
        // Both Strings are passed through as they are; a null one becomes a null extra.
        send(context, "setScanResultBroadcast", packageName, extra);
    }

    @Override
    public void setScanResultBroadcastRFID(Context context, String packageName, String extra) {
        send(context, "setScanResultBroadcastRFID", packageName, extra);
    }

    @Override
    public void setSuffix(Context context, String suffix) {
        send(context, "setSuffix", suffix);
    }

    @Override
    public void setUHFMode(Context context, int mode) {
        send(context, "setUHFMode", mode);
    }

    @Override
    public void setUHFPower(Context context, int power) {
        send(context, "setUHFPower", power);
    }

    @Override
    public void setVirtualScanButton(Context context, int flag) {
        send(context, "setVirtualScanButton", flag);
    }

    @Override
    public void startScan(Context context, int type) {
        // type is passed through unchanged; the service decides what each value means.
        send(context, "startScan", type);
    }

    @Override
    public void stopScan(Context context, int type) {
        send(context, "stopScan", type);
    }
}
