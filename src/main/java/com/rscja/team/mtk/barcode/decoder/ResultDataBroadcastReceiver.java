/*
 * Turns scan-result broadcasts into BarcodeEntity objects for the callback of
 * KeyboardEmulator2DDecoder. Two layouts of extras are accepted. The newer one is recognized by a
 * "resultStatus" extra and carries its own result code and symbology. The older one is read from
 * "data", "dataBytes", "SCAN_STATE", "DecodeTime" and "CODE_TYPE". A result whose status is
 * "cancel" is dropped.
 */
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
        // With no callback set, the broadcast is discarded before any extras are read.
        if (decoder.decodeCallback == null)
            return;
        BarcodeEntity entity = new BarcodeEntity();

        String barcode = null;
        // These defaults match the getIntExtra defaults below, so a missing extra leaves -2 for
        // the result code and -1 for the time and symbology.
        int barcodeResultCode = -2;
        int barcodeDecodeTime = -1;
        String barcodeName = null;
        String resultStatus;
        int barcodeSymbology = -1;
        byte[] barcodeBytes = null;
        // The mere presence of resultStatus, even as an empty string, selects the newer layout.
        if ((resultStatus = intent.getStringExtra("resultStatus")) != null) {
            LogUtility_mtk.myLogDebug(KeyboardEmulator2DDecoder.TAG, "ResultDataBroadcastReceiver ==>  new ");
            barcodeResultCode = intent.getIntExtra("barcodeResultCode", -2);
            barcode = intent.getStringExtra("barcodeStringData");
            barcodeBytes = intent.getByteArrayExtra("barcodeByteData");
            barcodeDecodeTime = intent.getIntExtra("barcodeDecodeTime", -1);
            barcodeSymbology =  intent.getIntExtra("barcodeCode", -1);
            barcodeName= intent.getStringExtra("barcodeNAME");
        } else {//兼容以前的广播结果
            LogUtility_mtk.myLogDebug(KeyboardEmulator2DDecoder.TAG, "ResultDataBroadcastReceiver ==>  old ");
            barcode = intent.getStringExtra("data");
            barcodeBytes = intent.getByteArrayExtra("dataBytes");
            // In the older layout the status may be null. A null status is not "cancel", so such
            // results are still delivered.
            resultStatus = intent.getStringExtra("SCAN_STATE");
            barcodeDecodeTime = intent.getIntExtra("DecodeTime", -1);
            // The older layout has no symbology, so it stays -1.
            barcodeSymbology = -1;
            barcodeName =intent.getStringExtra("CODE_TYPE");

            // The result code is derived from the text. A broadcast with a "data" string gives 1,
            // and one without it gives -2.
            if (barcode != null) {
                barcodeResultCode = 1;
            } else {
                barcodeResultCode = -2;
            }
        }
        entity.setBarcodeBytesData(barcodeBytes);
        entity.setBarcodeSymbology(barcodeSymbology);
        entity.setBarcodeData(barcode);
        entity.setBarcodeName(barcodeName);
        entity.setDecodeTime(barcodeDecodeTime);
        entity.setResultCode(barcodeResultCode);

        if (LogUtility_mtk.isDebug()) {
            LogUtility_mtk.myLogDebug(KeyboardEmulator2DDecoder.TAG, "ResultDataBroadcastReceiver ==>  getBarcodeCode =" + entity.getBarcodeSymbology());
            LogUtility_mtk.myLogDebug(KeyboardEmulator2DDecoder.TAG, "ResultDataBroadcastReceiver ==>  getBarcodeData =" + entity.getBarcodeData());
            LogUtility_mtk.myLogDebug(KeyboardEmulator2DDecoder.TAG, "ResultDataBroadcastReceiver ==>  getBarcodeName =" + entity.getBarcodeName());
            LogUtility_mtk.myLogDebug(KeyboardEmulator2DDecoder.TAG, "ResultDataBroadcastReceiver ==>  getDecodeTime =" + entity.getDecodeTime());
            LogUtility_mtk.myLogDebug(KeyboardEmulator2DDecoder.TAG, "ResultDataBroadcastReceiver ==>  getResultCode =" + entity.getResultCode());
            // String concatenation of a byte array prints its type and hash code, not its
            // contents.
            LogUtility_mtk.myLogDebug(KeyboardEmulator2DDecoder.TAG, "ResultDataBroadcastReceiver ==>  getBarcodeBytesData =" + entity.getBarcodeBytesData());

        }
        // Calling equals on the literal also handles a null resultStatus, without an exception.
        if (!"cancel".equals(resultStatus)) {
            decoder.decodeCallback.onDecodeComplete(entity);
        }
    }
}
