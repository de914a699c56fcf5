package com.rscja.team.mtk.scanner;

import com.rscja.scanner.IScanner;
import com.rscja.team.qcom.barcode.scanner.ActionScanner;

/**
 * The client of the system scanner service from version 7 on (see ActionScanner).
 */
public class NewActionUtility {

    public static IScanner getInstance() {
        return ActionScanner.getInstance();
    }
}
