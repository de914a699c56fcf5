/*
 * Keeps one TCP client connection and reports its state to Observable observers as
 * ConnectionStatus values. connect opens the socket and sets the input and output streams that
 * sendBytes and receive then use. close shuts both directions down, then closes and nulls the
 * socket, so the next connect builds a fresh one. sendBytes, close, connect and receive are
 * synchronized on the instance, so they run one at a time. sendAsync hands the write to a
 * 20-thread pool through BaseSendTask when called on the main looper, and writes directly
 * otherwise.
 */
package com.rscja.team.qcom.socket;

import android.os.Looper;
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
import java.util.Observable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class TcpSocketBase extends Observable {

	private String tag = "SocketTcpBase";
	private InputStream inputStream;
	private OutputStream outputStream;
	private Socket socket = null;
	/**
	 * receive reuses this buffer for every read, so one call returns at most 2048 bytes; a longer
	 * reply comes back in pieces over several calls.
	 */
	private byte[] buffer = new byte[2048];
	private ExecutorService threadPool = Executors.newFixedThreadPool(20);
	
	/**
	 * setChanged is needed first, because Observable.notifyObservers does nothing while the
	 * changed flag is clear.
	 */
	private void notifyStatus(ConnectionStatus status) {
		setChanged();
		notifyObservers(status);
	}
	
	/**
	 * Returns true only after a non-empty array was written. Null or empty data, a missing
	 * connection or an IOException give false, and an IOException also closes the connection.
	 */
	synchronized boolean sendBytes(byte[] data) {
		
		if (!isSocketConnected() || outputStream == null) {
			if (LogUtility_qcom.isDebug()) {
				LogUtility_qcom.myLogErr(tag, "send 失败,outputStream=" + outputStream + "  isConnected()=" + isSocketConnected());
			}
			
			return false;
		}
		
		try {
			
			if (data != null && data.length > 0) {
				
				if (LogUtility_qcom.isDebug()) {
					if (LogUtility_qcom.isDebug()) {
						LogUtility_qcom.myLogDebug(tag, "SocketTcpIp send() data=" + StringUtility.bytesHexString(data, data.length));
					}
				}
				
				outputStream.write(data);
				
				return true;
			}
			
		} catch (IOException ex) {
			if (LogUtility_qcom.isDebug()) {
				LogUtility_qcom.myLogErr(tag, "SocketTcpIp send() IOException");
			}
			
			close();
			
		}
		
		return false;
		
	}

	private boolean isSocketConnected() {
		if (socket == null) return false;
		return socket.isConnected();
	}
	
	/**
	 * Each shutdown step has its own try, so a failure in shutdownInput still lets shutdownOutput
	 * and close run.
	 */
	public synchronized boolean close() {

		if (socket != null) {
			
			if (socket.isConnected()) {
				if (LogUtility_qcom.isDebug()) {
					LogUtility_qcom.myLogDebug(tag, "SocketTcpIp close() already connected");
				}
			}
			
			try {
				if (socket.isConnected()) {
					if (LogUtility_qcom.isDebug()) {
						LogUtility_qcom.myLogDebug(tag, "SocketTcpIp close()  socket.shutdownInput()");
					}
					socket.shutdownInput();
				}
			} catch (IOException ex) {
				if (LogUtility_qcom.isDebug()) {
					LogUtility_qcom.myLogErr(tag, "SocketTcpIp close()  socket.shutdownInput() IOException");
				}
			}

			try {
				if (socket.isConnected()) {
					if (LogUtility_qcom.isDebug()) {
						LogUtility_qcom.myLogDebug(tag, "SocketTcpIp close()  socket.shutdownOutput()");
					}
					socket.shutdownOutput();
				}

			} catch (IOException ex) {
				if (LogUtility_qcom.isDebug()) {
					LogUtility_qcom.myLogErr(tag, "SocketTcpIp close()  socket.shutdownOutput() IOException");
				}
			}

			try {
				if (LogUtility_qcom.isDebug()) {
					LogUtility_qcom.myLogDebug(tag, "SocketTcpIp close()");
				}
				socket.close();
			} catch (IOException ex) {
				LogUtility_qcom.myLogErr(tag, "SocketTcpIp close() IOException");
			}
		}
		// Observers get DISCONNECTED even when there was no socket, and close always returns true.
		notifyStatus(ConnectionStatus.DISCONNECTED);
		socket = null;
		return true;
	}

	public synchronized boolean connect(String ipString, int portInt) {
		
		if (LogUtility_qcom.isDebug()) {
			LogUtility_qcom.myLogDebug(tag, "SocketTcpIp connect( " + ipString + "," + portInt + ")");
		}

		// Observers always see DISCONNECTED first; on failure no CONNECTED follows, so that stays
		// the last status they get.
		notifyStatus(ConnectionStatus.DISCONNECTED);
		
		if (socket == null) {
			try {
				socket = new Socket();
				// Waits at most 5000 ms for the connection; a timeout or refusal arrives as an
				// IOException and leaves socket null.
				socket.connect(new InetSocketAddress(ipString, portInt), 5000);
				outputStream = socket.getOutputStream();
				inputStream = socket.getInputStream();
				
				// Sets a 100 ms read timeout, so a blocking receive waits at most this long before
				// its read throws.
				socket.setSoTimeout(100);
				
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
			try {
				// Reached only with a socket kept from an earlier connect. A socket that is
				// already connected is kept as it is, whatever address was passed, and connect
				// still reports success.
				if (!socket.isConnected()) {
					if (LogUtility_qcom.isDebug()) {
						LogUtility_qcom.myLogDebug(tag, "connect() .....");
					}
					socket.connect(new InetSocketAddress(ipString, portInt), 5000);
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
	 * With blocking true the read starts at once and waits up to the 100 ms read timeout; with
	 * false, null comes back at once when available reports no bytes. In both modes an end of
	 * stream, a timeout or any IOException gives null without closing the connection.
	 */
	public synchronized byte[] receive(boolean blocking) {

		if (isSocketConnected()) {
			if (inputStream != null) {
				try {
					if (blocking) {

						for (int i = 0; i < buffer.length; i++) {
							buffer[i] = 0;
						}

						int len = inputStream.read(buffer);

						if (LogUtility_qcom.isDebug()) {
							LogUtility_qcom.myLogDebug(tag, "SocketTcpIp receive len=" + len);
						}
						if (len > 0) {

							byte[] data = Arrays.copyOf(buffer, len);

							if (LogUtility_qcom.isDebug()) {
								LogUtility_qcom.myLogDebug(tag, "SocketTcpIp receive data=" + StringUtility.bytesHexString(data, data.length));
							}
							
							return data;
						}

						return null;

					}

					else {

						if (inputStream.available() > 0) {
							for (int i = 0; i < buffer.length; i++) {
								buffer[i] = 0;
							}

							int len = inputStream.read(buffer);

							if (LogUtility_qcom.isDebug()) {
								LogUtility_qcom.myLogDebug(tag, "SocketTcpIp receive len=" + len);
							}

							if (len > 0) {
								byte[] data = Arrays.copyOf(buffer, len);

								if (LogUtility_qcom.isDebug()) {
									LogUtility_qcom.myLogDebug(tag, "SocketTcpIp receive data=" + StringUtility.bytesHexString(data, data.length));
								}
								
								return data;
							}

							return null;

						} else {
							if (LogUtility_qcom.isDebug()) {
								LogUtility_qcom.myLogDebug(tag, "receive()2 len=0");
							}

							return null;

						}

					}

				} catch (IOException ex) {
					if (LogUtility_qcom.isDebug()) {
						LogUtility_qcom.myLogDebug(tag, "SocketTcpIp receive() IOException =" + ex.toString());
					}
					return null;
				}

			}
		}

		if (LogUtility_qcom.isDebug()) {
			LogUtility_qcom.myLogDebug(tag, "SocketTcpIp receive()  isConnected()=" + isSocketConnected());
		}

		return null;
	}

	
	/**
	 * Returns true once the connection and input stream checks pass, whatever the write does. On
	 * the main looper it returns before the write is even attempted.
	 */
	public boolean sendAsync(final byte[] data) {
		if (!isSocketConnected()) {
			Log.e(tag, "receiveOnThread disConnect");
			return false;
		}
		if (inputStream == null) {
			Log.e(tag, "receiveOnThread disConnect");
			return false;
		}


		Looper looper = Looper.myLooper();

		// On the main thread the write is handed to the pool.
		if (looper == Looper.getMainLooper()) {

			// Looper.myLooper is null on a thread without a looper, and such a thread takes the
			// direct-write branch.
			threadPool.execute(new BaseSendTask(this, data));
			
			
		} else {

			sendBytes(data);

		}

		return true;
	}
	
	
}
