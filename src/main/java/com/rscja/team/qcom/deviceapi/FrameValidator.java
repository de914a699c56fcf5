package com.rscja.team.qcom.deviceapi;

/**
 * Tells whether received bytes are one complete, well-formed reader frame (see UhfProtocol).
 */
public class FrameValidator {
    private static final FrameValidator instance = new FrameValidator();

    public static FrameValidator getInstance() {
        return instance;
    }

    public boolean isValidFrame(byte[] buf, int len) {
        return len > 0 && UhfProtocol.frameLength(buf, 0, len) == len;
    }
}
