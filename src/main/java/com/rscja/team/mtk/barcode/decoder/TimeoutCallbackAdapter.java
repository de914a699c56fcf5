package com.rscja.team.mtk.barcode.decoder;

import com.imagealgorithmlab.barcode.camera.DecoderLibrary;

 class TimeoutCallbackAdapter implements DecoderLibrary.DecodeLibraryTimeoutCallBack {
    /**
     * Registered as the timeout callback each time CoAsia2DDecoder opens.
     */
    TimeoutCallbackAdapter(CoAsia2DDecoder coAsia2DDecoder) {
    }
 }
