/*
 * Scans a decoder message from a start offset for each "09" indicator and reads the GS-separated
 * fields that follow it. A successful parseNext call stores the field name, the decimal data
 * length and the data offset for the getters. It then moves the position past the data, so
 * repeated calls walk the message until the EOT byte.
 */
package com.rscja.team.qcom.barcode.decoder;

import com.rscja.team.qcom.utility.LogUtility_qcom;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// Separators in the message: 4 = EOT, 29 = GS, 30 = RS.
class BarcodeMessageParser {
    private int position;
    private byte[] buffer;
    /**
     * Holds the name field, not the payload; ReaderCallback compares it with a field name.
     */
    private String barcodeData;
    private int dataLength;
    private int dataOffset;

    public BarcodeMessageParser(ZebraBarcodeDecoder owner, byte[] input, int sourceOffset) {
        this.buffer = input;
        this.position = sourceOffset;
    }

    public int getDataOffset() {
        return this.dataOffset;
    }

    public int getDataLength() {
        return this.dataLength;
    }

    public String getBarcodeData() {
        return this.barcodeData;
    }

    public boolean parseNext() {
        boolean moreBarcodes;
        // Moves on to the next "09" indicator, or stops at EOT.
        for (moreBarcodes = false; !moreBarcodes && this.buffer[this.position] != 4; ) {
            // The byte after a '0' is also read, so the buffer must end with EOT for the scan to
            // stop inside it.
            moreBarcodes = this.buffer[this.position] == '0' && this.buffer[this.position + 1] == '9';
            if (!moreBarcodes) {
                this.position++;
            }
        }

        if (!moreBarcodes) {
            return false;
        } else {
            this.position += 2;
            // The boxed copy lets List.indexOf find GS bytes, and it is rebuilt from the whole
            // buffer for each indicator.
            Byte[] byteBuffer = new Byte[this.buffer.length];
            int j = 0;
            for (byte value : this.buffer) {
                byteBuffer[j++] = value;
            }

            List<Byte> byteList = new ArrayList<>(Arrays.asList(byteBuffer));
            if (this.buffer[this.position] != 29) {
                LogUtility_qcom.myLogDebug(ZebraBarcodeDecoder.TAG, "expecting Gs after indicator");
            }

            // Layout: GS name GS skipped field GS length GS data RS. Each search looks only 20
            // bytes ahead. If GS is not found, indexOf gives -1 and the start stays at the search
            // position.
            int nameStart = this.position + byteList.subList(this.position, this.position + 20).indexOf((byte) 29) + 1;
            int nameEnd = byteList.subList(nameStart, nameStart + 20).indexOf((byte) 29) + nameStart;
            byte[] nameBytes = Arrays.copyOfRange(this.buffer, nameStart, nameEnd);
            this.barcodeData = new String(nameBytes);
            int lengthSearch = nameEnd + 1;
            int lengthStart = byteList.subList(lengthSearch, lengthSearch + 20).indexOf((byte) 29) + lengthSearch + 1;
            int lengthEnd = byteList.subList(lengthStart, lengthStart + 20).indexOf((byte) 29) + lengthStart;
            byte[] lengthBytes = Arrays.copyOfRange(this.buffer, lengthStart, lengthEnd);
            // A non-numeric length field makes parseInt throw out of parseNext.
            this.dataLength = Integer.parseInt(new String(lengthBytes));
            this.dataOffset = lengthEnd + 1;
            // Keeps dataOffset + dataLength inside the buffer for the RS check. With a 50-byte
            // buffer and dataOffset 40, dataLength is at most 9, which puts RS at index 49.
            if (this.dataLength < 0 || this.dataOffset >= this.buffer.length
                    || this.dataLength > this.buffer.length - this.dataOffset - 1) {
                LogUtility_qcom.myLogDebug(ZebraBarcodeDecoder.TAG, "data length out of range");
                return false;
            }
            // A missing RS is only logged; the field is still returned.
            if (this.buffer[this.dataOffset + this.dataLength] != 30) {
                LogUtility_qcom.myLogDebug(ZebraBarcodeDecoder.TAG, "expecting Rs after indicator");
            }

            // Steps past the data and its RS, so the next call starts after this field.
            this.position = this.dataOffset + this.dataLength + 1;
            return true;
        }
    }
}
