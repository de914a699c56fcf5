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

	private CallbackAdapter callbackAdapter = new CallbackAdapter(DecoderFacade.this);

	private DecoderFacade() {

	}

	public static DecoderFacade getInstance() {
		if (innerDecoder == null) {
			innerDecoder = Zebra2DDecoder.getInstance();
		}
		if (instance == null) {
			synchronized (CwBarcodeDecoder.class) {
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
	public boolean open(Context arg0) {
		if (innerDecoder.open(arg0)) {
			if (scanLed == null) {
				this.scanLed = ScanLedManage.getInstance().getScanLed();
			}
			if (scanLed != null) {
				scanLed.init(arg0);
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
	public boolean setParameter(int arg0, int arg1) {
		return innerDecoder.setParameter(arg0, arg1);
	}

	@Override
	public void setTimeOut(int arg0) {
		innerDecoder.setTimeOut(arg0);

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
