/*
 * Runs on the main looper and turns ScanThread's message codes into BarcodeEntity callbacks on the
 * Honeywell decoder's decodeCallback, which it reaches through scanThread.decoder. Code 1 carries
 * a barcode; codes 0, -1 and -2 become failure entities with result codes 0, -1 and -3. arg2
 * always holds the decode time in ms.
 */
package com.rscja.team.qcom.barcode.decoder;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.rscja.deviceapi.entity.BarcodeEntity;
import com.rscja.team.qcom.utility.LogUtility_qcom;

class ScanThreadHandler extends Handler {
        final ScanThread scanThread;

        ScanThreadHandler(ScanThread scanThread, Looper looper, Honeywell2DDecoder decoder) {
            super(looper);
            this.scanThread = scanThread;
        }

        public void handleMessage(Message message) {
            int decodeTime = message.arg2;
            switch (message.what) {
                //成功
                case 1:
                    LogUtility_qcom.myLogDebug(Honeywell2DDecoder.TAG, "handler decode success");
                    if (scanThread.decoder.decodeCallback != null) {
                        // For code 1, obj holds the decoded bytes and arg1 the sign-extended
                        // barcode ID byte, used as the symbology.
                        byte[] barcodeBytes = (byte[]) message.obj;
                        int barcodeId = message.arg1;

                        if (LogUtility_qcom.isDebug()) {
                            LogUtility_qcom.myLogDebug(Honeywell2DDecoder.TAG, "handler barcodeId =" + barcodeId);
                            LogUtility_qcom.myLogDebug(Honeywell2DDecoder.TAG, "handler decodeTime =" + decodeTime);
                            LogUtility_qcom.myLogDebug(Honeywell2DDecoder.TAG, "handler barcode =" + new String(barcodeBytes));
                        }

                        // The LED blinks only for successes that have a callback, just before the
                        // callback runs.
                        if (scanThread.decoder.scanLed != null) {
                            scanThread.decoder.scanLed.blink();
                        }

                        BarcodeEntity entity = new BarcodeEntity();
                        entity.setBarcodeBytesData(barcodeBytes);
                        // The text is decoded with the platform's default charset, and the raw
                        // bytes are kept next to it in the entity.
                        entity.setBarcodeData(new String(barcodeBytes, 0, barcodeBytes.length));
                        entity.setDecodeTime(decodeTime);
                        entity.setResultCode(1);
                        entity.setBarcodeSymbology(barcodeId);
                        scanThread.decoder.decodeCallback.onDecodeComplete(entity);
                        return;
                    }
                    break;

                //解码超时
                case 0:
                    LogUtility_qcom.myLogDebug(Honeywell2DDecoder.TAG, "handler decode fail timeOut   decodeTime=" + decodeTime);
                    if (scanThread.decoder.decodeCallback != null) {
                        BarcodeEntity entity = new BarcodeEntity(0, decodeTime);
                        scanThread.decoder.decodeCallback.onDecodeComplete(entity);
                        return;
                    }
                    break;
                //取消
                case -1:
                    LogUtility_qcom.myLogDebug(Honeywell2DDecoder.TAG, "handler decode cancel   decodeTime=" + decodeTime);
                    if (scanThread.decoder.decodeCallback != null) {
                        BarcodeEntity entity = new BarcodeEntity(-1, decodeTime);
                        scanThread.decoder.decodeCallback.onDecodeComplete(entity);
                        return;
                    }
                    break;

                //其他失败
                case -2:
                    LogUtility_qcom.myLogDebug(Honeywell2DDecoder.TAG, "handler decode fail decodeTime=" + decodeTime);
                    if (scanThread.decoder.decodeCallback != null) {
                        // Code -2 from the worker is reported with result code -3, not -2.
                        BarcodeEntity entity = new BarcodeEntity(-3, decodeTime);
                        scanThread.decoder.decodeCallback.onDecodeComplete(entity);
                        return;
                    }
                    break;

                // any other message code is ignored without a callback
                default:
                    return;
            }
            // Reached only when a known code arrives while decodeCallback is null.
            LogUtility_qcom.myLogDebug(Honeywell2DDecoder.TAG, "handler scanCallbackListener ==  null");

        }
    }
