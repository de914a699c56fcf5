package com.rscja.team.mtk.scanner;

import com.rscja.scanner.IScanner;
import com.rscja.team.qcom.barcode.scanner.LegacyScanner;

/**
 * The client of the system scanner service before version 7 (see LegacyScanner).
 */
public class DefaultActionUtility {

    public static IScanner getInstance() {
        return LegacyScanner.getInstance();
    }
}
