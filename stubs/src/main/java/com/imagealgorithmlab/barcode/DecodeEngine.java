package com.imagealgorithmlab.barcode;

/**
 * Stand-in for the CoAsia decode engine's settings (the engine can't be had here).
 */
public class DecodeEngine {
    private static int scanner;

    /** The engine model, e.g. 101 for IA_101S. */
    public static void setScanner(int model) {
        scanner = model;
    }

    public static String getAEVersion() {
        return "SIM-AE-1.0 (" + scanner + ")";
    }

    public static String getDecodeLibVersion() {
        return "SIM-1.0";
    }
}
