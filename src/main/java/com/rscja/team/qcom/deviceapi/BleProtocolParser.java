package com.rscja.team.qcom.deviceapi;

/**
 * The command codec of the BLE UHF reader: UHFProtocolParser's.
 */
public class BleProtocolParser extends UHFProtocolParser {
    private static final BleProtocolParser instance = new BleProtocolParser();

    public static BleProtocolParser getInstance() {
        return instance;
    }
}
