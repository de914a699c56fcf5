/*
 * Bridges the decode library's success event to the owner's DecodeCallback.
 */
package com.rscja.team.qcom.barcode.decoder;

import com.imagealgorithmlab.barcode.camera.DecoderLibrary;
import com.rscja.deviceapi.entity.BarcodeEntity;

/**
 * Turns the library's decode into a BarcodeEntity for the owner's callback, and the owner back
 * to idle.
 */
class CoAsiaLibraryCallback implements DecoderLibrary.DecoderLibraryCallBack {

    final CoAsiaBarcodeDecoder owner;

    CoAsiaLibraryCallback(CoAsiaBarcodeDecoder owner){
        this.owner = owner;
    }

    @Override
    public void onDecodeComplete(int symbology, byte[] data) {
        // idle is reset before the callback check, so the owner accepts a new startScan even when
        // nobody listens.
        owner.idle.set(true);
        if (owner.decodeCallback != null) {
            if (owner.scanLed != null) {
                owner.scanLed.blink();
            }
            // Result code 1, with the milliseconds since startScan narrowed to int.
            BarcodeEntity entity = new BarcodeEntity(1, (int) (System.currentTimeMillis() - owner.decodeStartTime));
            entity.setBarcodeBytesData(data);
            // The bytes are decoded with the platform default charset.
            entity.setBarcodeData(new String(data, 0, data.length));
            entity.setBarcodeSymbology(symbology);
            owner.decodeCallback.onDecodeComplete(entity);
        }
    }
}
