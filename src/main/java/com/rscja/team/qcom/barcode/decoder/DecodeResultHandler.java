/*
 * Turns each decode result from the Zebra reader into a BarcodeEntity and hands it to the owning
 * decoder's DecodeCallback. Zebra2DDecoder builds one handler bound to itself and registers it on
 * the reader in open(). The handler reads the owner's package-private idle flag, startTime,
 * scanLed and decodeCallback, so it must stay in that package.
 */
package com.rscja.team.qcom.barcode.decoder;

import com.rscja.deviceapi.entity.BarcodeEntity;
import com.rscja.team.qcom.utility.LogUtility_qcom;
import com.zebra.adc.decoder.BarCodeReader;

import java.util.Arrays;

class DecodeResultHandler implements BarCodeReader.DecodeCallback {
    final Zebra2DDecoder owner;
    DecodeResultHandler(Zebra2DDecoder decoder) {
        owner = decoder;
    }

    @Override
    public void onDecodeComplete(int symbology, int length, byte[] data, BarCodeReader reader) {
        LogUtility_qcom.myLogDebug(Zebra2DDecoder.TAG, "onDecodeComplete()");
        // Resets idle before any branch, including the -3 and no-callback cases, so startScan()
        // accepts the next request even when a result is dropped.
        owner.idle.set(true);
        // A length of -3 is only logged and never reaches the callback.
        if (length == -3) {
            LogUtility_qcom.myLogDebug(Zebra2DDecoder.TAG, "onDecodeComplete() DECODE_STATUS_MULTI_DEC_COUNT ");
        } else {
            if (owner.decodeCallback != null) {
                // Measured from the startTime that startScan() stamped. For example, a start at
                // 1000 ms and a result at 1250 ms gives 250.
                int decodeTime = (int) (System.currentTimeMillis() - owner.startTime);
                if (length > 0) {
                    // Copies exactly length bytes, so the entity holds its own array without any
                    // bytes past length.
                    byte[] barCode = Arrays.copyOf(data, length);
                    if (LogUtility_qcom.isDebug()) {
                        LogUtility_qcom.myLogDebug(Zebra2DDecoder.TAG, "onDecodeComplete success decodeTime=" + decodeTime + " symbology=" + symbology);
                        LogUtility_qcom.myLogDebug(Zebra2DDecoder.TAG, "onDecodeComplete success barcodeData=" + new String(barCode));
                    }

                    if(owner.scanLed!=null){
                        owner.scanLed.blink();
                    }

                    BarcodeEntity entity = new BarcodeEntity();
                    entity.setBarcodeBytesData(barCode);
                    entity.setBarcodeData(new String(barCode, 0, barCode.length));
                    entity.setDecodeTime(decodeTime);
                    entity.setResultCode(1);
                    entity.setBarcodeSymbology(symbology);
                    owner.decodeCallback.onDecodeComplete(entity);
                } else {
                    BarcodeEntity entity=null;
                    // Non-positive lengths map to result codes: 0 stays 0 (timeout), -1 stays -1
                    // (cancel), and any other value, such as -5, becomes -2.
                    if (length == 0) {
                        LogUtility_qcom.myLogDebug(Zebra2DDecoder.TAG, "onDecodeComplete timeout decodeTime=" + decodeTime + " symbology=" + symbology);
                        entity = new BarcodeEntity(0, decodeTime);
                    } else if (length == -1) {
                        LogUtility_qcom.myLogDebug(Zebra2DDecoder.TAG, "onDecodeComplete cancel decodeTime=" + decodeTime + " symbology=" + symbology);
                        entity = new BarcodeEntity(-1, decodeTime);
                    } else {
                        LogUtility_qcom.myLogDebug(Zebra2DDecoder.TAG, "onDecodeComplete faile decodeTime=" + decodeTime + " symbology=" + symbology);
                        entity = new BarcodeEntity(-2, decodeTime);
                    }
                    owner.decodeCallback.onDecodeComplete(entity);
                }

            } else {
                LogUtility_qcom.myLogDebug(Zebra2DDecoder.TAG, "onDecodeComplete == null");
            }
        }
    }

    @Override
    public void onEvent(int event, int info, byte[] data, BarCodeReader reader) {

    }
}
