/*
 * Runs a UHF tag inventory over a TcpSocketIp connection, using two worker tasks joined by queues.
 * connect opens the socket and creates the thread pool, so it must succeed before startInventory.
 * startInventory then clears the queues, sets running and submits two tasks: InventoryReader
 * copies every received byte into byteQueue, and TagParser rebuilds CR LF terminated frames from
 * that queue, decodes them with UhfTagDecoder and queues the tags for pollTag. While running is
 * set, sendCommand and sendAndReceive refuse to talk to the device, and stop clears running, shuts
 * the pool down and closes the socket.
 */
package com.rscja.team.qcom.socket;

import android.util.Log;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.team.qcom.deviceapi.UhfTagDecoder;
import com.rscja.team.qcom.utility.LogUtility_qcom;
import com.rscja.utility.StringUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class InventoryManager implements Observer {
    /**
     * Read once at construction; it also sets the reader's idle sleep to 100 ms when true and 1 ms
     * otherwise.
     */
    public boolean debug = LogUtility_qcom.isDebug();
    TcpSocketIp transport;

    public InventoryManager() {
        transport = new TcpSocketIp();
        // The manager observes its own transport, so update sees each connection status the
        // transport reports.
        transport.addObserver(this);
    }

    public void addListener(Observer listener) {
        transport.addObserver(listener);
    }

    public void removeListener(Observer listener) {
        transport.deleteObserver(listener);
    }

    /**
     * Null until connect succeeds and reset to null by stopInventoryThread, so a later connect
     * creates a new pool.
     */
    ExecutorService executor = null;

    String tag = StringUtility.TAG_PREFIX + "SocketManage";

    /**
     * Volatile so both worker loops see a stop request; they exit only when this turns false,
     * because they swallow interrupts.
     */
    volatile boolean running = false;

    public boolean isRunning() {
        return this.running;
    }

    /**
     * Unboxes the first len Byte elements into a new array, or returns null when the list is null
     * or shorter than len.
     */
    private byte[] toByteArray(ArrayList frameBuffer, int len) {
        if (frameBuffer == null || frameBuffer.size() < len) return null;
        byte[] rpkt = new byte[len];
        for (int i = 0; i < len; i++) {
            rpkt[i] = (Byte) frameBuffer.get(i);
        }
        return rpkt;
    }

    private void stopInventoryThread() {
        running = false;
        if (executor != null) {
            // shutdownNow interrupts both workers, which running=false has already told to stop;
            // awaitTermination then waits up to 5 seconds for them.
            executor.shutdownNow();
            try {
                executor.awaitTermination(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                if (debug)
                    Log.d(tag, "stopInventoryThread e= " + e.toString());
            }
            if (debug)
                Log.d(tag, "executorService.isTerminated() = " + executor.isTerminated());
            executor = null;
        }
    }

    public boolean connect(String ip, int port) {
        boolean flag = transport.connect(ip, port);
        if (flag && executor == null) {
            executor = Executors.newFixedThreadPool(20);
        }
        return flag;
    }

    public boolean sendData(byte[] data) {
        // Unlike sendCommand, this sends even during an inventory.
        return transport.sendAndWait(data);
    }

    public boolean sendCommand(byte[] data) {
        if (running) {
            if (debug)
                Log.d(tag, "盘点中,发送数据失败!");
            return false;
        }
        return transport.sendAndWait(data);
    }

    private byte[] scratch = new byte[1024];

    public byte[] sendAndReceive(byte[] cmd) {
        if (running) {
            if (debug) Log.d(tag, "盘点中,收发数据失败!");
            return null;
        }
        if (debug)
            Log.d(tag, "sendAndreceive()");
        transport.receiveWait();
        boolean succ = sendCommand(cmd);
        if (succ) {
            Arrays.fill(scratch, (byte) 0);
            // Reached only when the send succeeded; the reply is whatever receiveTimed yields for
            // the argument 3500.
            return transport.receiveTimed(3500);
        }
        return null;
    }

    /**
     * Capacity 20480 bytes; add throws IllegalStateException if the reader fills it faster than
     * TagParser drains it.
     */
    LinkedBlockingQueue byteQueue = new LinkedBlockingQueue(20 * 1024);
    /**
     * Capacity 10240 tags; once it is full, offer in TagParser drops further tags silently until
     * pollTag drains it.
     */
    LinkedBlockingQueue tagQueue = new LinkedBlockingQueue(1024 * 10);

    UhfTagDecoder parser = UhfTagDecoder.getInstance();
    ArrayList frameBuffer = new ArrayList();
    /**
     * Milliseconds TagParser waits for each byte, which bounds how long it takes to notice that
     * running turned false.
     */
    int pollTimeout = 10;

    public UHFTAGInfo pollTag() {
        try {
            // A zero timeout makes this return null at once when no tag is queued.
            return (UHFTAGInfo) tagQueue.poll(0, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            return null;
        }
    }

    // 盘点中读取原始数据放入字节队列
    static class InventoryReader implements Runnable {
        private final InventoryManager owner;

        InventoryReader(InventoryManager inventoryManager) {
            this.owner = inventoryManager;
        }

        @Override
        public void run() {
            while (owner.running) {
                byte[] rbuf = owner.transport.receive();
                if (rbuf != null && rbuf.length > 0) {
                    for (int i = 0; i < rbuf.length; i++) {
                        owner.byteQueue.add(rbuf[i]);
                    }

                } else {
                    try {
                        Thread.sleep(owner.debug ? 100 : 1);
                    } catch (InterruptedException ie) {
                    }
                }
            }
            if (owner.debug)
                Log.d(owner.tag, "-----------------InventoryRunnable  return------------------");
        }
    }

    // 从字节队列中按\r\n分帧并解析标签
    static class TagParser implements Runnable {
        private final InventoryManager owner;

        TagParser(InventoryManager inventoryManager) {
            this.owner = inventoryManager;
        }

        @Override
        public void run() {

            owner.frameBuffer.clear();
            while (owner.running) {
                try {
                    Byte ch = (Byte) owner.byteQueue.poll(owner.pollTimeout, TimeUnit.MILLISECONDS);
                    if (ch != null) {
                        owner.frameBuffer.add(ch);
                    }

                    // The CR LF test needs two bytes; a null poll still reaches the test, which
                    // then sees the unchanged buffer.
                    if (owner.frameBuffer.size() <= 1) {
                        continue;
                    }

                    int last = (Byte) owner.frameBuffer.get(owner.frameBuffer.size() - 2);
                    int end = (Byte) owner.frameBuffer.get(owner.frameBuffer.size() - 1);

                    // Example: a buffer ending 0x0D 0x0A is one frame, and all of it, terminator
                    // included, goes to parseTagData; a null result just discards the frame.
                    if (last == '\r' && end == '\n') {
                        byte[] frame = owner.toByteArray(owner.frameBuffer, owner.frameBuffer.size());
                        UHFTAGInfo tagInfo = owner.parser.parseTagData(frame);
                        if (tagInfo != null) {
                            owner.tagQueue.offer(tagInfo);
                        }
                        owner.frameBuffer.clear();
                    } else if (owner.frameBuffer.size() > 1024) {
                        if (owner.debug)
                            Log.d(owner.tag, "ParseTagRunnable  list.size()>1024  clear()");
                        owner.frameBuffer.clear();
                    }
                } catch (InterruptedException ie) {
                    if (owner.debug)
                        Log.d(owner.tag, "ParseTagRunnable  InterruptedException =" + ie.toString());
                }
            }
        }
    }

    public void startInventory() {
        // A second call while running is ignored.
        if (!running) {
            byteQueue.clear();
            tagQueue.clear();
            running = true;
            executor.execute(new InventoryReader(this));
            executor.execute(new TagParser(this));
        }

    }

    /**
     * Keeps the workers running 100 ms longer, then clears running and waits 50 ms so both loops
     * can see it before the pool is shut down.
     */
    public void settle() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException t) {
        }
        running = false;
        try {
            Thread.sleep(50);
        } catch (InterruptedException t) {
        }
    }

    public boolean stop() {
        settle();
        stopInventoryThread();
        return transport.close();
    }


    @Override
    public void update(Observable observable, Object data) {
        // data must be non-null, because toString runs before the cast.
        System.out.println("SocketManage update status=" + data.toString());
        ConnectionStatus status = (ConnectionStatus) data;
        if (status == ConnectionStatus.CONNECTED) {
        } else if (status == ConnectionStatus.DISCONNECTED) {
        }
    }
}
