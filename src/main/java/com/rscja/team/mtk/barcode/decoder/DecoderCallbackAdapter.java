package com.rscja.team.mtk.barcode.decoder;

import com.imagealgorithmlab.barcode.camera.DecoderLibrary;
import com.rscja.deviceapi.entity.BarcodeEntity;

 class DecoderCallbackAdapter implements DecoderLibrary.DecoderLibraryCallBack {

    final CoAsia2DDecoder owner;

    /**
     * Registered as the decode callback each time CoAsia2DDecoder opens; it turns the library's
     * decode into a BarcodeEntity for the owner's callback, and the owner back to idle.
     */
    DecoderCallbackAdapter(CoAsia2DDecoder coAsia2DDecoder) {
        owner = coAsia2DDecoder;
    }

    @Override
    public void onDecodeComplete(int symbology, byte[] data) {
        owner.idle.set(true);
        if (owner.callback != null) {
            if (owner.scanLed != null) {
                owner.scanLed.blink();
            }
            BarcodeEntity entity = new BarcodeEntity(1, (int) (System.currentTimeMillis() - owner.decodeStartTime));
            entity.setBarcodeBytesData(data);
            entity.setBarcodeData(new String(data, 0, data.length));
            entity.setBarcodeSymbology(symbology);
            owner.callback.onDecodeComplete(entity);
        }
    }
 }
