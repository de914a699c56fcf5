package com.rscja.team.qcom.data;

import com.rscja.team.qcom.deviceapi.UhfProtocol;

/**
 * Request frames a network reader is polled with.
 */
public class DataBuffer {

    /**
     * Asks for the GPIO input state; the reader answers 0xA2 with param 0x14.
     */
    public byte[] getGpioCommand() {
        return UhfProtocol.buildFrame(0xA1, (byte) 0x14);
    }
}
