/*
 * Answers the HSM decoder's multi-read and keep-going queries with whether the owner's ScanThread
 * is still scanning, so clearing that flag through stopScan or close makes both answer false; with
 * no scan thread both answer true.
 */
package com.rscja.team.mtk.barcode.decoder;

import com.hsm.barcode.DecoderListener;
import com.rscja.team.mtk.utility.LogUtility_mtk;

class DecoderListenerImpl implements DecoderListener {
    final HsmDecoder owner;
    DecoderListenerImpl(HsmDecoder owner) {
        this.owner=owner;
    }

    @Override
    public boolean onMultiReadCallback() {

        if(owner.scanThread != null) {
            LogUtility_mtk.myLogDebug(HsmDecoder.TAG, "getIsScaning()="+owner.scanThread.isScanning());
            return owner.scanThread.isScanning();
        }

        return true;
    }

    @Override
    public boolean onKeepGoingCallback() {
        if(owner.scanThread != null) {
            LogUtility_mtk.myLogDebug(HsmDecoder.TAG, "getIsScaning()="+owner.scanThread.isScanning());
            return owner.scanThread.isScanning();
        }

        return true;
    }
}
