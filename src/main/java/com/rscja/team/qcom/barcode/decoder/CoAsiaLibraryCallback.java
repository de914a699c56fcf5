package com.rscja.team.qcom.barcode.decoder;

import com.imagealgorithmlab.barcode.camera.DecoderLibrary;

class CoAsiaLibraryCallback implements DecoderLibrary.DecoderLibraryCallBack {

    CoAsiaLibraryCallback(CoAsiaBarcodeDecoder owner){
    }
}
