/*
 * Runs the single worker loop for Honeywell2DDecoder. The loop sleeps on lock until scanBarcode
 * sets scanning and notifies it, then runs one blocking waitForDecode. It posts the outcome to a
 * ScanThreadHandler on the main looper and clears scanning so that the next scan can start.
 * scanning is volatile because it is shared with the caller threads and with ScanListener;
 * exitThread ends the loop.
 */
package com.rscja.team.qcom.barcode.decoder;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.hsm.barcode.DecoderException;
import com.rscja.team.qcom.utility.LogUtility_qcom;

class ScanThread implements Runnable {
        final Honeywell2DDecoder decoder;
        /**
         * The loop condition; exitThread clears it.
         */
        private boolean running = false;
        private volatile boolean scanning = false;
        private Object lock = new Object();
        private Handler handler = null;

        public ScanThread(Honeywell2DDecoder decoder, Context context) {
            this.decoder = decoder;
            running = true;
            // Bound to the main looper of the context given to open, so results are delivered on
            // the main thread.
            handler = new ScanThreadHandler(this, context.getMainLooper(), decoder);
        }

        final void exitThread() {
            LogUtility_qcom.myLogDebug(Honeywell2DDecoder.TAG, "exitThread");
            // Clearing scanning first makes ScanListener end any running decode. notifyAll then
            // wakes an idle wait, so the loop sees running as false.
            this.scanning = false;
            this.running = false;
            synchronized (this.lock) {
                this.lock.notifyAll();
            }
        }

        final boolean scanBarcode() {
            LogUtility_qcom.myLogDebug(Honeywell2DDecoder.TAG, "scanBarcode");
            if (!decoder.isOpen()) {
                LogUtility_qcom.myLogDebug(Honeywell2DDecoder.TAG, "扫描头未打开");
                return false;
            } else if (!scanning) {
                // The flag is set before notifyAll, and run checks it before waiting, so a notify
                // that arrives before the wait is not lost.
                this.scanning = true;
                synchronized (this.lock) {
                    this.lock.notifyAll();
                }
                return true;
            } else {
                LogUtility_qcom.myLogDebug(Honeywell2DDecoder.TAG, "还在扫描中!");
                return false;
            }
        }

        final void stopBarcode() {
            LogUtility_qcom.myLogDebug(Honeywell2DDecoder.TAG, "stopBarcode");
            // Does not notify the loop; the running decode ends when ScanListener reports the
            // cleared flag.
            this.scanning = false;
        }

        private void decodeBarcode() {
            // Covers a wake-up caused by exitThread, or a stop that arrives before the loop gets
            // here.
            if (!scanning) {
                LogUtility_qcom.myLogDebug(Honeywell2DDecoder.TAG, "扫描中!");
                return;
            }

            // error codes not mapped below are posted as 2, which the handler ignores
            int retErrType = 2;
            Message scanMsg = null;
            try {
                LogUtility_qcom.myLogInfo(Honeywell2DDecoder.TAG, "decoder timeOut=" + decoder.timeOut);
                decoder.decodeStartTime = System.currentTimeMillis();
                // Blocks this worker thread for up to timeOut ms, or until the listener's
                // callbacks return false.
                decoder.decoder.waitForDecode(decoder.timeOut);
                byte[] resultBytes = decoder.decoder.getBarcodeByteData();
                int resultLeng = decoder.decoder.getBarcodeLength();
                byte barcodeId = decoder.decoder.getBarcodeCodeID();
                LogUtility_qcom.myLogInfo(Honeywell2DDecoder.TAG, "scan resultLeng=" + resultLeng);
                // A zero length that comes without an exception sends no success message; the code
                // 2 posted below then gets no callback.
                if (resultLeng > 0 && resultBytes != null && resultBytes.length > 0) {
                    if (handler != null) {
                        int decodeTime = (int) (System.currentTimeMillis() - decoder.decodeStartTime);
                        scanMsg = handler.obtainMessage();
                        scanMsg.what = 1;
                        // The byte ID is sign-extended into the int, so 0x80 arrives as -128.
                        scanMsg.arg1 = barcodeId;
                        scanMsg.arg2 = decodeTime;
                        scanMsg.obj = resultBytes;
                        handler.sendMessage(scanMsg);
                    } else {
                        LogUtility_qcom.myLogDebug(Honeywell2DDecoder.TAG, "handler==null");
                    }
                }
            } catch (DecoderException ex) {
                LogUtility_qcom.myLogErr(Honeywell2DDecoder.TAG, "霍尼扫描头出现异常 DecoderException " + ex.getErrorCode());
                // Maps decoder error codes 5, 6 and 11 to 0, -2 and -1. ScanThreadHandler turns
                // these into result codes 0, -3 and -1.
                switch (ex.getErrorCode()) {
                    case 5: {
                        retErrType = 0;
                    }
                    break;

                    case 6: {
                        retErrType = -2;
                        LogUtility_qcom.myLogErr(Honeywell2DDecoder.TAG, "出现 RESULT_ERR_NOIMAGE 异常!");
                    }
                    break;

                    case 11: {
                        retErrType = -1;
                    }
                    break;

                    default: {
                        retErrType = 2;
                    }
                    break;
                }
            }

            // Every decode that did not post a success posts exactly one message carrying
            // retErrType.
            if (scanMsg == null) {
                if (handler != null) {
                    int decodeTime = (int) (System.currentTimeMillis() - decoder.decodeStartTime);
                    scanMsg = handler.obtainMessage();
                    scanMsg.what = retErrType;
                    scanMsg.arg2 = decodeTime;
                    handler.sendMessage(scanMsg);
                }
            }

            // Cleared only after the message is posted, so scanBarcode refuses new scans until
            // this decode is fully reported.
            scanning = false;
        }

        public boolean isScanning() {
            return scanning;
        }

        public void run() {
            while (running) {
                synchronized (lock) {
                    try {
                        // Integer.MAX_VALUE ms is about 24.8 days, so in practice only notifyAll
                        // wakes this loop; a scan already pending skips the wait.
                        if (running && !scanning) lock.wait(Integer.MAX_VALUE);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                LogUtility_qcom.myLogInfo(Honeywell2DDecoder.TAG, "waitScanBarcode");

                // A wake-up while the decoder is closed logs and loops back to wait, leaving any
                // pending scanning flag set.
                if (decoder.isOpen()) {
                    decodeBarcode();
                } else {
                    LogUtility_qcom.myLogDebug(Honeywell2DDecoder.TAG, "扫描头未打开!");
                }

            }
        }
    }
