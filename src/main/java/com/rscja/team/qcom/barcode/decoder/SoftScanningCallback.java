/*
 * Receives each SoftEngine scanning event, clears the decoder's scanning flag and posts the event
 * to its handler, returning 0 on every path. A success carries the AIM id, the barcode bytes and
 * the decode time in a bundle under what 1. Missing data posts what 7, and other events post their
 * own event code.
 */
package com.rscja.team.qcom.barcode.decoder;

import android.os.Bundle;
import android.os.Message;

import com.dawn.decoderapijni.SoftEngine;
import com.rscja.team.qcom.utility.LogUtility_qcom;
import com.rscja.utility.StringUtility;

import java.nio.ByteBuffer;
import java.util.Arrays;

class SoftScanningCallback implements SoftEngine.ScanningCallback {
    final SoftBarcodeDecoder owner;

    SoftScanningCallback(SoftBarcodeDecoder owner) {
        this.owner=owner;
    }
    @Override
    public int onScanningCallback(int eventCode, int eventParam, byte[] data, int length) {
        LogUtility_qcom.myLogDebug(this.owner.TAG, "onScanningCallback  eventCode=" + eventCode + "  length=" + length);
        // Cleared first, for every event, so startScan is accepted again whether the scan
        // succeeded or not.
        this.owner.scanning.set(false);
        if (data == null) {
            this.owner.sendMessage("onScanningCallback data==null ", 7);
            return 0;
        }
        // Event code 1 with data means success. The buffer starts with a NUL-terminated AIM id,
        // and the barcode bytes run from offset 128 up to length.
        if (eventCode == 1 && data.length > 0) {
            LogUtility_qcom.myLogDebug(this.owner.TAG, "原始数据 param2 =" + StringUtility.bytesHexString(data, length));
            // Counts bytes up to the first NUL. For example, data starting with "]Q1" followed by
            // 0 gives aimIdLength 3.
            int aimIdLength = 0;
            while (data[aimIdLength] != 0) {
                aimIdLength++;
            }
            long currentTimeMillis = System.currentTimeMillis();
            // Milliseconds since SoftBarcodeDecoder.startScan stamped lastScanTime.
            long decodeTime = currentTimeMillis - this.owner.lastScanTime;
            ByteBuffer byteBuffer = ByteBuffer.allocate(aimIdLength);
            byteBuffer.put(data, 0, aimIdLength);
            // Built with the platform default charset.
            String aimId = new String(byteBuffer.array());
            // For example, length = 140 yields 12 barcode bytes, offsets 128 to 139.
            byte[] msgBytes = Arrays.copyOfRange(data, 128, length);
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putInt("decodeTime", (int) decodeTime);
            bundle.putString("aimId", aimId);
            bundle.putByteArray("msgBytes", msgBytes);
            message.setData(bundle);
            message.what = 1;
            // Posted directly rather than through sendMessage, because the handler reads this
            // bundle's three keys.
            this.owner.handler.sendMessage(message);
            return 0;
        }
        // Other events are posted with their event code as what.
        this.owner.sendMessage("onScanningCallback event code:" + eventCode, eventCode);
        return 0;
    }
}
