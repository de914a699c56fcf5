/*
 * Connects the owner's HSM decoder library when run, logging rather than rethrowing any exception,
 * and HsmDecoder.open posts it to the main looper inside a FutureTask and waits on it.
 */
package com.rscja.team.mtk.barcode.decoder;

import com.rscja.team.mtk.utility.LogUtility_mtk;

class ConnectTask implements Runnable {

    final HsmDecoder owner;

    ConnectTask(HsmDecoder owner) {
        this.owner=owner;
    }

    @Override
    public void run() {
        try {
            owner.decoder.connectDecoderLibrary();
        }
        catch(Exception ex) {
            LogUtility_mtk.myLogInfo(HsmDecoder.TAG, "HSM ==> connectDecoderLibrary ex="+ex.toString());
        }
    }


}
