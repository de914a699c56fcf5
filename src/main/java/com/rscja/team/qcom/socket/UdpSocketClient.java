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
 * connect only sets a flag. Repeated connect calls return true without doing anything until close
 * resets the flag.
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


			// No socket is opened here; receive() binds its own.
			if (false) throw new SocketException();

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

			// Binding port 8888 fails if that port is already bound, including by a concurrent
			// call. The outer catch then logs the error, and the method returns null.
			DatagramSocket mDgSocket = new DatagramSocket(8888);
			mDgSocket.setSoTimeout(5000);

			byte[] inBuf = new byte[1024];
			LogUtility_qcom.myLogDebug(tag, "receive 4544545445");
			DatagramPacket packet2 = new DatagramPacket(inBuf, inBuf.length);

			// Each pass waits up to 5000 ms for a datagram, then sleeps 10 ms. A timeout is caught
			// inside the pass, so the loop goes on until the first datagram arrives; its bytes are
			// returned once the socket is closed.
			for (int i = 0; i < 10000; i++){
				try {
					LogUtility_qcom.myLogDebug(tag, "wqwqw222222222222222222");
					mDgSocket.receive(packet2);
					LogUtility_qcom.myLogDebug(tag, "wqwqw222222222222222222 end");

					// Decodes only the received length with the platform charset. Datagrams longer
					// than 1024 bytes are truncated to inBuf.
					String poString = new String(inBuf, 0, packet2.getLength());

					LogUtility_qcom.myLogDebug(tag, "收到服务端发来的数据：" + poString + "     packet2.getLength()=" + packet2.getLength());
					mDgSocket.close();
					return Arrays.copyOf(inBuf, packet2.getLength());

				} catch (Exception ex) {
					Log.e(tag, "ex：" + ex.toString());

				}
				SystemClock.sleep(10);
			}

			mDgSocket.close();

		} catch (Exception ex) {
			LogUtility_qcom.myLogDebug(tag, "000000000000000000  ex=" + ex.toString());
		}
		return null;
	}

	
}
