package com.rscja.cwq.decodeapi;

/**
 * Stand-in for the CW decoder SDK's callback (the engine can't be had here): resultCode 1 with
 * the barcode, 0 at the timeout; decodeTime in ms from the start of the scan.
 */
public interface DecodeCallback {
    void onDecodeComplete(int resultCode, int symbology, byte[] data, int decodeTime);
}
