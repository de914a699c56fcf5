/*
 * Receives last-decoded-image broadcasts and passes the imageData byte array, which is null when
 * that extra is absent, to the callback stored by getLastDecImage.
 */
package com.rscja.team.qcom.barcode.decoder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ImageReceiver extends BroadcastReceiver {

	final KeyboardEmulatorDecoder decoder;

	ImageReceiver(KeyboardEmulatorDecoder decoder) {
		this.decoder = decoder;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		byte[] imageData = intent.getByteArrayExtra("imageData");
		if(decoder.imageCallback!=null) {
			decoder.imageCallback.onBarcodeImage(imageData);
		}
	}
}
