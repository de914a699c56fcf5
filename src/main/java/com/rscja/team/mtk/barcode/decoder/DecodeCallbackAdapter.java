package com.rscja.team.mtk.barcode.decoder;

import com.rscja.cwq.decodeapi.DecodeCallback;

/**
 * Decode Callback adapter
 */
 class DecodeCallbackAdapter implements DecodeCallback {
    /**
     * One adapter is created per CW2DSoftDecoder and registered with the library as its decode
     * callback.
     */
    DecodeCallbackAdapter(CW2DSoftDecoder CW2DSoftDecoder) {

    }
 }
