/*
 * Maps the UART reader's open, close, start-inventory and stop-inventory calls onto the driver.
 * getDeviceAPI is the only place the driver is fetched, so a subclass that overrides it redirects
 * all four calls.
 */
package com.rscja.team.qcom.deviceapi;

import android.content.Context;

import com.rscja.deviceapi.DeviceAPI;
import com.rscja.deviceapi.interfaces.IUHFOfAndroidUart;

/**
 * The UART reader backend: each call goes to the module's driver, where 0 is success.
 */
public class UHFUartBase implements IUHFOfAndroidUart {

    public DeviceAPI getDeviceAPI() {
        return DeviceAPI.getInstance();
    }

    @Override
    public boolean init(Context context) {
        // The Context is not used; init only opens the driver.
        return getDeviceAPI().UHFOpen() == 0;
    }

    @Override
    public boolean free() {
        return getDeviceAPI().UHFClose() == 0;
    }

    @Override
    public boolean startInventoryTag() {
        return getDeviceAPI().UHFInventory() == 0;
    }

    @Override
    public boolean stopInventory() {
        return getDeviceAPI().UHFStopInventory() == 0;
    }
}
