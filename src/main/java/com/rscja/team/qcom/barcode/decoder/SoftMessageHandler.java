/*
 * Turns engine events into BarcodeEntity results on the looper it is given, which
 * SoftBarcodeDecoder sets to the main looper. The events are posted by SoftBarcodeDecoder and
 * SoftScanningCallback. what 1 is a decode: the handler blinks the LED and fills in data, bytes,
 * AIM id, symbology, name and decode time. Every other what becomes an entity carrying that value
 * as errCode. That entity gets resultCode -1 for 2, 0 for 4, and -2 for 0, 3, 5, 6 and anything
 * else. When no DecodeCallback is set, the event is dropped.
 */
package com.rscja.team.qcom.barcode.decoder;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.rscja.barcode.BarcodeSymbolUtility;
import com.rscja.deviceapi.entity.BarcodeEntity;
import com.rscja.team.qcom.barcode.symbol.BarcodeSymbolMapper;
import com.rscja.team.qcom.utility.LogUtility_qcom;

class SoftMessageHandler extends Handler {
    /**
     * The decoder whose callback, LED and TAG are read at handling time, so a callback set after
     * posting still receives the event.
     */
    final SoftBarcodeDecoder owner;

    SoftMessageHandler(SoftBarcodeDecoder owner, Looper looper) {
        super(looper);
        this.owner=owner;
    }

    @Override
    public void handleMessage(Message message) {
        BarcodeEntity barcodeEntity;
        switch (message.what) {
            case 0:
                if (this.owner.decodeCallback != null) {
                    barcodeEntity = new BarcodeEntity();
                    barcodeEntity.setErrCode(0);
                    barcodeEntity.setResultCode(-2);
                    this.owner.decodeCallback.onDecodeComplete(barcodeEntity);
                    return;
                }
                break;
            case 1:
                // The LED blinks before the callback check, so it flashes on a decode even when no
                // one listens.
                if (this.owner.scanLed != null) {
                    this.owner.scanLed.blink();
                }
                Bundle data = message.getData();
                // These keys match the ones SoftScanningCallback puts in the bundle.
                byte[] msgBytes = data.getByteArray("msgBytes");
                String aimId = message.getData().getString("aimId");
                int decodeTime = message.getData().getInt("decodeTime");
                // Decoded with the platform default charset.
                String barcodeValue = new String(msgBytes);
                LogUtility_qcom.myLogDebug(this.owner.TAG, "aimId:" + aimId + " data:" + barcodeValue);
                if (this.owner.decodeCallback != null) {
                    barcodeEntity = new BarcodeEntity();
                    barcodeEntity.setResultCode(1);
                    barcodeEntity.setBarcodeData(barcodeValue);
                    barcodeEntity.setBarcodeBytesData(msgBytes);
                    // Symbology comes from the AIM id and the name comes from that symbology, so
                    // this line must run before the name lookup.
                    barcodeEntity.setBarcodeSymbology(BarcodeSymbolMapper.getInstance().getSymbology(aimId));
                    barcodeEntity.setBarcodeName(BarcodeSymbolUtility.getInstance().getBarcodeName(barcodeEntity.getBarcodeSymbology()));
                    barcodeEntity.setAimId(aimId);
                    // Milliseconds from startScan to the engine's callback, as measured in
                    // SoftScanningCallback.
                    barcodeEntity.setDecodeTime(decodeTime);
                    this.owner.decodeCallback.onDecodeComplete(barcodeEntity);
                    return;
                }
                break;
            case 2:
                if (this.owner.decodeCallback != null) {
                    barcodeEntity = new BarcodeEntity();
                    barcodeEntity.setErrCode(2);
                    // what 2 is the only code given resultCode -1.
                    barcodeEntity.setResultCode(-1);
                    this.owner.decodeCallback.onDecodeComplete(barcodeEntity);
                    return;
                }
                break;
            case 3:
                if (this.owner.decodeCallback != null) {
                    barcodeEntity = new BarcodeEntity();
                    barcodeEntity.setErrCode(3);
                    barcodeEntity.setResultCode(-2);
                    this.owner.decodeCallback.onDecodeComplete(barcodeEntity);
                    return;
                }
                break;
            case 4:
                if (this.owner.decodeCallback != null) {
                    barcodeEntity = new BarcodeEntity();
                    barcodeEntity.setErrCode(4);
                    // what 4 is the only error-side code given resultCode 0.
                    barcodeEntity.setResultCode(0);
                    this.owner.decodeCallback.onDecodeComplete(barcodeEntity);
                    return;
                }
                break;
            case 5:
                if (this.owner.decodeCallback != null) {
                    barcodeEntity = new BarcodeEntity();
                    barcodeEntity.setErrCode(5);
                    barcodeEntity.setResultCode(-2);
                    this.owner.decodeCallback.onDecodeComplete(barcodeEntity);
                    return;
                }
                break;
            case 6:
                if (this.owner.decodeCallback != null) {
                    barcodeEntity = new BarcodeEntity();
                    barcodeEntity.setErrCode(6);
                    barcodeEntity.setResultCode(-2);
                    this.owner.decodeCallback.onDecodeComplete(barcodeEntity);
                    return;
                }
                break;
            default:
                // This branch receives what=7 (null data) and any other event code from the
                // scanning callback.
                if (this.owner.decodeCallback != null) {
                    barcodeEntity = new BarcodeEntity();
                    // errCode echoes the what value, for example 7 when the engine sent no data.
                    barcodeEntity.setErrCode(message.what);
                    barcodeEntity.setResultCode(-2);
                    this.owner.decodeCallback.onDecodeComplete(barcodeEntity);
                    return;
                }
                break;
        }
    }
}
