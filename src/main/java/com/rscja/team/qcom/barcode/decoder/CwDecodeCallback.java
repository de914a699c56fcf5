package com.rscja.team.qcom.barcode.decoder;

import com.rscja.cwq.decodeapi.DecodeCallback;
import com.rscja.deviceapi.entity.BarcodeEntity;

/**
 * Adapter registered with the CW native decoder in place of the caller's DecodeCallback; it turns
 * each result into a BarcodeEntity for the owner's callback.
 */
class CwDecodeCallback implements DecodeCallback {

    final CwBarcodeDecoder owner;

    CwDecodeCallback(CwBarcodeDecoder owner) {
        this.owner = owner;
    }

    @Override
    public void onDecodeComplete(int resultCode, int symbology, byte[] data, int decodeTime) {
        if (owner.decodeCallback == null) {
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
        owner.decodeCallback.onDecodeComplete(entity);
    }
}
