package com.rscja.team.qcom.deviceapi;

import com.rscja.deviceapi.entity.UHFTAGInfo;

/**
 * Decodes a network tag frame, CR LF included, into its tag (see UhfProtocol).
 */
public class UhfTagDecoder {
    private static final UhfTagDecoder instance = new UhfTagDecoder();

    public static UhfTagDecoder getInstance() {
        return instance;
    }

    public UHFTAGInfo parseTagData(byte[] frame) {
        return UhfProtocol.FrameParser.parseTagInfo(frame, true);
    }
}
