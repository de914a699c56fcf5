/*
 * Presents one singleton decoder that forwards open, scan, parameter and timeout calls to an inner
 * decoder, which is created on the first getInstance call. It adds scan LED handling on open and
 * close. It also sends results through a CallbackAdapter, so the user callback receives normalized
 * entities.
 */
package com.rscja.team.qcom.barcode.decoder;

import android.content.Context;

import com.rscja.barcode.BarcodeDecoder;
import com.rscja.scanner.led.ScanLed;
import com.rscja.scanner.led.ScanLedManage;

public class DecoderFacade extends BarcodeDecoder {
	BarcodeDecoder.DecodeCallback decodeCallback = null;
	private static DecoderFacade instance;
	/**
	 * The Zebra decoder this facade drives.
	 */
	private static BarcodeDecoder innerDecoder;

	/**
	 * Keeps this facade as its owner and reads decodeCallback from it at delivery time, so
	 * replacing the callback later takes effect without installing the adapter again.
	 */
	private CallbackAdapter callbackAdapter = new CallbackAdapter(this);

	private DecoderFacade() {

	}

	public static DecoderFacade getInstance() {
		if (innerDecoder == null) {
			innerDecoder = Zebra2DDecoder.getInstance();
		}
		if (instance == null) {
			synchronized (DecoderFacade.class) {
				if (instance == null) {
					instance = new DecoderFacade();
				}
			}
		}
		return instance;
	}

	ScanLed scanLed = null;

	@Override
	public void close() {
		if (scanLed != null) {
			scanLed.free();
		}
		innerDecoder.close();

	}

	@Override
	public boolean isOpen() {
		return innerDecoder.isOpen();
	}

	@Override
	public boolean open(Context context) {
		if (innerDecoder.open(context)) {
			// The LED is fetched once and reused. It is initialized again and switched off after
			// every successful inner open.
			if (scanLed == null) {
				this.scanLed = ScanLedManage.getInstance().getScanLed();
			}
			if (scanLed != null) {
				scanLed.init(context);
				scanLed.off();
			}
			return true;
		}
		return false;
	}

	@Override
	public void setDecodeCallback(DecodeCallback decodeCallback) {
		this.decodeCallback = decodeCallback;
		innerDecoder.setDecodeCallback(callbackAdapter);
	}

	@Override
	public boolean setParameter(int paramNum, int paramVal) {
		return innerDecoder.setParameter(paramNum, paramVal);
	}

	@Override
	public void setTimeOut(int timeOut) {
		innerDecoder.setTimeOut(timeOut);

	}

	@Override
	public boolean startScan() {
		return innerDecoder.startScan();
	}

	@Override
	public void stopScan() {
		innerDecoder.stopScan();
	}

}
