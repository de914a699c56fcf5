package com.rscja.team.qcom.deviceapi;

/**
 * The codec UhfBleReader takes for readers other than device type 1; the same protocol here.
 */
public class AlternateProtocolParser extends UHFProtocolParser {
    private static final AlternateProtocolParser instance = new AlternateProtocolParser();

    public static AlternateProtocolParser getInstance() {
        return instance;
    }
}
