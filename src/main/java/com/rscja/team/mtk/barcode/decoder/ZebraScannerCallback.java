package com.rscja.team.mtk.barcode.decoder;

import vendor.mediatek.hardware.zebra.V1_0.IZebraScannerCallback;

/**
 * Registered with the service in open(). Results are handled as on the reader path, by
 * ZebraDecodeCallback.
 */
class ZebraScannerCallback extends IZebraScannerCallback.Stub {

    final ZebraDecodeCallback results;

    ZebraScannerCallback(Zebra2DDecoder decoder) {
        results = new ZebraDecodeCallback(decoder);
    }

    @Override
    public void onDecodeComplete(int symbology, int length, byte[] data) {
        results.onDecodeComplete(symbology, length, data, null);
    }
}
