package com.rscja.team.mtk.barcode.decoder;

import com.imagealgorithmlab.barcode.camera.DecoderLibrary;

 class DecoderCallbackAdapter implements DecoderLibrary.DecoderLibraryCallBack {
    /**
     * Registered as the decode callback each time CoAsia2DDecoder opens.
     */
    DecoderCallbackAdapter(CoAsia2DDecoder coAsia2DDecoder) {
    }
 }
