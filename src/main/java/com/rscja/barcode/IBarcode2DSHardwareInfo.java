package com.rscja.barcode;

/**
 * The 2D scan engine fitted in the device.
 */
public interface IBarcode2DSHardwareInfo {

    /** Extra engine information, e.g. "DP". */
    String getEngineExtrasInfo();

    /** The engine model, e.g. "SE4750". */
    String getEngineName();

    /** The engine maker: "Zebra", "HONYWELL", "COASIA", "IDATA", "MOBYDATA", "NEWLAND" or "CW". */
    String getManufactor();
}
