/*
 * Runs during inventory and sends packet requests through the parser from BleParserProvider. After
 * a 300 ms start delay it sends one request about every 25 ms, numbered 1 to maxIndex and then
 * wrapping. At most once per 80 ms it also re-requests the first number left in resendIndexes. It
 * ends when running is cleared.
 */
package com.rscja.team.qcom.ble;

import android.os.SystemClock;

import com.rscja.team.qcom.deviceapi.BleParserProvider;
import com.rscja.team.qcom.utility.LogUtility_qcom;

class SendThread extends Thread {
	final UhfBleReader reader;
	SendThread(UhfBleReader bleReader) {
		this.reader = bleReader;
	}
	public void run() {
		int packetIndex = 0;
		long requestTime = SystemClock.uptimeMillis();
		// 60 sleeps of sleepMs at 5 ms each make the 300 ms delay.
		for (int k = 0; k < 60; ++k) { //延时300ms
			SystemClock.sleep(reader.sleepMs);
			if (!reader.running)
				break;
		}

		while (reader.running) {
			try {
				int c = 0;
				while (c < 5) { //延时25毫秒再检测
					Thread.sleep(reader.sleepMs);
					if (!reader.running)
						break;
					++c;
				}
				int j, k;
				byte[] sendData = null;
				if (SystemClock.uptimeMillis() - requestTime > 80L) { //超过80毫秒
					requestTime = SystemClock.uptimeMillis();
					// Only the first non-zero slot is sent in each window. The slot is not cleared
					// here, so it stays pending until ParseThread clears it when that packet
					// arrives.
					for (j = 0; j < reader.resendIndexes.length; ++j) {
						if (reader.resendIndexes[j] == 0) {
							if (!reader.running) {
								LogUtility_qcom.myLogDebug("RFIDWithUHFBLEN52", "跳出发送线程222");
								return;
							} else {
								continue;
							}
						} else {
							LogUtility_qcom.myLogDebug("RFIDWithUHFBLEN52", "补发 sendThread  index =" + reader.resendIndexes[j]);
							sendData = BleParserProvider.getParser().getPacketRequestSendData(reader.resendIndexes[j]);
							reader.sendData(sendData);
							for (k = 0; k < 5; ++k) {
								Thread.sleep(reader.sleepMs);
								if (!reader.running)
									break;
							}
							break;
						}
					}
				}

				// Numbers run 1, 2, ..., maxIndex (10000), then start again at 1.
				if (++packetIndex <= 0 || packetIndex > reader.maxIndex) {
					packetIndex = 1;
				}
				sendData = BleParserProvider.getParser().getPacketRequestSendData(packetIndex);
				reader.sendData(sendData);
			} catch (InterruptedException e) {
				if (LogUtility_qcom.isDebug()) {
					LogUtility_qcom.myLogErr("RFIDWithUHFBLEN52", "sendThread  InterruptedException =" + e.toString());
				}
			}
		}
		LogUtility_qcom.myLogDebug("RFIDWithUHFBLEN52", "跳出发送线程111");
	}
}
