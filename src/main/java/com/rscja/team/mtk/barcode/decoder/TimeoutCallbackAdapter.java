package com.rscja.team.mtk.barcode.decoder;

import com.imagealgorithmlab.barcode.camera.DecoderLibrary;
import com.rscja.deviceapi.entity.BarcodeEntity;

 class TimeoutCallbackAdapter implements DecoderLibrary.DecodeLibraryTimeoutCallBack {

    final CoAsia2DDecoder owner;

    /**
     * Registered as the timeout callback each time CoAsia2DDecoder opens; it reports the timeout
     * (result code 0) and the owner back to idle.
     */
    TimeoutCallbackAdapter(CoAsia2DDecoder coAsia2DDecoder) {
        owner = coAsia2DDecoder;
    }

    @Override
    public void onDecodeTimeout() {
        owner.idle.set(true);
        if (owner.callback != null) {
            owner.callback.onDecodeComplete(new BarcodeEntity(0, (int) (System.currentTimeMillis() - owner.decodeStartTime)));
        }
    }
 }
