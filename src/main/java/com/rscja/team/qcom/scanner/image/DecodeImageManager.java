package com.rscja.team.qcom.scanner.image;

import android.content.Context;

import com.rscja.team.qcom.barcode.scanner.ScannerRouter;

/**
 * Asks the scanner service for the image of its last decode; the service broadcasts it as
 * "com.rscja.scanner.action.GET_LAST_DEC_IMAGE" with the extra "imageData".
 */
public class DecodeImageManager {
    private static final DecodeImageManager instance = new DecodeImageManager();

    public static DecodeImageManager getInstance() {
        return instance;
    }

    public void getLastDecImage(Context context) {
        ScannerRouter.getInstance().getLastDecImage(context);
    }
}
