package com.rscja.team.qcom.deviceapi;

import android.os.SystemClock;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.interfaces.IUHFInventoryCallback;

import java.util.List;

/**
 * The UART reader backend with a continuous inventory: while it runs, a thread takes each tag
 * list the driver has read (UhfProtocol's layout) and hands every tag to the inventory callback.
 */
public class UHFUartInventoryBase extends UHFUartBase {

    private IUHFInventoryCallback inventoryCallback;
    private volatile boolean running = false;

    public void setInventoryCallback(IUHFInventoryCallback inventoryCallback) {
        this.inventoryCallback = inventoryCallback;
    }

    @Override
    public synchronized boolean startInventoryTag() {
        if (running || !super.startInventoryTag()) {
            return false;
        }
        running = true;
        new Thread(() -> {
            while (running) {
                List<UHFTAGInfo> tags = UhfProtocol.parseTags(getDeviceAPI().UHFGetReceived(), true);
                if (tags == null) {
                    SystemClock.sleep(10);
                    continue;
                }
                for (UHFTAGInfo tag : tags) {
                    IUHFInventoryCallback callback = inventoryCallback;
                    if (callback != null) {
                        callback.callback(tag);
                    }
                }
            }
        }).start();
        return true;
    }

    @Override
    public synchronized boolean stopInventory() {
        running = false;
        return super.stopInventory();
    }
}
