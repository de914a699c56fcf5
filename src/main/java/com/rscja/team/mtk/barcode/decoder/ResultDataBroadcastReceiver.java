package com.rscja.team.mtk.barcode.decoder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rscja.deviceapi.entity.BarcodeEntity;
import com.rscja.team.mtk.utility.LogUtility_mtk;

class ResultDataBroadcastReceiver extends BroadcastReceiver {

    final KeyboardEmulator2DDecoder decoder;

    ResultDataBroadcastReceiver(KeyboardEmulator2DDecoder decoder) {
        this.decoder = decoder;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (decoder.decodeCallback == null)
            return;
        BarcodeEntity obj = new BarcodeEntity();

        String barocde = null;
        int barcodeResultCode = -2;
        int barcodeDecodeTime = -1;
        String barcodeName = null;
        String resultStatus;
        int barcodeSymbology = -1;
        byte[] barcodeBytes = null;
        if ((resultStatus = intent.getStringExtra("resultStatus")) != null) {
            LogUtility_mtk.myLogDebug(KeyboardEmulator2DDecoder.TAG, "ResultDataBroadcastReceiver ==>  new ");
            barcodeResultCode = intent.getIntExtra("barcodeResultCode", -2);
            barocde = intent.getStringExtra("barcodeStringData");
            barcodeBytes = intent.getByteArrayExtra("barcodeByteData");
            barcodeDecodeTime = intent.getIntExtra("barcodeDecodeTime", -1);
            barcodeSymbology =  intent.getIntExtra("barcodeCode", -1);
            barcodeName= intent.getStringExtra("barcodeNAME");
        } else {//兼容以前的广播结果
            LogUtility_mtk.myLogDebug(KeyboardEmulator2DDecoder.TAG, "ResultDataBroadcastReceiver ==>  old ");
            barocde = intent.getStringExtra("data");
            barcodeBytes = intent.getByteArrayExtra("dataBytes");
            resultStatus = intent.getStringExtra("SCAN_STATE");
            barcodeDecodeTime = intent.getIntExtra("DecodeTime", -1);
            barcodeSymbology = -1;
            barcodeName =intent.getStringExtra("CODE_TYPE");

            if (barocde != null) {
                barcodeResultCode = 1;
            } else {
                barcodeResultCode = -2;
            }
        }
        obj.setBarcodeBytesData(barcodeBytes);
        obj.setBarcodeSymbology(barcodeSymbology);
        obj.setBarcodeData(barocde);
        obj.setBarcodeName(barcodeName);
        obj.setDecodeTime(barcodeDecodeTime);
        obj.setResultCode(barcodeResultCode);

        if (LogUtility_mtk.isDebug()) {
            LogUtility_mtk.myLogDebug(KeyboardEmulator2DDecoder.TAG, "ResultDataBroadcastReceiver ==>  getBarcodeCode =" + obj.getBarcodeSymbology());
            LogUtility_mtk.myLogDebug(KeyboardEmulator2DDecoder.TAG, "ResultDataBroadcastReceiver ==>  getBarcodeData =" + obj.getBarcodeData());
            LogUtility_mtk.myLogDebug(KeyboardEmulator2DDecoder.TAG, "ResultDataBroadcastReceiver ==>  getBarcodeName =" + obj.getBarcodeName());
            LogUtility_mtk.myLogDebug(KeyboardEmulator2DDecoder.TAG, "ResultDataBroadcastReceiver ==>  getDecodeTime =" + obj.getDecodeTime());
            LogUtility_mtk.myLogDebug(KeyboardEmulator2DDecoder.TAG, "ResultDataBroadcastReceiver ==>  getResultCode =" + obj.getResultCode());
            LogUtility_mtk.myLogDebug(KeyboardEmulator2DDecoder.TAG, "ResultDataBroadcastReceiver ==>  getBarcodeBytesData =" + obj.getBarcodeBytesData());

        }
        if (!"cancel".equals(resultStatus)) {
            decoder.decodeCallback.onDecodeComplete(obj);
        }
    }
}
