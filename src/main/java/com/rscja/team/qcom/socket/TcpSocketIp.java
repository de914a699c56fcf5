/*
 * Keeps one TCP connection and hands its socket reads and writes to a 20-thread pool while the
 * calling thread polls a volatile flag. receiveTimed, receiveWait and sendAndWait clear
 * receiveDone or sendDone, then start TcpTimedReceiveTask, TcpDrainReceiveTask or TcpSendTask.
 * They then sleep in 1 ms steps until the task sets the flag or a bound runs out, and the receive
 * tasks leave their result in response. The tasks use the package-visible streams, receiveBuffer,
 * tag and debug directly, and an IOException in them or in receive closes the connection.
 */
package com.rscja.team.qcom.socket;

import android.os.SystemClock;
import android.util.Log;

import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.team.qcom.utility.LogUtility_qcom;
import com.rscja.utility.StringUtility;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class TcpSocketIp extends SocketBase {
	
	/**
	 * Only the pool tasks set these flags and the caller polls them, hence volatile; each waiting
	 * method clears its flag before it starts a task.
	 */
	volatile boolean receiveDone, sendDone;
	OutputStream outputStream;
	InputStream inputStream;
	String tag = StringUtility.TAG_PREFIX +  "SocketTcpIp";
	/**
	 * Captured once at construction; the tasks check this copy rather than LogUtility_qcom.
	 */
	boolean debug = LogUtility_qcom.isDebug();
	volatile byte[] response = null;
	/**
	 * receive and every receive task read into this one array, so each read takes at most 4096
	 * bytes.
	 */
	byte[] receiveBuffer = new byte[4096];
	private Socket socket = null;
	private ExecutorService threadPool = Executors.newFixedThreadPool(20);
	
	private void notifyStatus(ConnectionStatus status) {
		setChanged();
		notifyObservers(status);
	}

	
	final boolean isSocketConnected() {
		if (socket == null) return false;
		return socket.isConnected();
	}
	
	
	public boolean close() {

		if (socket != null) {
			
			if (socket.isConnected()) {
				if (debug) {
					Log.d(tag, "close() already connected");
				}
			}
			
			try {
				if (socket.isConnected()) {
					if (debug) {
						Log.d(tag, "close()  socket.shutdownInput()");
					}
					socket.shutdownInput();
				}
			} catch (IOException ex) {
				Log.e(tag, "close()  socket.shutdownInput() ex=" + ex.toString());
			}

			try {
				if (socket.isConnected()) {
					if (debug) {
						Log.d(tag, "close()  socket.shutdownOutput()");
					}
					socket.shutdownOutput();
				}

			} catch (IOException ex) {
				Log.e(tag, "close()  socket.shutdownOutput() ex=" + ex.toString());
			}

			try {
				Log.d(tag, "close()");
				socket.close();
			} catch (IOException ex) {
				Log.e(tag, "close() IOException ex=" + ex.toString());
			}
		}
		// Observers get DISCONNECTED whether or not a socket existed; nulling it makes the next
		// connect create a new one.
		notifyStatus(ConnectionStatus.DISCONNECTED);
		socket = null;
		return true;
	}

	
	public boolean connect(String ipString, int portInt) {
		
		if (debug) {
			Log.d(tag, "connect( " + ipString + "," + portInt + ")");
		}

		notifyStatus(ConnectionStatus.DISCONNECTED);
		
		if (socket == null) {
			try {
				socket = new Socket();
				socket.connect(new InetSocketAddress(ipString, portInt), 2000);
				
				outputStream = socket.getOutputStream();
				inputStream = socket.getInputStream();
				
				// Sets a 500 ms read timeout, so reads on this stream throw instead of blocking
				// forever.
				socket.setSoTimeout(500);
				
			} catch (UnknownHostException ex) {
				Log.e(tag, "connect() ex: UnknownHostException");
				socket = null;
				return false;
			} catch (IOException ex) {
				Log.e(tag, "connect() IOException ex: " + ex.toString());
				socket = null;
				return false;
			}
		}
		
		else {
			
			InetSocketAddress.createUnresolved(ipString, portInt);
			try {
				if (!socket.isConnected()) {
					if (debug) {
						Log.d(tag, "connect() .....");
					}
					socket.connect(new InetSocketAddress(ipString, portInt), 2000);
					
					outputStream = socket.getOutputStream();
					inputStream = socket.getInputStream();
					
				}

				else {
					Log.e(tag, "connect() already connected");
				}
			} catch (IOException ex) {
				Log.e(tag, "connect()2 ex: IOException");
				return false;
			}

		}

		notifyStatus(ConnectionStatus.CONNECTED);
		
		Log.e(tag, "connect() true");
		
		return true;
	}

	
	/**
	 * For a timeout of 300, the task reads for up to 300 ms while this loop makes at most 400
	 * sleeps of 1 ms, which leaves about 100 ms for the task's last read and check. Returns null
	 * when no valid frame arrived in time.
	 */
	public byte[] receiveTimed(int timeout) {
		if (!isSocketConnected()) {
			Log.e(tag, "receiveOnThread disConnect");
			return null;
		}
		if (inputStream == null) {
			Log.e(tag, "receiveOnThread disConnect");
			return null;
		}

		receiveDone = false;
		response = null;
		threadPool.execute(new TcpTimedReceiveTask(this, timeout));
		// Wait up to timeout + 100 ms for the receive task to finish.
		for (int i = 0; i < timeout + 100 && !receiveDone; i++) SystemClock.sleep(1);
		return response;
		
	}
	
	
	/**
	 * Returns true as soon as TcpSendTask has written a non-empty array. Otherwise it returns
	 * false after about 100 one-millisecond sleeps, which includes null or empty data.
	 */
	public boolean sendAndWait(final byte[] data) {
		if (!isSocketConnected()) {
			Log.e(tag, "receiveOnThread disConnect");
			return false;
		}
		if (inputStream == null) {
			Log.e(tag, "receiveOnThread disConnect");
			return false;
		}
		sendDone = false;
		threadPool.execute(new TcpSendTask(this, data));
		for (int i = 0; i < 100; i++) {
			if (sendDone) return true;
			SystemClock.sleep(1);
		}
		return false;
	}
	
	
	/**
	 * Non-blocking: returns null at once when no bytes are available. Unlike
	 * TcpSocketBase.receive, an IOException here closes the connection.
	 */
	public byte[] receive() {

		if (isSocketConnected()) {
			if (inputStream != null) {
				try {

					if (inputStream.available() > 0) {
						for (int i = 0; i < receiveBuffer.length; i++) {
							receiveBuffer[i] = 0;
						}

						int len = inputStream.read(receiveBuffer);

						if (debug) {
							Log.d(tag, "receive() len=" + len);
						}
						if (len > 0) {

							byte[] data = Arrays.copyOf(receiveBuffer, len);
							
							if (debug) {
								Log.d(tag, "receive() data=" + StringUtility.bytesHexString(data, data.length));
							}
							
							return data;
						}

						return null;

					} else {
						if (debug) {
							Log.d(tag, "receive() len=0");
						}

						return null;

					}

				} catch (IOException ex) {

						Log.e(tag, "receive() IOException =" + ex.toString());
						close();
						return null;

				}

			}
		}
		if (debug) {
			Log.d(tag, "receive()  isConnected()=" + isSocketConnected());
		}
		return null;
	}

	
	/**
	 * Unlike receiveTimed, no frame check happens. The result is whatever TcpDrainReceiveTask
	 * stored within about 100 ms, or null when nothing was buffered.
	 */
	public byte[] receiveWait() {
		if (!isSocketConnected()) {
			Log.e(tag, "receiveOnThread disConnect");
			return null;
		}
		if (inputStream == null) {
			Log.e(tag, "receiveOnThread disConnect");
			return null;
		}
		receiveDone = false;
		response = null;
		threadPool.execute(new TcpDrainReceiveTask(this));
		for (int i = 0; i < 100 && !receiveDone; i++) {
			SystemClock.sleep(1);
		}
		return response;
	}
	
	
}
