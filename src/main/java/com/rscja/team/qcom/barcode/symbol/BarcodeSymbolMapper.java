package com.rscja.team.qcom.barcode.symbol;

import com.rscja.barcode.BarcodeSymbolUtility;

/**
 * Finds a barcode's symbology number from its AIM identifier (e.g. "]Q1" is QR Code).
 */
public class BarcodeSymbolMapper {
    private static final BarcodeSymbolMapper instance = new BarcodeSymbolMapper();

    public static BarcodeSymbolMapper getInstance() {
        return instance;
    }

    /** The symbology number (see BarcodeSymbolUtility), or -1 when the identifier is unknown. */
    public int getSymbology(String aimId) {
        for (int i = 0; aimId != null && i < BarcodeSymbolUtility.SYMBOLOGIES.length; i++) {
            if (aimId.startsWith(BarcodeSymbolUtility.SYMBOLOGIES[i][1])) {
                return i;
            }
        }
        return -1;
    }
}
