package com.rscja.team.qcom.barcode.decoder;

import com.imagealgorithmlab.barcode.camera.DecoderLibrary;
import com.rscja.deviceapi.entity.BarcodeEntity;

/**
 * Reports the library's timeout to the owner's callback (result code 0), and the owner back to
 * idle.
 */
class CoAsiaTimeoutCallback implements DecoderLibrary.DecodeLibraryTimeoutCallBack {

    final CoAsiaBarcodeDecoder owner;

    CoAsiaTimeoutCallback(CoAsiaBarcodeDecoder owner){
        this.owner = owner;
    }

    @Override
    public void onDecodeTimeout() {
        owner.idle.set(true);
        if (owner.decodeCallback != null) {
            owner.decodeCallback.onDecodeComplete(new BarcodeEntity(0, (int) (System.currentTimeMillis() - owner.decodeStartTime)));
        }
    }
}
