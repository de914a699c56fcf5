/*
 * Receives UHF tag reports over UDP. connect creates a 20-thread pool when none exists and opens
 * udpClient. startReceive then starts one UhfReceiveTask and stores the callback, which
 * UhfInventoryHandler calls on the main thread. close stops the task, shuts the pool and closes
 * the socket. startReceive before the first connect, or after close, finds executor null and
 * throws NullPointerException.
 */
package com.rscja.team.qcom.socket;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.rscja.deviceapi.interfaces.IUHFInventoryCallback;
import com.rscja.team.qcom.deviceapi.UhfProtocol.FrameParser;
import com.rscja.team.qcom.utility.LogUtility_qcom;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class UhfSocketClient{

	String tag = "UHFSocketUdpClient";
	UdpSocketClient udpClient = new UdpSocketClient();
	private ExecutorService executor = null;

	volatile boolean running = false;

	/**
	 * Holds the received bytes for the decoder; add throws IllegalStateException once 20480 bytes
	 * are in it.
	 */
	LinkedBlockingQueue queue = new LinkedBlockingQueue(20480);
	FrameParser decoder = new FrameParser();

	IUHFInventoryCallback callback = null;
	Handler handler = new UhfInventoryHandler(this, Looper.getMainLooper());
	
	public UhfSocketClient() {
		new ArrayList<>();
    }


	private void shutdownThread() {

		LogUtility_qcom.myLogDebug(tag, "shutdownThread");

		if (executor != null) {


			if (executor != null) {

				executor.shutdownNow();
				try {

					executor.awaitTermination(5, TimeUnit.SECONDS);

				} catch (InterruptedException e) {
				}
				executor = null;

			}

		}

	}



	/**
	 * Ignored while running, and so is the new callback.
	 */
	public void startReceive(IUHFInventoryCallback callback) {

		LogUtility_qcom.myLogDebug(tag, "startReceiveUhfTagInfo isRuning=" + running);

		if (!running) {
			queue.clear();
			running = true;
			executor.execute(new UhfReceiveTask(this));
			this.callback = callback;
		}
	}



	/**
	 * close can block up to 5 s in awaitTermination while the task waits in its UDP receive,
	 * because the socket is closed only after that.
	 */
	public boolean close() {

		stopReceive();

		shutdownThread();

		return udpClient.close();

	}

	public boolean connect(String ipString, int portInt) {
		if (executor == null) {
			executor = Executors.newFixedThreadPool(20);
		}
		return udpClient.connect(ipString, portInt);

	}


	/**
	 * Only clears the flag and pauses 50 ms; it does not wait for the task to end.
	 */
	public void stopReceive() {

		LogUtility_qcom.myLogDebug(tag, "stopReceiveThread");

		running = false;

		SystemClock.sleep(50);

	}

	
}
