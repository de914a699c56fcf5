/*
 * Writes one byte array to a TcpSocketIp's output stream on a pool thread for sendAndWait, and
 * sets sendDone only after a non-empty write succeeds. A disconnected socket, null or empty data,
 * or an IOException (which also closes the owner) leave sendDone false.
 */
package com.rscja.team.qcom.socket;

import android.util.Log;

import com.rscja.utility.StringUtility;

import java.io.IOException;

class TcpSendTask implements Runnable {
	final TcpSocketIp owner; final byte[] data;
	TcpSendTask(TcpSocketIp ipSocket, byte[] data) { this.owner = ipSocket; this.data = data; }
	public void run() {
		if (owner.isSocketConnected() && owner.outputStream != null) {
			try {
				if (owner.debug && data != null) {
					Log.d(owner.tag, "send() data=" + StringUtility.bytesHexString(data, data.length));
				}
				if (data != null && data.length > 0) {
					owner.outputStream.write(data);
					owner.sendDone = true;
				}
			} catch (IOException ex) {
				Log.e(owner.tag, "sendOnThread() IOException = " + ex.getMessage() + ",  " + ex.toString());
				owner.close();
			}
		}
	}
}
