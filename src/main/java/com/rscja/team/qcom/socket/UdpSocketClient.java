package com.rscja.team.qcom.socket;

import android.os.SystemClock;
import android.util.Log;

import com.rscja.team.qcom.utility.LogUtility_qcom;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.Arrays;

/**
 * connect opens the socket on the port it is given, and receive reads the datagrams that reach it.
 * Repeated connect calls return true without doing anything until close closes the socket.
 */
public class UdpSocketClient extends SocketBase {

	private boolean connected = false;
	private String tag = "SocketUdpClient";
	private DatagramSocket socket = null;
	
	public boolean close() {

		if (socket == null) {
			connected = false;
			return false;
		}

		socket.close();

		connected = false;
		return true;
	}
	
	public boolean connect(String ipString, int portInt) {

		LogUtility_qcom.myLogDebug(tag, "connect ipString=" + ipString + "  port=" + portInt);

		if (connected) {
			LogUtility_qcom.myLogDebug(tag, "connect isConnect=true");
			return true;
		}

		try {


			socket = new DatagramSocket(portInt);
			socket.setSoTimeout(5000);

			connected = true;
			LogUtility_qcom.myLogDebug(tag, "connect ok");
			return true;
		} catch (SocketException ex) {
			LogUtility_qcom.myLogErr(tag, "connect SocketException:" + ex.toString());
		} catch (IOException e) {
			e.printStackTrace();
		}

		return false;
	}


	public byte[] receive() {

		LogUtility_qcom.myLogDebug(tag, "receive 000000000000000000000000000000000000000000");
		try {

			byte[] inBuf = new byte[1024];
			LogUtility_qcom.myLogDebug(tag, "receive 4544545445");
			DatagramPacket packet = new DatagramPacket(inBuf, inBuf.length);

			// Each pass waits up to 5000 ms for a datagram, then sleeps 10 ms. A timeout is caught
			// inside the pass, so the loop goes on until the first datagram arrives, whose bytes are
			// returned, or until the socket is closed, and null is returned.
			for (int i = 0; i < 10000 && !socket.isClosed(); i++){
				try {
					LogUtility_qcom.myLogDebug(tag, "wqwqw222222222222222222");
					socket.receive(packet);
					LogUtility_qcom.myLogDebug(tag, "wqwqw222222222222222222 end");

					// Decodes only the received length with the platform charset. Datagrams longer
					// than 1024 bytes are truncated to inBuf.
					String poString = new String(inBuf, 0, packet.getLength());

					LogUtility_qcom.myLogDebug(tag, "收到服务端发来的数据：" + poString + "     packet2.getLength()=" + packet.getLength());
					return Arrays.copyOf(inBuf, packet.getLength());

				} catch (Exception ex) {
					Log.e(tag, "ex：" + ex.toString());

				}
				SystemClock.sleep(10);
			}

		} catch (Exception ex) {
			LogUtility_qcom.myLogDebug(tag, "000000000000000000  ex=" + ex.toString());
		}
		return null;
	}

	
}
