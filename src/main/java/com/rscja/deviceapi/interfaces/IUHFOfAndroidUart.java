package com.rscja.deviceapi.interfaces;

import android.content.Context;

/**
 * A platform's backend for the UHF reader on the built-in UART.
 */
public interface IUHFOfAndroidUart {

    /** Opens the reader. */
    boolean init(Context context);

    /** Closes the reader. */
    boolean free();

    /** Starts a continuous inventory. */
    boolean startInventoryTag();

    boolean stopInventory();
}
