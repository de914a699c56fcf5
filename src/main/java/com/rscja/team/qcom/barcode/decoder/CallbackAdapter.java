/*
 * Sits between the inner decoder and the facade's user callback. Each result is rebuilt as a new
 * BarcodeEntity whose result code is 1, 0, -1 or -2, and the scan LED blinks on a successful
 * decode.
 */
package com.rscja.team.qcom.barcode.decoder;

import com.rscja.barcode.BarcodeDecoder;
import com.rscja.deviceapi.entity.BarcodeEntity;

class CallbackAdapter implements BarcodeDecoder.DecodeCallback {

   final DecoderFacade owner;

   CallbackAdapter(DecoderFacade owner) {
      this.owner = owner;
   }

   /**
    * Does nothing when the facade has no user callback. The result itself must be non-null,
    * because its code is read before anything else.
    */
   public void onDecodeComplete(BarcodeEntity result) {
      if (owner.decodeCallback != null) {
         BarcodeEntity newEntity;

         if (result.getResultCode() == 1) {
            if (owner.scanLed != null) {
               owner.scanLed.blink();
            }
            newEntity = new BarcodeEntity();
            newEntity.setResultCode(1);
            newEntity.setBarcodeData(result.getBarcodeData());
            newEntity.setDecodeTime(result.getDecodeTime());
            newEntity.setBarcodeBytesData(result.getBarcodeBytesData());
            newEntity.setBarcodeSymbology(result.getBarcodeSymbology());
         } else if (result.getResultCode() == 0) {
            newEntity = new BarcodeEntity(0, result.getDecodeTime());
         } else if (result.getResultCode() == -1) {
            newEntity = new BarcodeEntity(-1, result.getDecodeTime());
         } else {
            newEntity = new BarcodeEntity(-2, result.getDecodeTime());
         }

         owner.decodeCallback.onDecodeComplete(newEntity);
      }
   }
}
