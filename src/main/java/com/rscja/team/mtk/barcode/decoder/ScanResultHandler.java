/*
 * Delivers ScanThread's decode outcomes to the HsmDecoder callback on the main looper. Each
 * message carries the elapsed decode time in arg2. what 1 also carries the barcode bytes in obj
 * and the symbology id in arg1, while 0, -1 and -2 are the failure codes decodeOnce maps from
 * decoder errors. Results are dropped with a log line when no callback is set, and other message
 * codes match no case and are ignored.
 */
package com.rscja.team.mtk.barcode.decoder;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.rscja.deviceapi.entity.BarcodeEntity;
import com.rscja.team.mtk.utility.LogUtility_mtk;

class ScanResultHandler extends Handler {

    final ScanThread owner;

    ScanResultHandler(ScanThread owner, Looper looper, HsmDecoder hsmDecoder) {
       super(looper);
        this.owner=owner;
     }

	@Override
	public void handleMessage(Message msg) {
    int timeLen = msg.arg2;
    BarcodeEntity entity;
		switch (msg.what) {
			// decodeOnce sends 0 for decoder error code 5.
			case 0:
				LogUtility_mtk.myLogDebug(HsmDecoder.TAG, "handler decode fail timeOut   decodeTime="+timeLen);
				if(owner.decoder.callback != null) {
					// Built from result code 0 and the elapsed time.
					entity=new BarcodeEntity(0,timeLen);
					owner.decoder.callback.onDecodeComplete(entity);
				} else {
					LogUtility_mtk.myLogDebug(HsmDecoder.TAG, "handler scanCallbackListener ==  null");
				}

                break;
            case 1:
                LogUtility_mtk.myLogDebug(HsmDecoder.TAG, "handler decode success");
                if(owner.decoder.callback != null) {
                    byte[] data  = (byte[]) msg.obj;
                    int barcodeId  = msg.arg1;
                    if(LogUtility_mtk.isDebug()) {
                        LogUtility_mtk.myLogDebug(HsmDecoder.TAG, "handler barcodeId ="+barcodeId);
                        LogUtility_mtk.myLogDebug(HsmDecoder.TAG, "handler decodeTime ="+timeLen);
                        LogUtility_mtk.myLogDebug(HsmDecoder.TAG, "handler barcode ="+new String(data));
                    }

                    // The LED blinks only on a successful decode, and only when open found a scan
                    // LED.
                    if(owner.decoder.scanLed!=null) owner.decoder.scanLed.blink();

                    entity=new BarcodeEntity();
                    entity.setBarcodeBytesData(data);
                    // Decodes the whole array with the platform default charset.
                    entity.setBarcodeData(new String(data, 0, data.length));
                    entity.setDecodeTime(timeLen);
                    entity.setResultCode(1);//设置条码解码结果
                    entity.setBarcodeSymbology(barcodeId);//设置条码类型
                    owner.decoder.callback.onDecodeComplete(entity);
                } else {
                    LogUtility_mtk.myLogDebug(HsmDecoder.TAG, "handler scanCallbackListener ==  null");
                }

                break;
            // decodeOnce sends -1 for decoder error code 11.
            case -1:
                LogUtility_mtk.myLogDebug(HsmDecoder.TAG, "handler decode cancel   decodeTime="+timeLen);
                if(owner.decoder.callback != null) {
                    entity=new BarcodeEntity(-1,timeLen);
                    owner.decoder.callback.onDecodeComplete(entity);
                } else {
                    LogUtility_mtk.myLogDebug(HsmDecoder.TAG, "handler scanCallbackListener ==  null");
                }

                break;

            case -2:
                LogUtility_mtk.myLogDebug(HsmDecoder.TAG, "handler decode fail decodeTime="+timeLen);
                if(owner.decoder.callback != null) {
                    // decodeOnce sends -2 for decoder error code 6, and here it is reported with
                    // result code -3.
                    entity=new BarcodeEntity(-3,timeLen);
                    owner.decoder.callback.onDecodeComplete(entity);
                } else {
                    LogUtility_mtk.myLogDebug(HsmDecoder.TAG, "handler scanCallbackListener ==  null");
                }
                break;
        }
  }

  }
