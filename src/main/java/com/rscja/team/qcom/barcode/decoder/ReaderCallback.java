/*
 * Receives the reader's decode results for ZebraBarcodeDecoder and marks it idle again. Each
 * outcome becomes either deliverResult calls with payload bytes or a BarcodeEntity with a status
 * code sent to the owner's DecodeCallback. The symbology picks one of three payload shapes: passed
 * through, repacked from length-prefixed segments, or parsed as a GS/RS field message with
 * BarcodeMessageParser. Decode time is counted from the owner's startTime, which startScan sets.
 */
package com.rscja.team.qcom.barcode.decoder;

import com.rscja.deviceapi.entity.BarcodeEntity;
import com.rscja.team.qcom.utility.LogUtility_qcom;
import com.zebra.adc.decoder.BarCodeReader;

class ReaderCallback implements BarCodeReader.DecodeCallback {
    final ZebraBarcodeDecoder owner;

    ReaderCallback(ZebraBarcodeDecoder owner) {
        this.owner = owner;
    }

    /**
     * Reader events are ignored.
     */
    public void onEvent(int event, int info, byte[] data, BarCodeReader bcr) {
    }

    public void onDecodeComplete(int symbology, int length, byte[] data, BarCodeReader bcr) {
        LogUtility_qcom.myLogDebug(ZebraBarcodeDecoder.TAG, "onDecodeComplete() length=" + length + "  symbology=" + symbology);
        // Set before anything is delivered, so the owner accepts a new startScan after any result,
        // cancel or error.
        this.owner.idle.set(true);
        BarcodeEntity barcodeEntity;
        // This status is only logged; neither data nor a status entity is sent.
        if (length == -3) {
            LogUtility_qcom.myLogDebug(ZebraBarcodeDecoder.TAG, "onDecodeComplete() DECODE_STATUS_MULTI_DEC_COUNT ");
        } else {
            int decodeTime = (int) (System.currentTimeMillis() - this.owner.startTime);
            if (length > 0) {
                if (symbology == 105) {
                    this.owner.deliverResult(data, length, symbology, decodeTime);
                } else if (symbology != 181) {
                    // Byte 0 replaces the symbology and byte 1 counts segments. Each segment skips
                    // two bytes, reads a length byte, then copies that many bytes. Example:
                    // [s,2,a,b,3,x,y,z,c,d,1,w] yields xyzw with length 4. A zero follows the
                    // copied bytes in val, which is sized like data.
                    if (symbology == 153) {
                        symbology = data[0];
                        byte numChars = data[1];
                        byte[] val = new byte[data.length];
                        int valOffset = 0;
                        int srcOfs = 2;
                        int n = 0;

                        for(; n < numChars; ++n) {
                            srcOfs += 2;
                            int charLen = data[srcOfs++];
                            System.arraycopy(data, srcOfs, val, valOffset, charLen);
                            valOffset += charLen;
                            srcOfs += charLen;
                        }

                        val[valOffset] = 0;
                        data = val;
                        length = valOffset;
                    }

                    this.owner.deliverResult(data, length, symbology, decodeTime);
                } else {
                    // The header and trailer checks only log; parsing goes on from offset 9 either
                    // way.
                    if (data[4] != 0) {
                        LogUtility_qcom.myLogDebug(ZebraBarcodeDecoder.TAG, "OnDecodeComplete: Invalid Msg Type");
                    }

                    if (data[5] != 91 || data[6] != 41 || data[7] != 62 || data[8] != 30) {
                        LogUtility_qcom.myLogDebug(ZebraBarcodeDecoder.TAG, "OnDecodeComplete: Invalid Msg Header");
                    }

                    if (data[length - 1] != 4) {
                        LogUtility_qcom.myLogDebug(ZebraBarcodeDecoder.TAG, "OnDecodeComplete: Invalid Msg Trailer");
                    }

                    int startAt = 9;
                    BarcodeMessageParser parser = new BarcodeMessageParser(this.owner, data, startAt);
                    String barCode = "BarCode";

                    // Each field named BarCode (any case) with positive length is delivered
                    // without its first data byte, so one message can give several results. A
                    // length of 6 sends 5 bytes starting at dataOffset + 1.
                    while(parser.parseNext()) {
                        if (parser.getBarcodeData().equalsIgnoreCase(barCode) && parser.getDataLength() > 0) {
                            byte[] barcodeStripped = new byte[parser.getDataLength() - 1];
                            System.arraycopy(data, parser.getDataOffset() + 1, barcodeStripped, 0, parser.getDataLength() - 1);
                            this.owner.deliverResult(barcodeStripped, parser.getDataLength() - 1, symbology, decodeTime);
                        }
                    }
                }
            } else if (this.owner.decodeCallback != null) {
                // A length of -1 gives result code -1 (logged as cancel), 0 gives 0 (timeout), and
                // any other non-positive length gives -2. None of these carry barcode data.
                if (length == -1) {
                    LogUtility_qcom.myLogDebug(ZebraBarcodeDecoder.TAG, "onDecodeComplete cancel decodeTime=" + decodeTime + " symbology=" + symbology);
                    barcodeEntity = new BarcodeEntity(-1, decodeTime);
                } else if (length == 0) {
                    LogUtility_qcom.myLogDebug(ZebraBarcodeDecoder.TAG, "onDecodeComplete timeout decodeTime=" + decodeTime + " symbology=" + symbology);
                    barcodeEntity = new BarcodeEntity(0, decodeTime);
                } else {
                    LogUtility_qcom.myLogDebug(ZebraBarcodeDecoder.TAG, "onDecodeComplete faile decodeTime=" + decodeTime + " symbology=" + symbology);
                    barcodeEntity = new BarcodeEntity(-2, decodeTime);
                }

                this.owner.decodeCallback.onDecodeComplete(barcodeEntity);
            } else {
                LogUtility_qcom.myLogDebug(ZebraBarcodeDecoder.TAG, "onDecodeComplete == null");
            }

        }
    }
}
