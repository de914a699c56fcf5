/*
 * Runs one write of its array through the owner's synchronized sendBytes, so sendAsync can move
 * the write off the main thread.
 */
package com.rscja.team.qcom.socket;

class BaseSendTask implements Runnable {
	final TcpSocketBase owner; final byte[] data;
	BaseSendTask(TcpSocketBase tcpSocketBase, byte[] data) { this.owner = tcpSocketBase; this.data = data; }
	public void run() { owner.sendBytes(data); } }
