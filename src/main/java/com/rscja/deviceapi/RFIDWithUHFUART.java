/*
 * Each of the four interface methods is a one-line delegation that returns the backend's result.
 * The class holds no other state, and a subclass must install the backend before any call.
 */
package com.rscja.deviceapi;

import android.content.Context;

import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.deviceapi.interfaces.IUHFOfAndroidUart;

/**
 * The UHF reader on the built-in UART. Its calls go to the platform backend installed with
 * setIUHFOfAndroidUart.
 */
public class RFIDWithUHFUART implements IUHFOfAndroidUart {

    /**
     * Null until setIUHFOfAndroidUart runs, so a call made before then throws
     * NullPointerException; a later set replaces it.
     */
    private IUHFOfAndroidUart iuhfOfAndroidUart;

    /**
     * Protected, so only subclasses such as UHFTemperatureTagsAPI create readers.
     */
    protected RFIDWithUHFUART() throws ConfigurationException {
    }

    public void setIUHFOfAndroidUart(IUHFOfAndroidUart iuhfOfAndroidUart) {
        this.iuhfOfAndroidUart = iuhfOfAndroidUart;
    }

    @Override
    public boolean init(Context context) {
        return iuhfOfAndroidUart.init(context);
    }

    @Override
    public boolean free() {
        return iuhfOfAndroidUart.free();
    }

    @Override
    public boolean startInventoryTag() {
        return iuhfOfAndroidUart.startInventoryTag();
    }

    @Override
    public boolean stopInventory() {
        return iuhfOfAndroidUart.stopInventory();
    }
}
