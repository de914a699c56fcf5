/*
 * Runs on the main looper and handles messages posted by MobyDataDecoder: results, engine events
 * and decode timeouts. It reads the decoder's managers, timing and LED fields directly and reports
 * through the decoder's decodeCallback.
 */
package com.rscja.team.qcom.barcode.decoder;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.datalogic.iptech.evl.result.EvlResult;
import com.datalogic.iptech.evl.utils.EVLException;
import com.rscja.deviceapi.entity.BarcodeEntity;
import com.rscja.team.qcom.utility.LogUtility_qcom;

class ScanHandler extends Handler {
	final MobyDataDecoder decoder;

	public ScanHandler(MobyDataDecoder decoder, Looper mainLooper) {
		super(mainLooper);
		this.decoder = decoder;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MobyDataDecoder.DECODE_COMPLETE:
			LogUtility_qcom.myLogDebug(MobyDataDecoder.TAG, "handleMessage DECODE_COMPLETE ");
			// The pending timeout message is removed before reading, so a DECODE_TIMEOUT does not
			// follow a delivered result.
			decoder.cancelTimeout();
			try {
				EvlResult result = decoder.resultManager.GetResult();

				// Drains queued results until GetResult returns null, so one notification can
				// deliver several barcodes.
				while (result != null) {
					String resultStr = new String(result.stringValue, 0, result.stringLength);
					LogUtility_qcom.myLogDebug(MobyDataDecoder.TAG, "handleMessage DECODE_COMPLETE barcode=" + resultStr);
					if (decoder.decodeCallback != null) {
						// Elapsed time since startScan: a start at 1000 ms and a result at 1350 ms
						// report 350.
						int decodeTime = (int) (System.currentTimeMillis() - decoder.decodeStartTime);
						if (decoder.scanLed != null) {
							decoder.scanLed.blink();
						}
						BarcodeEntity barcodeEntity = new BarcodeEntity();
						barcodeEntity.setBarcodeBytesData(result.stringValue);
						barcodeEntity.setBarcodeData(resultStr);
						barcodeEntity.setDecodeTime(decodeTime);
						barcodeEntity.setResultCode(1);
						barcodeEntity.setBarcodeSymbology(result.symbology);

						decoder.decodeCallback.onDecodeComplete(barcodeEntity);
					} else {
						LogUtility_qcom.myLogDebug(MobyDataDecoder.TAG, "scanCallbackListener == null");
					}
					result = decoder.resultManager.GetResult();
				}

			} catch (EVLException ex) {
				// An engine exception ends the loop and is only printed.
				ex.printStackTrace();
			}

			break;
		case 1:// 事件处理
			try {
				int event = decoder.eventManager.GetEvent();
				// Reads events until GetEvent returns 0. Event 14 is only logged as a hardware
				// failure and does not update lastEvent.
				while (event != 0) {
					LogUtility_qcom.myLogDebug(MobyDataDecoder.TAG, "handleMessage ==>evEventManager Event received: " + event);

					if (event == 14) {
						LogUtility_qcom.myLogDebug(MobyDataDecoder.TAG, "handleMessage ==>evEventManager Hardware failure");

					} else {
						LogUtility_qcom.myLogDebug(MobyDataDecoder.TAG, "handleMessage ==>evEventManager lastEvent=" + decoder.lastEvent);
						decoder.lastEvent = event;
					}
					event = decoder.eventManager.GetEvent();
				}
			} catch (EVLException ex) {
				LogUtility_qcom.myLogErr(MobyDataDecoder.TAG, "handleMessage ==>evEventManager   EVLException  ex="+ ex.toString());
			}
			break;
		case MobyDataDecoder.DECODE_TIMEOUT:
			LogUtility_qcom.myLogDebug(MobyDataDecoder.TAG, "handleMessage timeout ");
			if (decoder.decodeCallback != null) {
				int decodeTime = (int) (System.currentTimeMillis() - decoder.decodeStartTime);
				// 解码超时
				BarcodeEntity barcodeEntity = new BarcodeEntity(0, decodeTime);
				// Result code 0 marks a timeout and carries the milliseconds elapsed since
				// startScan.
				decoder.decodeCallback.onDecodeComplete(barcodeEntity);
			} else {
				LogUtility_qcom.myLogDebug(MobyDataDecoder.TAG, "scanCallbackListener == null");
			}
			break;
		default:
			break;
		}
	}
}
