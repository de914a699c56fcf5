/*
 * Each scanner setting and scan command goes to the platform's system scanner client. That client
 * is looked up again on every call by scanner(), so the class keeps no state beyond the shared
 * instance. Only startScan and stopScan pass the ModuleType on, as its ordinal; open and close
 * take it but do not use it. All other values go through unchanged, except the scan timeout, which
 * is turned from seconds into milliseconds.
 */
package com.rscja.barcode;

import android.content.Context;

import com.rscja.CWDeviceInfo;
import com.rscja.scanner.IScanner;
import com.rscja.team.mtk.scanner.ScannerUtil;
import com.rscja.team.qcom.barcode.scanner.ScannerRouter;

/**
 * Scanning through the system scanner service, by the platform's scanner client.
 */
public class BarcodeUtility {
    /**
     * Created eagerly when the class loads; the class has no fields, so every caller shares the
     * same stateless forwarder.
     */
    private static final BarcodeUtility instance = new BarcodeUtility();

    public static BarcodeUtility getInstance() {
        return instance;
    }

    public enum ModuleType {
        BARCODE_2D
    }

    // 2：qcom 平台 1：mtk 平台
    private static IScanner scanner() {
        // Team 1 selects ScannerUtil; any other value, 2 or otherwise, falls to ScannerRouter, so
        // an unrecognised team still gets a scanner.
        return CWDeviceInfo.getDeviceInfo().getTeam() == 1 ? ScannerUtil.getInstance() : ScannerRouter.getInstance();
    }

    public void open(Context context, ModuleType type) {
        scanner().open(context);
    }

    public void close(Context context, ModuleType type) {
        scanner().close(context);
    }

    public void startScan(Context context, ModuleType type) {
        // BARCODE_2D is the only constant, so the scanner always receives 0 here and in stopScan.
        scanner().startScan(context, type.ordinal());
    }

    public void stopScan(Context context, ModuleType type) {
        scanner().stopScan(context, type.ordinal());
    }

    /** Results are broadcast as action, the barcode text under extraKey. */
    public void setScanResultBroadcast(Context context, String action, String extraKey) {
        scanner().setScanResultBroadcast(context, action, extraKey);
    }

    public void setScanFailureBroadcast(Context context, boolean enable) {
        scanner().setScanFailureBroadcast(context, enable);
    }

    public void setReleaseScan(Context context, boolean enable) {
        scanner().setReleaseScan(context, enable);
    }

    public void enablePlaySuccessSound(Context context, boolean enable) {
        scanner().enablePlaySuccessSound(context, enable);
    }

    public void enablePlayFailureSound(Context context, boolean enable) {
        scanner().enablePlayFailureSound(context, enable);
    }

    public void enableVibrate(Context context, boolean enable) {
        scanner().enableVibrate(context, enable);
    }

    public void setOutputMode(Context context, int mode) {
        scanner().setOutputMode(context, mode);
    }

    public void enableEnter(Context context, boolean enable) {
        scanner().enableEnter(context, enable);
    }

    public void enableTAB(Context context, boolean enable) {
        scanner().enableTAB(context, enable);
    }

    public void setBarcodeEncodingFormat(Context context, int format) {
        scanner().setBarcodeEncodingFormat(context, format);
    }

    public void setPrefix(Context context, String prefix) {
        scanner().setPrefix(context, prefix);
    }

    public void setSuffix(Context context, String suffix) {
        scanner().setSuffix(context, suffix);
    }

    public void interceptTrimLeft(Context context, int num) {
        scanner().interceptTrimLeft(context, num);
    }

    public void interceptTrimRight(Context context, int num) {
        scanner().interceptTrimRight(context, num);
    }

    public void filterCharacter(Context context, String chars) {
        scanner().filterCharacter(context, chars);
    }

    public void enableContinuousScan(Context context, boolean enable) {
        // The public name differs from the scanner call it makes, setContinuousScan.
        scanner().setContinuousScan(context, enable);
    }

    public void setParam_zebra(Context context, int paramNum, int paramVal) {
        scanner().setParam_zebra(context, paramNum, paramVal);
    }

    /** The scan timeout in seconds. */
    public void setScanOutTime(Context context, int seconds) {
        // Converted to milliseconds: 3 seconds reaches the scanner as 3000; the int product
        // overflows beyond 2,147,483 seconds.
        scanner().setScanOutTime(context, seconds * 1000);
    }
}
