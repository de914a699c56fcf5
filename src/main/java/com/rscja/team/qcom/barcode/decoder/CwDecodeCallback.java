package com.rscja.team.qcom.barcode.decoder;

import com.rscja.cwq.decodeapi.DecodeCallback;

/**
 * Adapter registered with the CW native decoder in place of the caller's DecodeCallback.
 */
class CwDecodeCallback implements DecodeCallback {

    CwDecodeCallback(CwBarcodeDecoder owner) {
    }
}
