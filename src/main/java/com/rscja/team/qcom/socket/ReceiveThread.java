/*
 * Background loop for SocketManager that reads the socket, feeds the data to the owner's frame
 * codec, polls GPIO state about every 200 ms and closes the connection once reads keep failing.
 * Each pass takes a fresh clock reading. When the owner's isParse is false, the loop only waits
 * 100 ms and counts the link as alive.
 */
package com.rscja.team.qcom.socket;

import com.rscja.team.qcom.utility.LogUtility_qcom;

class ReceiveThread extends Thread {
    private Object lock = new Object();
    private volatile boolean stopped = false;
    private long currTime, receiveTime;
    final SocketManager owner;
    private long sendGPIOTime;

    private int errorCount;

    /**
     * notifyAll wakes a pending 100 ms wait, so the loop sees the stopped flag at once.
     */
    public void requestStop() {
        this.stopped = true;
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    ReceiveThread(SocketManager owner) {
        super();
        this.owner = owner;
        // All clocks start at creation, so the first GPIO command goes out about 200 ms later.
        receiveTime = sendGPIOTime = currTime = System.currentTimeMillis();
        errorCount = 0;
    }

    @Override
    public void run() {
        while (!stopped) {
            currTime = System.currentTimeMillis();
            if (LogUtility_qcom.isDebug()) {
                LogUtility_qcom.myLogDebug(owner.TAG, "ReceiveDataThread! autoCheckConnectStatus=" + owner.autoCheckConnect + "  isParse=" + owner.isParse
                        + "  isCheckGPIO=" + owner.isCheckGpio + " sendGPIOTime=" + sendGPIOTime + "  receiveTime=" + receiveTime + "  currTime=" + currTime + " ErrorCount=" + errorCount);
            }

            if (!owner.isParse) {
                // 不解析上报的数据
                receiveTime = currTime;
                errorCount = 0;
                synchronized (lock) {
                    try {
                        lock.wait(100);
                    } catch (InterruptedException e) {
                    }
                }
                continue;
            }

            byte[] data = owner.socketClient.receive(false);
            if (data != null) {
                receiveTime = currTime;
                owner.frameCodec.parseData(data);
                errorCount = 0;
            } else {
                // 错误次数大于30且5秒钟都没有数据返回就断开连接
                errorCount++;
                synchronized (lock) {
                    try {
                        lock.wait(100);
                    } catch (InterruptedException e) {
                    }
                }
            }

            long distance = currTime - sendGPIOTime;
            // A wall clock set backwards makes this difference negative; resetting both times lets
            // GPIO polling and the no-data check carry on from the new clock.
            if (distance < 0) {
                if (LogUtility_qcom.isDebug()) {
                    String error = "时间被修改了，重新设置发送gpio数据的时间!currTime=" + currTime + " sendGPIOTime=" + sendGPIOTime + "时间差=" + distance;
                    LogUtility_qcom.myLogErr(owner.TAG, error);
                }
                sendGPIOTime = receiveTime = currTime;
            }

            if (owner.isCheckGpio) {
                // 每隔200毫秒发送一次获取GPIO状态的命令
                if (0 < currTime - sendGPIOTime && currTime - sendGPIOTime > 200) {
                    if (LogUtility_qcom.isDebug()) {
                        LogUtility_qcom.myLogDebug(owner.TAG, "发送数据获取GPIO状态! autoCheckConnectStatus=" + owner.autoCheckConnect);
                    }
                    owner.send(owner.dataBuffer.getGpioCommand());
                    sendGPIOTime = currTime;
                }
            }


            // Needs 31 consecutive failed reads, each followed by a 100 ms wait, and more than
            // noDataTimeout (5000 ms) since the last data. The thread clears the owner's reference
            // itself, so owner.close skips requestStop.
            if (owner.autoCheckConnect && errorCount > 30 && currTime - receiveTime > owner.noDataTimeout) {
                errorCount = 0;
                if (LogUtility_qcom.isDebug()) {
                    LogUtility_qcom.myLogErr(owner.TAG, "5秒钟没有数据返回,主动断开连接!");
                }
                requestStop();
                owner.receiveThread = null;
                owner.close();
                return;
            }
        }
    }

}
