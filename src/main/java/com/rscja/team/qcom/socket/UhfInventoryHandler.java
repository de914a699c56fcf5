/*
 * Passes each UHFTAGInfo posted by UhfReceiveTask to the owner's callback on the looper given at
 * construction; messages are dropped while callback is null.
 */
package com.rscja.team.qcom.socket;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.rscja.deviceapi.entity.UHFTAGInfo;

class UhfInventoryHandler extends Handler {
	final UhfSocketClient owner;
	UhfInventoryHandler(UhfSocketClient socketClient, Looper looper) { super(looper); this.owner = socketClient; }
	@Override public void handleMessage(@NonNull Message msg) {
		if (owner.callback != null) {
			owner.callback.callback((UHFTAGInfo) msg.obj);
		}
	} }
