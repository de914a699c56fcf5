/*
 * Runs on the main looper to create the shared DecoderLibrary for CoAsia2DDecoder.open, handing it
 * back through the owner's volatile fields.
 */
package com.rscja.team.mtk.barcode.decoder;

import android.content.Context;

import com.imagealgorithmlab.barcode.camera.DecoderLibrary;
import com.rscja.team.mtk.utility.LogUtility_mtk;

 class DecoderLoadTask implements Runnable {
    final CoAsia2DDecoder owner;
    final Context context;

    DecoderLoadTask(CoAsia2DDecoder coAsia2DDecoder, Context context) {
        this.owner = coAsia2DDecoder;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            LogUtility_mtk.myLogInfo(owner.tag, "222DecoderLibrary.sharedObject()");
            owner.decoderLibrary = DecoderLibrary.sharedObject(context);
            LogUtility_mtk.myLogInfo(owner.tag, " DecoderLibrary.sharedObject(context)    flag=" + true);
            // Set only after the assignment, so the polling open never sees true with a null
            // library; an exception leaves it false and open gives up after its wait.
            owner.libraryReady = true;
        } catch (Exception ex) {
            LogUtility_mtk.myLogInfo(owner.tag, "CoAsia2DDecoder ==> getDecoderLibrary ex=" + ex.toString());
        }
    }
 }
