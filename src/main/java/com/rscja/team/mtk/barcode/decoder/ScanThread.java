/*
 * Runs the HSM decode loop on its own thread, one decode per beginScan. beginScan sets the
 * volatile scanning flag and notifies lock. run wakes and calls decodeOnce, which blocks in
 * waitForDecode for the owner's timeout, posts one result message to ScanResultHandler on the main
 * looper and then clears scanning. cancelScan and exit only clear flags, and the decoder's
 * listener polls isScanning to see them. exit also clears running and wakes the loop, so run
 * returns.
 */
package com.rscja.team.mtk.barcode.decoder;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.hsm.barcode.DecoderException;
import com.rscja.team.mtk.utility.LogUtility_mtk;

class ScanThread implements Runnable {

    final HsmDecoder decoder;

    private Object lock;
    private boolean running;
	/**
	 * Written by the calling thread and the worker and read by the decoder listener, so it is
	 * volatile.
	 */
	private volatile boolean scanning;

    private Handler resultHandler;

	public ScanThread(HsmDecoder decoder,Context context) {
	 	this.decoder = decoder;
		lock = new Object();
		running = true;
		// Results are handled on the app's main looper.
		resultHandler = new ScanResultHandler(this, context.getMainLooper(),decoder);
	}

	final void exit() {
		LogUtility_mtk.myLogDebug(HsmDecoder.TAG,"exitThread");
		scanning = false;
		running = false;
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	final boolean beginScan() {
		LogUtility_mtk.myLogDebug(HsmDecoder.TAG,"scanBarcode");
		if(!decoder.isOpen()) {
			LogUtility_mtk.myLogDebug(HsmDecoder.TAG,"扫描头未打开");
			return false;
		} else {
			// A second beginScan while a decode is running returns false instead of queueing
			// another one.
			if(!scanning) {
				scanning = true;
				synchronized (lock) {
					lock.notifyAll();
				}
			} else {
				LogUtility_mtk.myLogDebug(HsmDecoder.TAG,"还在扫描中!");
				return false;
			}
			return true;
		}
	}


	final void cancelScan() {
		LogUtility_mtk.myLogDebug(HsmDecoder.TAG,"stopBarcode");
		scanning = false;
	}

	private void decodeOnce() {
		// The default 2 is kept when no data comes back or the decoder error is not 5, 11 or 6,
		// and ScanResultHandler has no case for it.
		int errCode=2;
		if(!scanning) {
			LogUtility_mtk.myLogDebug(HsmDecoder.TAG,"扫描中!");
			return;
		}

		 Message message = null;
		try {
			int length = 0;
			LogUtility_mtk.myLogInfo(HsmDecoder.TAG, "decoder timeOut="+ decoder.timeOut);

			 // Stored on the owner so the elapsed time is measured from the start of this wait.
			 decoder.scanStartTime = System.currentTimeMillis();
			decoder.decoder.waitForDecode(decoder.timeOut);
			byte[] data = decoder.decoder.getBarcodeByteData();

			length = decoder.decoder.getBarcodeLength();
			int codeId  = decoder.decoder.getBarcodeCodeID();
			LogUtility_mtk.myLogInfo(HsmDecoder.TAG, "scan resultLeng="+ length);

			// Only a non-empty result posts what 1; otherwise message stays null and the fallback
			// below sends errCode.
			if (length > 0 && data != null && data.length > 0) {

				if(resultHandler != null) {
					int timeLen = (int)(System.currentTimeMillis()-decoder.scanStartTime);

					message = resultHandler.obtainMessage();
					message.what = 1;
					message.arg1 = codeId;
					message.arg2 = timeLen;
					message.obj=data;
					resultHandler.sendMessage(message);
				} else {
					LogUtility_mtk.myLogDebug(HsmDecoder.TAG, "handler==null");
				}
			}
		}
		catch(DecoderException dex) {
			LogUtility_mtk.myLogErr(HsmDecoder.TAG,"霍尼扫描头出现异常 DecoderException "+dex.getErrorCode());
			// map the decoder error codes to the result handler's message codes
			if(dex.getErrorCode() == 5) {
				errCode=0;
			} else if(dex.getErrorCode() == 11) {
				errCode=-1;
			} else if(dex.getErrorCode() == 6)  {
				errCode=-2;
				LogUtility_mtk.myLogErr(HsmDecoder.TAG,"出现 RESULT_ERR_NOIMAGE 异常!");
			}
		}

		// Sends the failure code (0, -1, -2 or the default 2) with its elapsed time, leaving arg1
		// and obj unset.
		if(message == null){
			if(resultHandler != null) {
				int timeLen = (int)(System.currentTimeMillis()-decoder.scanStartTime);
				message = resultHandler.obtainMessage();
				message.what = errCode;
				message.arg2 = timeLen;
				resultHandler.sendMessage(message);
			}
		}
		// Cleared after the message is posted, which ends this scan and lets the next beginScan
		// through.
		scanning = false;
	}

	public boolean isScanning() {
		return scanning;
	}

	@Override
	public void run() {
		while (running) {
			synchronized (lock) {
				try {
					// Waits up to Integer.MAX_VALUE ms, about 24.8 days, unless a scan is already
					// pending. A timeout or interrupt just loops, and decodeOnce returns at once
					// unless scanning is set.
					if (running && !scanning) lock.wait(Integer.MAX_VALUE);
				} catch (InterruptedException es) {
					es.printStackTrace();
				}
			}
			LogUtility_mtk.myLogInfo(HsmDecoder.TAG, "waitScanBarcode");
			// A wake-up while closed skips the decode, and after exit running is false, so the
			// loop ends.
			if (decoder.isOpen()) {
				decodeOnce();
			} else {
				LogUtility_mtk.myLogDebug(HsmDecoder.TAG,"扫描头未打开!");
			}
		}
	}

  }
