/*
 * Both overloads take the access password and a block type, address and data. The longer one also
 * selects the tag by filter bank, start address, data length and hex data.
 */
package com.rscja.custom.interfaces;

import com.rscja.deviceapi.interfaces.IUHFOfAndroidUart;

/**
 * Writes screen blocks of e-paper tags.
 */
public interface IUHFUartFoxconn extends IUHFOfAndroidUart {

    boolean writeScreenBlockData(String accessPwd, int filterBank, int filterAddr, int filterDataLen, String filterData,
                                 int blockType, int blockAddr, String blockData);

    /** Without a filter. */
    boolean writeScreenBlockData(String accessPwd, int blockType, int blockAddr, String blockData);
}
