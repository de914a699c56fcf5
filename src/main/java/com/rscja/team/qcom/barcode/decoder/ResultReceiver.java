/*
 * Turns a scan result broadcast into a BarcodeEntity for the KeyboardEmulatorDecoder callback. Two
 * extra layouts are read: a newer one marked by a resultStatus extra, and an older one. Missing
 * fields keep their defaults: -1 for symbology and decode time, and -2 for the result code.
 */
package com.rscja.team.qcom.barcode.decoder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rscja.deviceapi.entity.BarcodeEntity;
import com.rscja.team.qcom.utility.LogUtility_qcom;

class ResultReceiver extends BroadcastReceiver {
	final KeyboardEmulatorDecoder decoder;
	ResultReceiver(KeyboardEmulatorDecoder decoder) {
		this.decoder = decoder;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// With no callback set, the broadcast is ignored before any extras are read.
		if(decoder.decodeCallback==null) {
			return;
		}
		String barcodeData = null;
		byte[] barcodeBytesData = null;
		int barcodeCode = -1;
		String barcodeName = null;
		int decodeTime = -1;
		int resultCode = -2;

		String status = null;
		BarcodeEntity barcodeEntity = new BarcodeEntity();

		// 广播接收到数据,取出对应结果存储格式
		String stringExtra = intent.getStringExtra("resultStatus"); // 条码状态
		// In the newer layout the result code is used as sent, defaulting to -2 when absent.
		if (stringExtra != null) {// 新版广播
			LogUtility_qcom.myLogDebug(KeyboardEmulatorDecoder.TAG, "ResultDataBroadcastReceiver ==>  new ");
			status = stringExtra;
			resultCode = intent.getIntExtra("barcodeResultCode", -2);
			barcodeData = intent.getStringExtra("barcodeStringData");
			barcodeBytesData = intent.getByteArrayExtra("barcodeByteData"); // 条码原始数据
			decodeTime = intent.getIntExtra("barcodeDecodeTime", -1); // 耗时

			barcodeCode = intent.getIntExtra("barcodeCode", -1); // 条码类型Code
			barcodeName = intent.getStringExtra("barcodeNAME"); // 条码类型名称
		} else {// 老版的广播
			LogUtility_qcom.myLogDebug(KeyboardEmulatorDecoder.TAG, "ResultDataBroadcastReceiver ==>  old ");

			barcodeData = intent.getStringExtra("data");
			barcodeBytesData = intent.getByteArrayExtra("dataBytes"); // 条码原始数据
			status = intent.getStringExtra("SCAN_STATE");
			decodeTime = intent.getIntExtra("DecodeTime", -1); // 耗时

			barcodeName = intent.getStringExtra("CODE_TYPE");

			// The older layout has no result code or symbology, so success is inferred from the
			// data. An intent with data 123 gives code 1 and symbology -1, while an intent with no
			// data keeps code -2.
			if (barcodeData != null) {
				resultCode = 1;
			}
		}
		barcodeEntity.setBarcodeBytesData(barcodeBytesData);
		barcodeEntity.setBarcodeSymbology(barcodeCode);
		barcodeEntity.setBarcodeData(barcodeData);
		barcodeEntity.setBarcodeName(barcodeName);
		barcodeEntity.setDecodeTime(decodeTime);

		barcodeEntity.setResultCode(resultCode);

		// The field dump is built only in debug mode, which avoids the string concatenation
		// otherwise.
		if (LogUtility_qcom.isDebug()) {
			LogUtility_qcom.myLogDebug(KeyboardEmulatorDecoder.TAG,
					"ResultDataBroadcastReceiver ==>  getBarcodeCode =" + barcodeEntity.getBarcodeSymbology());
			LogUtility_qcom.myLogDebug(KeyboardEmulatorDecoder.TAG,
					"ResultDataBroadcastReceiver ==>  getBarcodeData =" + barcodeEntity.getBarcodeData());
			LogUtility_qcom.myLogDebug(KeyboardEmulatorDecoder.TAG,
					"ResultDataBroadcastReceiver ==>  getBarcodeName =" + barcodeEntity.getBarcodeName());
			LogUtility_qcom.myLogDebug(KeyboardEmulatorDecoder.TAG,
					"ResultDataBroadcastReceiver ==>  getDecodeTime =" + barcodeEntity.getDecodeTime());
			LogUtility_qcom.myLogDebug(KeyboardEmulatorDecoder.TAG,
					"ResultDataBroadcastReceiver ==>  getResultCode =" + barcodeEntity.getResultCode());
			LogUtility_qcom.myLogDebug(KeyboardEmulatorDecoder.TAG,
					"ResultDataBroadcastReceiver ==>  getBarcodeBytesData =" + barcodeEntity.getBarcodeBytesData());
		}
		// Only a status of cancel is suppressed. A null status, as in an older broadcast without
		// SCAN_STATE, is still delivered.
		if (!"cancel".equals(status)) {
			decoder.decodeCallback.onDecodeComplete(barcodeEntity);
		}
	}
}
