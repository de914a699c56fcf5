package com.rscja.team.qcom.barcode.decoder;

import com.rscja.barcode.BarcodeDecoder;
import com.rscja.deviceapi.entity.BarcodeEntity;

class CallbackAdapter implements BarcodeDecoder.DecodeCallback {

   final DecoderFacade owner;

   CallbackAdapter(DecoderFacade owner) {
      this.owner = owner;
   }

   public void onDecodeComplete(BarcodeEntity arg1) {
      if (owner.decodeCallback != null) {
         BarcodeEntity newEntity;

         if (arg1.getResultCode() == 1) {
            if (owner.scanLed != null) {
               owner.scanLed.blink();
            }
            newEntity = new BarcodeEntity();
            newEntity.setResultCode(1);
            newEntity.setBarcodeData(arg1.getBarcodeData());
            newEntity.setDecodeTime(arg1.getDecodeTime());
            newEntity.setBarcodeBytesData(arg1.getBarcodeBytesData());
            newEntity.setBarcodeSymbology(arg1.getBarcodeSymbology());
         } else if (arg1.getResultCode() == 0) {
            newEntity = new BarcodeEntity(0, arg1.getDecodeTime());
         } else if (arg1.getResultCode() == -1) {
            newEntity = new BarcodeEntity(-1, arg1.getDecodeTime());
         } else {
            newEntity = new BarcodeEntity(-2, arg1.getDecodeTime());
         }

         owner.decodeCallback.onDecodeComplete(newEntity);
      }
   }
}
