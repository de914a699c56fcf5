/*
 * Manages a command-response TCP link to a UHF reader through TcpSocketBase. send writes commands,
 * a ReceiveThread started by connect feeds incoming bytes to frameCodec, and sendAndReceive polls
 * frameCodec for the parsed reply to a command. The manager observes its socket client and passes
 * each change of connection status to its own observers, skipping a status equal to the last one.
 * close stops the receive thread before closing the socket, and the receive thread also calls
 * close itself when data stops arriving.
 */
package com.rscja.team.qcom.socket;

import android.os.SystemClock;

import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.team.qcom.data.DataBuffer;
import com.rscja.team.qcom.uhfhandle.CmdInfo;
import com.rscja.team.qcom.uhfhandle.UrAxDataHandle;
import com.rscja.team.qcom.utility.LogUtility_qcom;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class SocketManager extends Observable implements Observer {

    String TAG = "SocketManageAx";

    /**
     * Starts DISCONNECTED, so sendAndReceive returns null until the socket client reports
     * CONNECTED.
     */
    private ConnectionStatus status = ConnectionStatus.DISCONNECTED;

    UrAxDataHandle frameCodec = new UrAxDataHandle();

    TcpSocketBase socketClient = new TcpSocketBase();
    ReceiveThread receiveThread = null;

    boolean autoCheckConnect = true; // 是否自动检测 连接状态(5秒钟无接收数据认为连接断开)
    /**
     * Milliseconds without data that, together with more than 30 failed reads, make ReceiveThread
     * close the link when autoCheckConnect is set.
     */
    int noDataTimeout = 5 * 1000; // 无数据返回处理超时

    public DataBuffer dataBuffer = new DataBuffer();

    /**
     * Read by ReceiveThread on each pass; false stops reading and keeps the link counted as alive.
     */
    boolean isParse = true;

    /**
     * Read by ReceiveThread on each pass; while true, a GPIO status command is sent about every
     * 200 ms.
     */
    boolean isCheckGpio = true;

    private long lastSendTime = SystemClock.elapsedRealtime();
    /**
     * send compares outgoing data with these 10 bytes exactly and adds its delays only on a match.
     */
    private final byte[] inventoryCommand = new byte[]{
            (byte) 0xA5, 0x5A
            , 0x00, 0x0A // 数据长度
            , (byte) 0x82
            , 0x00, 0x00
            , (byte) 0x88
            , 0x0D, 0x0A // 结束码
    };

    private void notifyStatus(ConnectionStatus st) {
        setChanged();
        notifyObservers(st);
    }

    private boolean isInventoryCommand(byte[] sendData) {
        if (sendData == null || sendData.length != inventoryCommand.length) {
            return false;
        }
        for (int i = 0; i < sendData.length; i++) {
            if (inventoryCommand[i] != sendData[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * 发送数据,并等待接收返回的数据
     *
     * @param cmd         发送的数据
     * @param numOfTimes
     * @return 返回CmdInfo
     */
    public CmdInfo sendAndReceive(byte[] cmd, int numOfTimes) {
        return sendAndReceiveWithTimeout(cmd, numOfTimes, 2 * 1000);
    }

    public CmdInfo sendAndReceiveWithTimeout(byte[] cmd, int numOfTimes,
                                             int timeout) {
        long startT = System.currentTimeMillis();
        if (status == ConnectionStatus.DISCONNECTED) {
            return null;
        }
        boolean isSend = send(cmd);
        if (isSend) {
            // The reply code is the unsigned byte at index 4 plus one, so 0x82 gives 0x83; cmd
            // must hold at least 5 bytes.
            int replyCode = (cmd[4] & 0xFF) + 1;
            // The timeout counts from before send, so send's inventory delays (up to 150 ms) come
            // out of it. frameCodec is polled about once a millisecond, and the first CmdInfo of a
            // non-null list is returned.
            while ((System.currentTimeMillis() - startT) < timeout) {
                List<CmdInfo> list = frameCodec.pollCmds(replyCode, numOfTimes);
                if (list != null) {
                    return list.get(0);
                }
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public void addListener(Observer observer) {
        // Observable ignores an observer that is already registered, so calling this and connect
        // repeatedly does not duplicate notifications.
        socketClient.addObserver(this);
        addObserver(observer);
    }

    public void setCheckGpio(boolean isCheckGpio) {
        this.isCheckGpio = isCheckGpio;
    }

    public synchronized boolean connect(String ip, int port,
                                        boolean isCheckConnect) {
        boolean isConnect = true;
        autoCheckConnect = isCheckConnect;
        // The status this manager sends on comes from the client, with or without listeners.
        socketClient.addObserver(this);
        isConnect = socketClient.connect(ip, port);
        if (LogUtility_qcom.isDebug()) {
            LogUtility_qcom.myLogDebug(TAG,
                    "connect =" + isConnect + " receiveDataThread=" + receiveThread);
        }
        if (isConnect) {
            // 开启接收数据的线程
            if (receiveThread == null) {
                if (LogUtility_qcom.isDebug()) {
                    LogUtility_qcom.myLogDebug(TAG, "connect 开启接收数据的线程!");
                }
                receiveThread = new ReceiveThread(this);
                receiveThread.start();
            }
        } else {
            // Pushes DISCONNECTED through update, which notifies observers only if the status was
            // something else.
            update(null, ConnectionStatus.DISCONNECTED);
        }
        return isConnect;
    }

    /**
     * 测试使用
     */
    public void dumpData() {
        for (int i = 0; i < 20; i++) {
            byte[] data = readData();
            if (data != null) {
                System.out.println("data=" + data.length);
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
        }
    }

    public void setParse(boolean isParse) {
        this.isParse = isParse;
    }

    public synchronized boolean send(byte[] data) {
        long currTime = SystemClock.elapsedRealtime();

        // 盘点命令发送前后延时
        boolean isInventory = isInventoryCommand(data);
        if (isInventory) {
            // The gap check only logs; the 100 ms wait before and the 50 ms wait after apply to
            // every inventory command. Because send is synchronized, it also holds other senders
            // back for those delays.
            if ((currTime - lastSendTime) < 50) {
                if (LogUtility_qcom.isDebug()) {
                    LogUtility_qcom.myLogDebug(TAG, "SocketTcpIp 发送盘点命令数据延时100毫秒!");
                }
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
        }
        lastSendTime = currTime;
        boolean sent = socketClient.sendAsync(data);
        if (isInventory) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
            }
        }
        return sent;
    }

    /**
     * 发送数据,并等待接收返回的数据
     *
     * @param cmd
     * @return 返回CmdInfo
     */
    public CmdInfo sendAndReceiveAll(byte[] cmd) {
        return sendAndReceiveWithTimeout(cmd, -1, 2 * 1000);
    }

    public synchronized boolean close() {
        if (LogUtility_qcom.isDebug()) {
            LogUtility_qcom.myLogDebug(TAG, "close()!");
        }
        // The thread is told to stop and dropped before the socket closes; requestStop only sets a
        // flag, so a pass already in progress may finish first.
        if (receiveThread != null) {
            receiveThread.requestStop();
            receiveThread = null;
            if (LogUtility_qcom.isDebug()) {
                LogUtility_qcom.myLogDebug(TAG, "receiveDataThread=null");
            }
        }
        boolean succ = socketClient.close();
        if (LogUtility_qcom.isDebug()) {
            LogUtility_qcom.myLogDebug(TAG, "close end()!");
        }
        return succ;
    }

    public UrAxDataHandle getFrameCodec() {
        return frameCodec;
    }

    public byte[] readData() {
        return socketClient.receive(false);
    }

    public CmdInfo getPrimaryResponse() {
        return frameCodec.pollGpioCmd();
    }

    public CmdInfo getSecondaryResponse() {
        return frameCodec.pollTagCmd();
    }

    @Override
    public synchronized void update(Observable observable, Object data) {
        // A null or repeated status sends no notification, and any non-ConnectionStatus value
        // fails the cast.
        ConnectionStatus ob = (ConnectionStatus) data;
        if (ob == ConnectionStatus.CONNECTED) {
            if (status != ConnectionStatus.CONNECTED) {
                if (LogUtility_qcom.isDebug()) {
                    LogUtility_qcom.myLogDebug(TAG, "更新连接状态，已连接");
                }
                status = ConnectionStatus.CONNECTED;
                notifyStatus(ConnectionStatus.CONNECTED);
            }
        } else if (ob == ConnectionStatus.DISCONNECTED) {
            if (status != ConnectionStatus.DISCONNECTED) {
                if (LogUtility_qcom.isDebug()) {
                    LogUtility_qcom.myLogDebug(TAG, "更新连接状态，已断开");
                }
                status = ConnectionStatus.DISCONNECTED;
                notifyStatus(ConnectionStatus.DISCONNECTED);
            }
        }
    }


}
