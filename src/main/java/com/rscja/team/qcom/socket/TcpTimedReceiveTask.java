/*
 * Collects bytes from a TcpSocketIp's input stream into a local buffer, for receiveTimed, until
 * FrameValidator accepts them or the given time passes. Only a validated frame is copied into the
 * owner's response. receiveDone is set on every exit, including a timeout and an IOException,
 * which also closes the owner.
 */
package com.rscja.team.qcom.socket;

import android.os.SystemClock;
import android.util.Log;

import com.rscja.team.qcom.deviceapi.FrameValidator;
import com.rscja.utility.StringUtility;

import java.io.IOException;
import java.util.Arrays;

class TcpTimedReceiveTask implements Runnable {
	final TcpSocketIp owner;
	final int timeoutMs;
	TcpTimedReceiveTask(TcpSocketIp ipSocket, int timeout) { this.owner = ipSocket; this.timeoutMs = timeout; }
	public void run() {
		try {
			byte[] buf = new byte[4096];
			long start = SystemClock.uptimeMillis();
			int bufLen = 0;
			// Collects bytes until they form a valid frame or the timeout passes.
			while ((SystemClock.uptimeMillis() - start) < timeoutMs) {
				int avail = owner.inputStream.available();
				if (avail > 0) {
					Arrays.fill(owner.receiveBuffer, (byte) 0);
					int len = owner.inputStream.read(owner.receiveBuffer);
					if (owner.debug) {
						Log.d(owner.tag, "receive() len=" + len);
					}
					if (len > 0) {
						for (int j = 0; j < len; j++) {
							// Bytes past 4096 are dropped, yet validation keeps running on the
							// first 4096.
							if (bufLen < 4096) {
								buf[bufLen] = owner.receiveBuffer[j];
								bufLen++;
							}
						}
						if (owner.debug) {
							Log.d(owner.tag, "receive() data=" + StringUtility.bytesHexString(buf, bufLen));
						}
						// Checks the whole buffer so far after each read, so a frame split across
						// several reads is accepted once its last piece arrives.
						if (FrameValidator.getInstance().isValidFrame(buf, bufLen)) {
							owner.response = Arrays.copyOfRange(buf, 0, bufLen);
							if (owner.debug) {
								Log.d(owner.tag, "receive() data ok!");
							}
							break;
						} else {
							if (owner.debug) {
								Log.d(owner.tag, "receiveOnThread 数据校验失败!");
							}
						}
					} else {
						SystemClock.sleep(1);
					}
				} else {
					SystemClock.sleep(1);
					if (owner.debug) {
						Log.d(owner.tag, "inputStream.available()=" + avail);
					}
				}
			}
		} catch (IOException e) {
			Log.e(owner.tag, "receiveOnThread() IOException= " + e.getMessage() + ",  " + e.toString());
			owner.close();
		}
		// Set even after an IOException, so receiveTimed stops waiting early instead of running
		// its full loop.
		owner.receiveDone = true;
	}
}
