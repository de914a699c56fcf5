package com.rscja.team.mtk.barcode.decoder;

import com.rscja.cwq.decodeapi.DecodeCallback;
import com.rscja.deviceapi.entity.BarcodeEntity;

/**
 * Decode Callback adapter
 */
 class DecodeCallbackAdapter implements DecodeCallback {

    final CW2DSoftDecoder owner;

    /**
     * One adapter is created per CW2DSoftDecoder and registered with the library as its decode
     * callback; it turns each result into a BarcodeEntity for the owner's callback.
     */
    DecodeCallbackAdapter(CW2DSoftDecoder cw2DSoftDecoder) {
        owner = cw2DSoftDecoder;
    }

    @Override
    public void onDecodeComplete(int resultCode, int symbology, byte[] data, int decodeTime) {
        if (owner.callback == null) {
            return;
        }
        BarcodeEntity entity = new BarcodeEntity(resultCode, decodeTime);
        if (resultCode == 1) {
            if (owner.scanLed != null) {
                owner.scanLed.blink();
            }
            entity.setBarcodeBytesData(data);
            entity.setBarcodeData(new String(data, 0, data.length));
            entity.setBarcodeSymbology(symbology);
        }
        owner.callback.onDecodeComplete(entity);
    }
 }
