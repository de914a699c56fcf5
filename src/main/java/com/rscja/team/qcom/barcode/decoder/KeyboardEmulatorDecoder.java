/*
 * Drives the 2D scanner through BarcodeUtility settings and broadcasts rather than a direct engine
 * API. open configures the scanner service to send results as broadcasts and turns off
 * keyboard-style formatting. It then registers ResultReceiver for results and ImageReceiver for
 * image replies, and both read this object's callback fields. Every call uses the saved context,
 * which close clears, so open must come first.
 */
package com.rscja.team.qcom.barcode.decoder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;

import com.rscja.barcode.BarcodeDecoder;
import com.rscja.barcode.BarcodeUtility;
import com.rscja.team.qcom.utility.LogUtility_qcom;

public class KeyboardEmulatorDecoder extends BarcodeDecoder {
	static String TAG = "KeyboardEmulator2DDecoder";
	private BarcodeUtility utility = BarcodeUtility.getInstance();
	private static KeyboardEmulatorDecoder instance = new KeyboardEmulatorDecoder();
	private Context context = null;

	private BroadcastReceiver resultReceiver = null;
	private ImageReceiver imageReceiver = null;
	DecodeCallback decodeCallback = null;
	IBarcodeImageCallback imageCallback;

	private KeyboardEmulatorDecoder() {
	}

	static KeyboardEmulatorDecoder getInstance() {
		return instance;
	}

	/**
	 * Fixed once when the class loads: false when the platform SDK level is below 24.
	 */
	private static boolean supported = true;

	static {
		// scanner api only supported on 7.0 build OS and above.
		if (Build.VERSION.SDK_INT < 24) {
			supported = false;
		}
	}

	public static boolean isSupported() {
		return supported;
	}

	/**
	 * Each receiver is registered only when it is not already held and a context exists, so
	 * repeated calls never register a second copy.
	 */
	private void registerReceivers() {
		if (resultReceiver == null && context != null) {
			resultReceiver = new ResultReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.scanner.broadcast");
			context.registerReceiver(resultReceiver, filter);
		}

		if (imageReceiver == null && context != null) {
			imageReceiver = new ImageReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.rscja.scanner.action.GET_LAST_DEC_IMAGE");
			context.registerReceiver(imageReceiver, filter);
		}
	}

	/**
	 * Receivers are unregistered against the saved context, so this must run before that context
	 * is replaced or cleared.
	 */
	private void unregisterReceivers() {
		if (resultReceiver != null && context != null) {
			context.unregisterReceiver(resultReceiver);
			resultReceiver = null;
		}
		if (imageReceiver != null && context != null) {
			context.unregisterReceiver(imageReceiver);
			imageReceiver = null;
		}
	}

	public synchronized void close() {
		LogUtility_qcom.myLogInfo(TAG, "close()");
		unregisterReceivers();
		utility.close(context, BarcodeUtility.ModuleType.BARCODE_2D);
		setOpen(false);
		context = null;
	}

	/**
	 * The image does not come back from this call. It arrives later through ImageReceiver, which
	 * hands it to the callback stored here.
	 */
	public void getLastDecImage(IBarcodeImageCallback callback) {
		imageCallback = callback;
		com.rscja.team.qcom.scanner.image.DecodeImageManager.getInstance().getLastDecImage(context);
	}

	public synchronized boolean open(Context context) {
		LogUtility_qcom.myLogInfo(TAG, "open()");
		if (context == null)
			return false;
		// Drops any receivers tied to an earlier context before this.context is overwritten.
		unregisterReceivers();
		this.context = context;
		// Results will arrive as broadcasts with action com.scanner.broadcast, which matches the
		// filter ResultReceiver is registered with.
		utility.setScanResultBroadcast(context, "com.scanner.broadcast", "data");
		utility.open(context, BarcodeUtility.ModuleType.BARCODE_2D);
		// 只关闭指定的虚拟键盘功能
		utility.setScanFailureBroadcast(context, true);
		utility.setReleaseScan(context, false);
		utility.enablePlaySuccessSound(context, false);
		utility.enablePlayFailureSound(context, false);
		utility.enableVibrate(context, false);
		utility.setOutputMode(context, 2);

		utility.enableEnter(context, false);
		utility.enableTAB(context, false);
		utility.setBarcodeEncodingFormat(context, 0);
		utility.setPrefix(context, "");
		utility.setSuffix(context, "");
		utility.interceptTrimLeft(context, 0);
		utility.interceptTrimRight(context, 0);
		utility.filterCharacter(context, "");
		utility.enableContinuousScan(context, false);
		// Blocks the calling thread for one second while holding this object's lock, before the
		// decoder is marked open.
		SystemClock.sleep(1000);

		setOpen(true);
		registerReceivers();
		return true;
	}

	public void setDecodeCallback(DecodeCallback callback) {
		decodeCallback = callback;
	}

	public synchronized boolean setParameter(int paramNum, int paramVal) {
		LogUtility_qcom.myLogDebug(TAG, "setParameter() paramNum=" + paramNum + "  paramVal=" + paramVal);
		utility.setParam_zebra(context, paramNum, paramVal);
		return true;
	}

	public void setTimeOut(int timeOut) {
		LogUtility_qcom.myLogDebug(TAG, "setTimeOut timeOut=" + timeOut);
		// Only values from 1 to 10 inclusive are accepted. For example, 0 or 11 throws before
		// anything reaches the scanner settings.
		if(timeOut<1 || timeOut>10) {
			throw new IllegalArgumentException("invalid argument!");
		}
		utility.setScanOutTime(context, timeOut);
	}

	public synchronized boolean startScan() {
		LogUtility_qcom.myLogDebug(TAG, "startScan()");
		utility.startScan(context, BarcodeUtility.ModuleType.BARCODE_2D);
		return true;
	}

	public synchronized void stopScan() {
		LogUtility_qcom.myLogDebug(TAG, "stopScan()");
		utility.stopScan(context, BarcodeUtility.ModuleType.BARCODE_2D);
	}

}
