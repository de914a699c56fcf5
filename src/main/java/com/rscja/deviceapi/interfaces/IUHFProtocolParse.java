package com.rscja.deviceapi.interfaces;

import com.rscja.deviceapi.entity.UHFTAGInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The command codec of a UHF reader: each xxxSendData builds a request frame, each parseXxx reads
 * the reply to it, giving false, -1 or null for a reply that is not a well-formed frame of the
 * expected reply code or that reports failure. Filters take a bank, a start address and a length
 * in bits, and hex data; passwords are 8 hex digits.
 */
public interface IUHFProtocolParse {

    // tag memory
    byte[] getReadSendData(String accessPwd, int filterBank, int filterAddr, int filterLen, String filterData,
                           int bank, int startAddr, int wordCount);

    String parseReadData(byte[] reply);

    byte[] getWriteSendData(String accessPwd, int filterBank, int filterAddr, int filterLen, String filterData,
                            int bank, int startAddr, int wordCount, String data);

    boolean parseWriteData(byte[] reply);

    byte[] blockWriteDataSendData(String accessPwd, char bank, int startAddr, int wordCount, String data,
                                  char blockMode, int maskAddr, char maskWordCount, String maskData);

    boolean parseBlockWriteData(byte[] reply);

    byte[] blockEraseDataSendData(String accessPwd, char blockMode, int maskAddr, int maskWordCount, String maskData,
                                  char bank, int startAddr, char wordCount);

    boolean parseBlockEraseDataData(byte[] reply);

    byte[] getLockSendData(String accessPwd, int filterBank, int filterAddr, int filterLen, String filterData,
                           String lockCode);

    /** Parses the reply to a lock or a GB lock. */
    boolean parseLockData(byte[] reply);

    String generateLockCode(ArrayList lockBanks, int lockMode);

    byte[] getKillSendData(String killPwd, int filterBank, int filterAddr, int filterLen, String filterData);

    boolean parseKillData(byte[] reply);

    byte[] GBTagLockSendData(String accessPwd, char filterBank, int filterAddr, int filterLen, String filterData,
                             char bank, char startAddr, char wordCount);

    byte[] getInventorySingleTagSendData();

    UHFTAGInfo parseInventorySingleTagData(byte[] reply);

    // settings
    byte[] setPowerSendData(int power);

    boolean parseSetPowerData(byte[] reply);

    byte[] getPowerSendData();

    int parseGetPowerData(byte[] reply);

    byte[] setCWSendData(char cw);

    boolean parseSetCWData(byte[] reply);

    byte[] getCWSendData();

    int parseGetCWData(byte[] reply);

    byte[] setFrequencyModeSendData(int mode);

    boolean parseSetFrequencyModeData(byte[] reply);

    byte[] getFrequencyModeSendData();

    int parseGetFrequencyModeData(byte[] reply);

    /** The frequency in kHz. */
    byte[] setJumpFrequencySendData(int frequency);

    boolean parseSetJumpFrequencyData(byte[] reply);

    byte[] setProtocolSendData(int protocol);

    boolean parseSetProtocolData(byte[] reply);

    byte[] getProtocolSendData();

    int parseGetProtocolData(byte[] reply);

    byte[] setRFLinkSendData(int link);

    boolean parseSetRFLinkData(byte[] reply);

    byte[] getRFLinkSendData();

    int parseGetRFLinkData(byte[] reply);

    byte[] setGen2SendData(char target, char action, char session, char q, char blf, char coding, char tagCoding,
                           char maxQ, char minQ, char group, char searchFlag, char maxSessionTime, char profile,
                           char startQ);

    boolean parseSetGen2Data(byte[] reply);

    byte[] getGen2SendData();

    /** The 14 Gen2 fields in setGen2SendData's order. */
    byte[] parseGetGen2Data(byte[] reply);

    byte[] setFilterSendData(char bank, int startAddr, int filterLen, String filterData);

    boolean parseSetFilterData(byte[] reply);

    byte[] setFastIdSendData(int on);

    boolean parseFastIdData(byte[] reply);

    byte[] setTagfocusSendData(char on);

    boolean parseSetTagfocusData(byte[] reply);

    byte[] setEPCModeSendData();

    boolean parseSetEPCModeData(byte[] reply);

    byte[] setEPCAndTIDModeSendData();

    boolean parseSetEPCAndTIDModeData(byte[] reply);

    byte[] setEPCAndTIDUserModeSendData(int userStartAddr, int userWordCount);

    boolean parseSetEPCAndTIDUserModeData(byte[] reply);

    byte[] getEPCTIDModeSendData(char mode, char reserved);

    /** The mode (0 EPC, 1 EPC+TID, 2 EPC+TID+USER) and, for 2, the USER start and word count. */
    byte[] parseGetEPCTIDModeData(byte[] reply);

    byte[] setReaderAwaitSleepTimeSendData(char time);

    boolean parseSetReaderAwaitSleepTimeData(byte[] reply);

    byte[] getReaderAwaitSleepTimeSendData();

    int parseGetReaderAwaitSleepTimeData(byte[] reply);

    // inventory
    byte[] getStartInventoryTagSendData();

    byte[] getStopInventorySendData();

    byte[] getPacketRequestSendData(int index);

    List<UHFTAGInfo> parseReadTagData_EPC(byte[] packet);

    List<UHFTAGInfo> parseReadTagDataEPC_TID_USER(byte[] packet);

    // tags stored in the reader's flash
    byte[] btGetAllTagNumFromFlashSendData();

    int parseBtGetAllTagNumFromFlashData(byte[] reply);

    byte[] btGetNewTagNumFromFlashSendData();

    int parseBtGetNewTagNumFromFlashData(byte[] reply);

    byte[] btGetTagDataFromFlashSendData();

    /** COUNT, then per tag a length byte and its EPC. */
    byte[] parseBtGetTagDataFromFlashData(byte[] reply);

    byte[] btDeleteAllTagToFlashSendData();

    boolean parseBtDeleteAllTagToFlashData(byte[] reply);

    // reader info
    byte[] getVersionSendData();

    String parseVersionData(byte[] reply);

    byte[] getSTM32VersionSendData();

    String parseSTM32VersionData(byte[] reply);

    byte[] getTemperatureSendData();

    int parseTemperatureData(byte[] reply);

    // firmware update
    byte[] uhfJump2BootSendData(char target);

    boolean parseUHFJump2BootData(byte[] reply);

    byte[] uhfStartUpdateSendData();

    boolean parseUHFStartUpdateData(byte[] reply);

    byte[] uhfUpdatingSendData(byte[] block);

    boolean parseUHFUpdatingData(byte[] reply);

    byte[] UHFStopUpdateSendData();

    boolean parseUHFStopUpdateData(byte[] reply);
}
