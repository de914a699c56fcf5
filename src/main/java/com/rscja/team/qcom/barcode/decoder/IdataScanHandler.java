/*
 * Receives idata scan messages on the main looper and turns them into BarcodeEntity callbacks on
 * the owning IdataDecoder. Message 4080 carries a result and 4081 is the delayed timeout posted by
 * IdataDecoder. Results release the decoder's idle flag and cancel its timeout; a timeout stops
 * the scan. Any other message code is ignored.
 */
package com.rscja.team.qcom.barcode.decoder;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.rscja.deviceapi.entity.BarcodeEntity;
import com.rscja.team.qcom.utility.LogUtility_qcom;

import java.util.Arrays;

class IdataScanHandler extends Handler {

    final IdataDecoder decoder;

    public IdataScanHandler(IdataDecoder decoder, Looper looper) {
        super(looper);
        this.decoder = decoder;
    }

    @Override
    public void handleMessage(Message msg) {
        long endTime = System.currentTimeMillis();
        // Measured against the decoder's start stamp when the message arrives, so it includes the
        // time the message spent in the queue.
        int decodeTime = (int) (endTime - decoder.decodeStartTime);
        if (LogUtility_qcom.isDebug()) {
            LogUtility_qcom.myLogDebug(IdataDecoder.TAG, "handleMessage StartTime"+decoder.decodeStartTime+"  endTime="+endTime+"  decodeTime ="+decodeTime+"   msg.what="+msg.what);
        }
        switch (msg.what) {
            // decode result
            case 4080: {
                // Releasing the idle flag and cancelling the timeout come first, so a new scan is
                // allowed even when no callback is set.
                decoder.isIdle.set(true);
                decoder.removeTimeOutMessages();
                int length = msg.arg1;
                if (length > 0) {
                    // msg.arg1 gives the valid length and msg.obj the buffer; a 256-byte buffer
                    // with arg1 = 12 yields 12 bytes.
                    byte[] data = Arrays.copyOf((byte[]) msg.obj, length);
                    int barcodeType = msg.arg2;
                    if (LogUtility_qcom.isDebug()) {
                        LogUtility_qcom.myLogDebug(IdataDecoder.TAG, "handleMessage decode success"
                                + "  dataLen=" + length
                                + "  symbology=" + barcodeType
                                + "  data=" + new String(data)
                        );
                    }

                    if (decoder.decodeCallback != null) {
                        if(decoder.scanLed != null){
                            decoder.scanLed.blink();
                        }

                        BarcodeEntity entity = new BarcodeEntity();
                        entity.setBarcodeBytesData(data);
                        // The bytes are decoded with the platform's default charset.
                        entity.setBarcodeData(new String(data,0,data.length));
                        entity.setDecodeTime(decodeTime);
                        entity.setResultCode(1);
                        entity.setBarcodeSymbology(barcodeType);
                        decoder.decodeCallback.onDecodeComplete(entity);
                        return;
                    }
                } else {
                    LogUtility_qcom.myLogDebug(IdataDecoder.TAG, "handleMessage decode fail ");
                    if (decoder.decodeCallback != null) {
                        // A length of zero or less is reported with result code -2 and the elapsed
                        // time.
                        BarcodeEntity entity = new BarcodeEntity(-2,decodeTime);
                        decoder.decodeCallback.onDecodeComplete(entity);
                        return;
                    }
                }
                // Reached only when no callback is set, whether the scan succeeded or failed.
                LogUtility_qcom.myLogDebug(IdataDecoder.TAG, "scanCallbackListener == null");
            }
            break;

            // decode timeout
            case 4081: {
                LogUtility_qcom.myLogDebug(IdataDecoder.TAG, "handleMessage timeout ConstantUtil.BCRDR_MSG_DECODE_TIMEOUT");
                // stopScan cancels the timer, calls d() on the scanner and marks the decoder idle.
                decoder.stopScan();
            }
            break;

        }
    }
}
