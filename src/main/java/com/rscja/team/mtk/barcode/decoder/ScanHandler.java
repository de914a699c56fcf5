package com.rscja.team.mtk.barcode.decoder;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.rscja.deviceapi.entity.BarcodeEntity;
import com.rscja.team.mtk.utility.LogUtility_mtk;

import java.util.Arrays;

class ScanHandler extends Handler {

    final Idata2DSoftDecoder decoder;

    public ScanHandler(Idata2DSoftDecoder decoder, Looper looper) {
        super(looper);
        this.decoder = decoder;
    }

    @Override
    public void handleMessage(Message msg) {
        long l = System.currentTimeMillis();
        int decodeTime = (int) (l - decoder.decodeStartTime);
        if (LogUtility_mtk.isDebug()) {
            LogUtility_mtk.myLogDebug(Idata2DSoftDecoder.TAG, "handleMessage StartTime" + decoder.decodeStartTime + "  endTime=" + l + "  decodeTime =" + decodeTime + "   msg.what=" + msg.what);
        }
        switch (msg.what) {
            // decode result
            case 4080:
                decoder.isIdle.set(true);
                decoder.removeTimeOutMessages2();
                if (msg.arg1 > 0) {

                    byte decodeData[] = (byte[]) msg.obj;
                    decodeData = Arrays.copyOf(decodeData, msg.arg1);
                    int symbology = msg.arg2;
                    if (LogUtility_mtk.isDebug()) {
                        LogUtility_mtk.myLogDebug(Idata2DSoftDecoder.TAG, "handleMessage decode success dataLen=" + msg.arg1 + "  symbology=" + symbology + "  data=" + new String(decodeData));
                    }
                    if (decoder.decodeCallback != null) {

                        if (decoder.scanLed != null)
                            decoder.scanLed.blink();

                        BarcodeEntity _DataResult = new BarcodeEntity();
                        _DataResult.setBarcodeBytesData(decodeData);
                        _DataResult.setBarcodeData(new String(decodeData, 0, decodeData.length));
                        _DataResult.setDecodeTime(decodeTime);
                        _DataResult.setResultCode(1);
                        _DataResult.setBarcodeSymbology(symbology);
                        decoder.decodeCallback.onDecodeComplete(_DataResult);

                    } else {
                        LogUtility_mtk.myLogDebug(Idata2DSoftDecoder.TAG, "scanCallbackListener == null");
                    }
                } else {
                    LogUtility_mtk.myLogDebug(Idata2DSoftDecoder.TAG, "handleMessage decode fail ");

                    if (decoder.decodeCallback != null) {
                        BarcodeEntity _DataResult = new BarcodeEntity(-2, decodeTime);
                        decoder.decodeCallback.onDecodeComplete(_DataResult);
                    } else {
                        LogUtility_mtk.myLogDebug(Idata2DSoftDecoder.TAG, "scanCallbackListener == null");
                    }
                }
                break;
            // decode timeout
            case 4081:
                LogUtility_mtk.myLogDebug(Idata2DSoftDecoder.TAG, "handleMessage timeout ConstantUtil.BCRDR_MSG_DECODE_TIMEOUT");
                decoder.stopScan();
                break;
        }
    }

}
