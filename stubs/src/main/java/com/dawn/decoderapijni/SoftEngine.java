package com.dawn.decoderapijni;

/**
 * Stand-in for the Newland soft engine (the engine can't be had here): holds the scanning
 * callback and the scan timeout that ServiceTools' simulated scan uses.
 */
public class SoftEngine {
    private static final SoftEngine instance = new SoftEngine();
    ScanningCallback callback;
    int scanTimeoutMs = 3000;

    /**
     * eventCode 1 is a decode: data holds the AIM id NUL-terminated at 0 and the barcode from
     * offset 128 up to length; 4 is a timeout.
     */
    public interface ScanningCallback {
        int onScanningCallback(int eventCode, int param, byte[] data, int length);
    }

    public static SoftEngine getInstance() {
        return instance;
    }

    public String getDecodeVersion() {
        return "SIM-1.0";
    }

    public void setScanningCallback(ScanningCallback callback) {
        this.callback = callback;
    }

    public void setScanTimeout(int ms) {
        scanTimeoutMs = ms;
    }
}
