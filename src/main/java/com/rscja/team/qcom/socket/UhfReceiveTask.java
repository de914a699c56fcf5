/*
 * Runs on UhfSocketClient's pool while running is true. It takes each UDP datagram from udpClient,
 * pushes its bytes into the shared queue, and posts every UHFTAGInfo that FrameParser decodes to
 * the owner's handler.
 */
package com.rscja.team.qcom.socket;

import android.os.Message;
import android.os.SystemClock;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.team.qcom.deviceapi.UhfProtocol.FrameParser;
import com.rscja.team.qcom.utility.LogUtility_qcom;

class UhfReceiveTask implements Runnable {
	final UhfSocketClient owner;
	UhfReceiveTask(UhfSocketClient socketClient) { this.owner = socketClient; }
	public void run() {
		owner.decoder.extractFrame(null, 0, true);
		// running is checked only between passes, so after stopReceive the task ends once the
		// pending receive returns.
		while (owner.running) {

			LogUtility_qcom.myLogDebug(owner.tag, "socketUdpClient.receive() 1111");
			byte[] data = owner.udpClient.receive();

			// Sleeps one second after every receive, even when data came, so a pass never takes
			// less than 1 s.
			SystemClock.sleep(1000);
			LogUtility_qcom.myLogDebug(owner.tag, "socketUdpClient.receive() data=" + data);


			if (data != null && data.length > 0) {
				// Feed the bytes one by one and post every complete tag frame to the handler.
				for (int i = 0; i < data.length; i++) {
					owner.queue.add(data[i]);
					byte[] out = owner.decoder.extractFrame(owner.queue, 0, false);
					if (out != null && out.length > 0) {
						UHFTAGInfo entity = FrameParser.parseTagInfo(out, true);
						if (entity != null) {

							Message message = owner.handler.obtainMessage();
							message.obj = entity;
							owner.handler.sendMessage(message);


						}
					}
				}
			}
		}
	}
}
