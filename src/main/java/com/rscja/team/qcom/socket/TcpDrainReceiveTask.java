/*
 * Reads the bytes already buffered on a TcpSocketIp's input stream, on a pool thread started by
 * receiveWait. Each read goes into the owner's shared receiveBuffer, and a copy is stored in the
 * volatile response. receiveDone is set on every exit, including after an IOException, which also
 * closes the owner, so the polling caller can stop early.
 */
package com.rscja.team.qcom.socket;

import android.util.Log;

import com.rscja.utility.StringUtility;

import java.io.IOException;
import java.util.Arrays;

class TcpDrainReceiveTask implements Runnable {
	final TcpSocketIp owner;
	TcpDrainReceiveTask(TcpSocketIp ipSocket) { this.owner = ipSocket; }
	public void run() {
		try {
			int size;
			// Reads until nothing is left; the last chunk read becomes the response.
			while ((size = owner.inputStream.available()) > 0) {
				for (int i = 0; i < owner.receiveBuffer.length; i++) {
					owner.receiveBuffer[i] = 0;
				}

				int len = owner.inputStream.read(owner.receiveBuffer);
				if (owner.debug) {
					Log.d(owner.tag, "receive() len=" + len);
				}
				if (len > 0) {
					byte[] data = Arrays.copyOf(owner.receiveBuffer, len);
					if (owner.debug) {
						Log.d(owner.tag, "receive() data=" + StringUtility.bytesHexString(data, data.length));
					}
					owner.response = data;
				}
			}
			if (owner.debug) {
				Log.d(owner.tag, "inputStream.available()=" + size);
			}
		} catch (IOException e) {
			Log.e(owner.tag, "receiveOnThread() IOException =" + e.getMessage() + ",  " + e.toString());
			owner.close();
		}
		owner.receiveDone = true;
	}
}
