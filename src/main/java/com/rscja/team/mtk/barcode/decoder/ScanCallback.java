/*
 * Receives the soft engine's scan events and forwards them to SoftEngineDecoder's main-looper
 * handler. Event 0x0001 carries a raw buffer whose first bytes hold a zero-terminated aim id and
 * whose bytes from offset 128 up to length hold the barcode; the buffer is checked, split and
 * posted as what 1. A missing or short buffer goes out as what 7, and any other event code is
 * forwarded as its own message code.
 */
package com.rscja.team.mtk.barcode.decoder;

import android.os.Bundle;
import android.os.Message;

import com.dawn.decoderapijni.SoftEngine;
import com.rscja.team.mtk.utility.LogUtility_mtk;

import java.util.Arrays;

class ScanCallback implements SoftEngine.ScanningCallback {

    final SoftEngineDecoder owner;

    ScanCallback(SoftEngineDecoder owner){
        this.owner=owner;
    }

    @Override
    public int onScanningCallback(int eventCode, int eventParam, byte[] rawData, int length) {
        LogUtility_mtk.myLogDebug(owner.tag,"onScanningCallback  eventCode="+eventCode+"  length="+length);
        // Any event ends the current scan, so the flag is cleared first, before the buffer is
        // checked.
        owner.scanning.set(false);
        // 确保扫描回调的时候是获取到了解码数据
        if (eventCode == 0x0001){
            if (rawData == null) {
                owner.sendMsg("onScanningCallback data==null " ,7);

            }else if(rawData.length<length){
                owner.sendMsg("onScanningCallback 数据长度不够 " ,7);

            }else if(rawData.length<129){
                // At least 129 bytes are needed so that at least one byte follows the 128-byte
                // header.
                owner.sendMsg("onScanningCallback 数据长度不够 " ,7);

            }else {
                // the aim id ends at the first zero byte
                int index = 0;
                while (rawData[index] != 0) {
                    index++;
                }
                if(owner.scanLed!=null) owner.scanLed.blink();

                // Elapsed time since startScan set scanStartTime, cast to int for the bundle.
                long decodeTime=System.currentTimeMillis()-owner.scanStartTime;
                String aimId = new String(rawData, 0, index);
                // Barcode bytes run from offset 128 up to length, exclusive, so a length of 140
                // gives 12 bytes; length was already checked not to exceed the buffer.
                byte[] msgBytes = Arrays.copyOfRange(rawData, 128, length);
                Message message = new Message();
                Bundle data  = new Bundle();
                data.putInt("decodeTime",(int)decodeTime);
                data.putString("aimId", aimId);
                data.putByteArray("msgBytes", msgBytes);
                message.setData(data);
                message.what = 1;
                owner.handler.sendMessage(message);
            }
        } else {
            // Every event code other than 0x0001 is posted as its own what.
            owner.sendMsg("onScanningCallback event code:" + eventCode ,eventCode);
        }
        return 0;
    }
}
