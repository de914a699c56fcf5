/*
 * A plain holder that a decoder fills and passes to DecodeCallback.onDecodeComplete. Setters store
 * values unchecked, and the byte array is kept by reference.
 */
package com.rscja.deviceapi.entity;

/**
 * The result of one scan. resultCode: 1 decoded, 0 timeout, -1 cancelled, -2 failed.
 */
public class BarcodeEntity {
    private int resultCode;
    private String barcodeData;
    private byte[] barcodeBytesData;
    private int decodeTime;
    /**
     * An index into BarcodeSymbolUtility.SYMBOLOGIES: getBarcodeName turns 9 into "QR Code" and 14
     * or -1 into "Unknown"; the default 0 reads as "Code 39".
     */
    private int barcodeSymbology;
    private String barcodeName;
    /**
     * Separate from resultCode; the class sets no link between the two.
     */
    private int errCode;
    /**
     * Held apart from barcodeSymbology; SYMBOLOGIES lists each symbology's identifier start, such
     * as "]Q" for QR Code.
     */
    private String aimId;

    public BarcodeEntity() {
    }

    /**
     * For results without data, such as a timeout (resultCode 0): the text, bytes, names and aimId
     * stay null and the other ints stay 0.
     */
    public BarcodeEntity(int resultCode, int decodeTime) {
        this.resultCode = resultCode;
        this.decodeTime = decodeTime;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getBarcodeData() {
        return barcodeData;
    }

    public void setBarcodeData(String barcodeData) {
        this.barcodeData = barcodeData;
    }

    public byte[] getBarcodeBytesData() {
        return barcodeBytesData;
    }

    public void setBarcodeBytesData(byte[] barcodeBytesData) {
        this.barcodeBytesData = barcodeBytesData;
    }

    /** Milliseconds from the start of the scan. */
    public int getDecodeTime() {
        return decodeTime;
    }

    public void setDecodeTime(int decodeTime) {
        this.decodeTime = decodeTime;
    }

    public int getBarcodeSymbology() {
        return barcodeSymbology;
    }

    public void setBarcodeSymbology(int barcodeSymbology) {
        this.barcodeSymbology = barcodeSymbology;
    }

    public String getBarcodeName() {
        return barcodeName;
    }

    public void setBarcodeName(String barcodeName) {
        this.barcodeName = barcodeName;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public String getAimId() {
        return aimId;
    }

    public void setAimId(String aimId) {
        this.aimId = aimId;
    }
}
