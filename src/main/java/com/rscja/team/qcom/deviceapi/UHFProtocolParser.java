package com.rscja.team.qcom.deviceapi;

import com.rscja.deviceapi.entity.UHFTAGInfo;

import java.util.List;

/**
 * Parses the replies of a UHF reader (frame and tag layout in UhfProtocol).
 */
public class UHFProtocolParser {

    /**
     * The tags of a tag frame's data (EPC, TID, USER and index).
     */
    public List<UHFTAGInfo> parseReadTagDataEPC_TID_USER(byte[] data) {
        return UhfProtocol.parseTags(data, true);
    }
}
