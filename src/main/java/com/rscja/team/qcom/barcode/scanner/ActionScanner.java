package com.rscja.team.qcom.barcode.scanner;

/**
 * The client of the system scanner service from version 7 on: the same calls, broadcast as the
 * action ACTION.
 */
public class ActionScanner extends LegacyScanner {

    public static final String ACTION = "com.rscja.scanner.action.SETTINGS";
    private static final ActionScanner instance = new ActionScanner();

    private ActionScanner() {
        super(ACTION);
    }

    public static ActionScanner getInstance() {
        return instance;
    }
}
