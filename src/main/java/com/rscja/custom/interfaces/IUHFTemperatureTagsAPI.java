package com.rscja.custom.interfaces;

import com.rscja.custom.UHFTemperatureTagsAPI;
import com.rscja.deviceapi.interfaces.IUHFOfAndroidUart;

import java.util.List;

/**
 * Temperature tags: state, register file, readings, logging and the EPC+temperature inventory.
 * Filters take a bank, a start address and a length in bits, and hex data.
 */
public interface IUHFTemperatureTagsAPI extends IUHFOfAndroidUart {

    List<UHFTemperatureTagsAPI.TagState> checkTagState();

    List<UHFTemperatureTagsAPI.TagState> checkTagState(int filterBank, int filterAddr, int filterDataLen, String filterData);

    boolean initRegFile(int filterBank, int filterAddr, int filterDataLen, String filterData);

    boolean readTagTemp(int filterBank, int filterAddr, int filterDataLen, String filterData, float[] temperatures);

    boolean setEPCAndTemperatureMode();

    void setInventoryCallback(UHFTemperatureTagsAPI.IUHFInventoryTempCallback inventoryTempCallback);

    boolean startLogging(float minTemp, float maxTemp, int logInterval, int logCount);

    boolean startLogging(int filterBank, int filterAddr, int filterDataLen, String filterData,
                         float minTemp, float maxTemp, int logInterval, int logCount);

    boolean stopLogging(int filterBank, int filterAddr, int filterDataLen, String filterData, String hexPassword);

    boolean stopLogging(String hexPassword);
}
