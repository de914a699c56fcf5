package com.rscja.deviceapi.interfaces;

import com.rscja.deviceapi.entity.UHFTAGInfo;

/**
 * Receives each tag an inventory reads.
 */
public interface IUHFInventoryCallback {
    void callback(UHFTAGInfo info);
}
