package com.rscja.team.qcom.barcode.decoder;

import com.imagealgorithmlab.barcode.camera.DecoderLibrary;

class CoAsiaTimeoutCallback implements DecoderLibrary.DecodeLibraryTimeoutCallBack {

    CoAsiaTimeoutCallback(CoAsiaBarcodeDecoder owner){
    }
}
