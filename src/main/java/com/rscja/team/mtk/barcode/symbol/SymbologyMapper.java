package com.rscja.team.mtk.barcode.symbol;

import com.rscja.team.qcom.barcode.symbol.BarcodeSymbolMapper;

/**
 * Finds a barcode's symbology number from its AIM identifier, as BarcodeSymbolMapper does.
 */
public class SymbologyMapper {
    private static final SymbologyMapper instance = new SymbologyMapper();

    public static SymbologyMapper getInstance() {
        return instance;
    }

    public int getSymbologyByAimId(String aimId) {
        return BarcodeSymbolMapper.getInstance().getSymbology(aimId);
    }
}
