package com.rscja.team.qcom.deviceapi;

import com.rscja.deviceapi.interfaces.IUHFProtocolParse;
import com.rscja.team.qcom.ble.UhfBleReader;

/**
 * Hands the BLE threads the codec UhfBleReader chose by its device type.
 */
public class BleParserProvider {

    public static IUHFProtocolParse getParser() {
        return UhfBleReader.deviceType == 1 ? BleProtocolParser.getInstance() : AlternateProtocolParser.getInstance();
    }
}
