package com.rscja.barcode;

/**
 * The barcode symbologies: each one's number is its index in SYMBOLOGIES, which gives its name
 * and the start of its AIM symbology identifier.
 */
public class BarcodeSymbolUtility {

    public static final String[][] SYMBOLOGIES = {
            {"Code 39", "]A"}, {"Codabar", "]F"}, {"Code 128", "]C0"}, {"GS1-128", "]C1"}, {"Code 93", "]G"},
            {"Interleaved 2 of 5", "]I"}, {"EAN-13", "]E0"}, {"EAN-8", "]E4"}, {"PDF417", "]L"}, {"QR Code", "]Q"},
            {"Data Matrix", "]d"}, {"Aztec", "]z"}, {"GS1 DataBar", "]e"}, {"MaxiCode", "]U"}};

    private static final BarcodeSymbolUtility instance = new BarcodeSymbolUtility();

    public static BarcodeSymbolUtility getInstance() {
        return instance;
    }

    /** The symbology's name, or "Unknown". */
    public String getBarcodeName(int symbology) {
        return symbology >= 0 && symbology < SYMBOLOGIES.length ? SYMBOLOGIES[symbology][0] : "Unknown";
    }
}
