/*
 * A plain bean with no logic: each getter returns the last value set. Before that it returns null
 * for text, 0 for numbers and false for switches. The fields mirror the settings BarcodeUtility
 * forwards to IScanner, plus two continuous-scan timings that BarcodeUtility offers no setter for.
 */
package com.rscja.deviceapi.entity;

/**
 * The settings of the system scanner service that IScanner's one-value setters change.
 */
public class ScannerParameterEntity {
    private String prefix;
    private String suffix;
    /**
     * The int that setOutputMode passes on; its values are not defined here.
     */
    private int outputMode;
    /**
     * BarcodeUtility hands IScanner.setScanOutTime milliseconds, seconds times 1000; this class
     * fixes no unit of its own.
     */
    private int scanOutTime;
    /**
     * Character counts, matching the ints that interceptTrimLeft and interceptTrimRight pass on.
     */
    private int trimLeft;
    private int trimRight;
    /**
     * A string of characters, as filterCharacter passes it; null until set.
     */
    private String filterCharacter;
    /**
     * Counterparts of enableEnter and enableTAB.
     */
    private boolean enter;
    private boolean tab;
    /**
     * Counterparts of enablePlaySuccessSound, enablePlayFailureSound and enableVibrate.
     */
    private boolean successSound;
    private boolean failureSound;
    private boolean vibrate;
    /**
     * An int code, passed on as is by setBarcodeEncodingFormat; its values are not defined here.
     */
    private int barcodeEncodingFormat;
    /**
     * Set through enableContinuousScan, which calls IScanner.setContinuousScan.
     */
    private boolean continuousScan;
    /**
     * Neither this interval nor the timeout below has a unit fixed in this class.
     */
    private int continuousScanIntervalTime;
    private int continuousScanTimeOut;

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public int getOutputMode() {
        return outputMode;
    }

    public void setOutputMode(int outputMode) {
        this.outputMode = outputMode;
    }

    public int getScanOutTime() {
        return scanOutTime;
    }

    public void setScanOutTime(int scanOutTime) {
        this.scanOutTime = scanOutTime;
    }

    public int getTrimLeft() {
        return trimLeft;
    }

    public void setTrimLeft(int trimLeft) {
        this.trimLeft = trimLeft;
    }

    public int getTrimRight() {
        return trimRight;
    }

    public void setTrimRight(int trimRight) {
        this.trimRight = trimRight;
    }

    public String getFilterCharacter() {
        return filterCharacter;
    }

    public void setFilterCharacter(String filterCharacter) {
        this.filterCharacter = filterCharacter;
    }

    public boolean isEnter() {
        return enter;
    }

    public void setEnter(boolean enter) {
        this.enter = enter;
    }

    public boolean isTab() {
        return tab;
    }

    public void setTab(boolean tab) {
        this.tab = tab;
    }

    public boolean isSuccessSound() {
        return successSound;
    }

    public void setSuccessSound(boolean successSound) {
        this.successSound = successSound;
    }

    public boolean isFailureSound() {
        return failureSound;
    }

    public void setFailureSound(boolean failureSound) {
        this.failureSound = failureSound;
    }

    public boolean isVibrate() {
        return vibrate;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public int getBarcodeEncodingFormat() {
        return barcodeEncodingFormat;
    }

    public void setBarcodeEncodingFormat(int barcodeEncodingFormat) {
        this.barcodeEncodingFormat = barcodeEncodingFormat;
    }

    public boolean isContinuousScan() {
        return continuousScan;
    }

    public void setContinuousScan(boolean continuousScan) {
        this.continuousScan = continuousScan;
    }

    public int getContinuousScanIntervalTime() {
        return continuousScanIntervalTime;
    }

    public void setContinuousScanIntervalTime(int continuousScanIntervalTime) {
        this.continuousScanIntervalTime = continuousScanIntervalTime;
    }

    public int getContinuousScanTimeOut() {
        return continuousScanTimeOut;
    }

    public void setContinuousScanTimeOut(int continuousScanTimeOut) {
        this.continuousScanTimeOut = continuousScanTimeOut;
    }
}
