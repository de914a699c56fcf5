/*
 * Answers the com.hsm.barcode decoder's keep-going and multi-read callbacks with the worker's
 * scanning flag. Clearing that flag through stopScan or close therefore tells a running decode to
 * end. When no worker exists, both callbacks return true.
 */
package com.rscja.team.qcom.barcode.decoder;

import com.hsm.barcode.DecoderListener;
import com.rscja.team.qcom.utility.LogUtility_qcom;

class ScanListener implements DecoderListener {
        final Honeywell2DDecoder decoder;

        ScanListener(Honeywell2DDecoder decoder) {
            this.decoder = decoder;
        }

        public boolean onKeepGoingCallback() {
            if (decoder.scanThread != null) {
                LogUtility_qcom.myLogDebug(Honeywell2DDecoder.TAG, "getIsScaning()=" + decoder.scanThread.isScanning());
                return decoder.scanThread.isScanning();
            }
            return true;
        }

        public boolean onMultiReadCallback() {
            if (decoder.scanThread != null) {
                LogUtility_qcom.myLogDebug(Honeywell2DDecoder.TAG, "getIsScaning()=" + decoder.scanThread.isScanning());
                return decoder.scanThread.isScanning();
            }
            return true;
        }
    }
