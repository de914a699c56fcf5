package com.rscja.team.mtk.barcode.decoder;

import vendor.mediatek.hardware.zebra.V1_0.IZebraScannerCallback;

/**
 * Registered with the service in open(). The decoder argument is not stored.
 */
class ZebraScannerCallback extends IZebraScannerCallback.Stub {

    ZebraScannerCallback(Zebra2DDecoder decoder) {
    }
}
