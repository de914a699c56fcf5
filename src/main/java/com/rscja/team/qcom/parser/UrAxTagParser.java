package com.rscja.team.qcom.parser;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.team.qcom.deviceapi.UhfProtocol;

import java.util.List;

/**
 * Decodes the data of a network tag frame (0x83) into its tag.
 */
public class UrAxTagParser {

    public UHFTAGInfo parseTagInfo(byte[] data) {
        List<UHFTAGInfo> tags = UhfProtocol.parseTags(data, true);
        return tags == null || tags.isEmpty() ? null : tags.get(0);
    }
}
