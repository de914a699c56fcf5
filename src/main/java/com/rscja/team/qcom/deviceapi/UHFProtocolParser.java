/*
 * Turns each reader operation into a request frame and each reply back into a value; callers pair
 * a send method with its matching parse method. UhfProtocol does the framing, frame lookup and
 * tag-list decoding, while this class only lays out the data bytes. Each reply is checked by
 * payload, which tests the reply code and status byte, and then ok, number or text shapes the
 * result. As a result most parse methods return null, false or -1 for a failed or mismatched
 * reply. The class holds no state, so BleProtocolParser and AlternateProtocolParser each wrap it
 * in a singleton.
 */
package com.rscja.team.qcom.deviceapi;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.interfaces.IUHFProtocolParse;
import com.rscja.team.qcom.parser.UrAxTagParser;
import com.rscja.utility.StringUtility;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The command codec of a UHF reader, on the frame and tag-list layout of UhfProtocol.
 * <p>
 * A request's reply has the request's code + 1, and its data starts with a status byte (1 success,
 * 0 failure) followed by the result. Settings take a param byte: GET, or SET followed by the value
 * (one byte; the jump frequency four, big-endian). Tag-memory commands carry PWD(4) | FILTER_BANK
 * FILTER_ADDR(2) FILTER_LEN(2, bits) FILTER_DATA | then BANK ADDR(2) WORDS(2) and the command's data.
 * An inventory packet request (0xE0, index) is answered by a 0xE1 packet holding a tag list.
 */
public class UHFProtocolParser implements IUHFProtocolParse {

    /**
     * Param byte values: GET asks for a setting, and SET precedes the value that is written.
     */
    public static final int GET = 0, SET = 1;
    /**
     * Setting codes are even because each reply's code is the request's code + 1; for example,
     * 0x11 answers CMD_POWER.
     */
    public static final int CMD_POWER = 0x10, CMD_CW = 0x12, CMD_FREQUENCY_MODE = 0x14, CMD_JUMP_FREQUENCY = 0x16,
            CMD_PROTOCOL = 0x18, CMD_RF_LINK = 0x1A, CMD_GEN2 = 0x1C, CMD_FILTER = 0x1E, CMD_FAST_ID = 0x20,
            CMD_TAG_FOCUS = 0x22, CMD_EPC_TID_MODE = 0x24, CMD_SLEEP_TIME = 0x26;
    /**
     * Tag-access codes; a reply to CMD_GB_LOCK is parsed by parseLockData together with CMD_LOCK.
     */
    public static final int CMD_INVENTORY_SINGLE = 0x40, CMD_READ = 0x42, CMD_WRITE = 0x44, CMD_BLOCK_WRITE = 0x46,
            CMD_BLOCK_ERASE = 0x48, CMD_LOCK = 0x4A, CMD_KILL = 0x4C, CMD_GB_LOCK = 0x4E;
    public static final int CMD_FLASH_ALL_COUNT = 0x50, CMD_FLASH_NEW_COUNT = 0x52, CMD_FLASH_READ = 0x54,
            CMD_FLASH_DELETE = 0x56;
    public static final int CMD_VERSION = 0x60, CMD_STM32_VERSION = 0x62, CMD_TEMPERATURE = 0x64;
    public static final int CMD_JUMP_TO_BOOT = 0x70, CMD_START_UPDATE = 0x72, CMD_UPDATING = 0x74, CMD_STOP_UPDATE = 0x76;
    /**
     * CMD_PACKET is never sent: it is the code of the packet that answers CMD_PACKET_REQUEST, in
     * line with the + 1 rule.
     */
    public static final int CMD_START_INVENTORY = 0x82, CMD_STOP_INVENTORY = 0x8C, CMD_PACKET_REQUEST = 0xE0,
            CMD_PACKET = 0xE1;

    /** Action bits of a lock payload by mode: unlock, lock, permanent unlock, permanent lock. */
    private static final int[] LOCK_ACTIONS = {0, 2, 1, 3};

    /**
     * Each int keeps only its low 8 bits, so frame(CMD_POWER, SET, 30) sends data 01 1E. Values
     * above 255 must be split by the caller, as setJumpFrequencySendData does.
     */
    private static byte[] frame(int cmd, int... data) {
        byte[] bytes = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            bytes[i] = (byte) data[i];
        }
        return UhfProtocol.buildFrame(cmd, bytes);
    }

    /** The result of a successful reply to cmd, or null. */
    static byte[] payload(byte[] reply, int cmd) {
        // Asks UhfProtocol for the data of a frame with code cmd + 1. A null from it, empty data
        // or a status other than 1 gives null; otherwise the result is the bytes after the status,
        // which may be empty.
        byte[] data = UhfProtocol.frameData(reply, cmd + 1);
        return data == null || data.length == 0 || data[0] != 1 ? null : Arrays.copyOfRange(data, 1, data.length);
    }

    private static boolean ok(byte[] reply, int cmd) {
        // True for any successful reply, including one with no result bytes after the status.
        return payload(reply, cmd) != null;
    }

    /** The result of a successful reply as a big-endian number, or -1. */
    private static int number(byte[] reply, int cmd) {
        byte[] p = payload(reply, cmd);
        // A success with no result bytes also gives -1, so -1 cannot tell that case from a
        // failure.
        if (p == null || p.length == 0) {
            return -1;
        }
        int value = 0;
        for (byte b : p) {
            // Big-endian fold: result 00 1E gives 30. A result longer than four bytes keeps only
            // its last four.
            value = value << 8 | (b & 0xFF);
        }
        return value;
    }

    private static String text(byte[] reply, int cmd) {
        byte[] p = payload(reply, cmd);
        // A success with no result bytes gives an empty string, and a failure gives null.
        return p == null ? null : new String(p, StandardCharsets.US_ASCII);
    }

    private static byte[] access(int cmd, String pwd, int filterBank, int filterAddr, int filterLen, String filterData,
                                 byte[] tail) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The password bytes are padded with zeros or cut so that exactly four are written.
        out.write(Arrays.copyOf(StringUtility.hexString2Bytes(pwd), 4), 0, 4);
        // ByteArrayOutputStream.write(int) keeps only the low 8 bits, which splits each two-byte
        // field below into its high byte and then its low byte.
        out.write(filterBank);
        out.write(filterAddr >> 8);
        out.write(filterAddr);
        out.write(filterLen >> 8);
        out.write(filterLen);
        // The filter is sized from its bit length rounded up: filterLen 12 gives (12 + 7) / 8 = 2
        // bytes, and the hex data is padded or cut to match. filterLen 0 sends no filter bytes.
        byte[] filter = Arrays.copyOf(StringUtility.hexString2Bytes(filterData), (filterLen + 7) / 8);
        out.write(filter, 0, filter.length);
        out.write(tail, 0, tail.length);
        return UhfProtocol.buildFrame(cmd, out.toByteArray());
    }

    /** BANK ADDR(2) WORDS(2), then more. */
    private static byte[] area(int bank, int addr, int words, byte... more) {
        // Five header bytes come first and then more; the casts keep the low 8 bits, so addr
        // 0x0102 is sent as 01 02.
        byte[] out = Arrays.copyOf(new byte[]{(byte) bank, (byte) (addr >> 8), (byte) addr, (byte) (words >> 8), (byte) words},
                5 + more.length);
        System.arraycopy(more, 0, out, 5, more.length);
        return out;
    }

    private static byte[] prepend(int first, byte[] rest) {
        byte[] out = new byte[rest.length + 1];
        out[0] = (byte) first;
        System.arraycopy(rest, 0, out, 1, rest.length);
        return out;
    }

    @Override
    public byte[] getReadSendData(String accessPwd, int filterBank, int filterAddr, int filterLen, String filterData,
                                  int bank, int startAddr, int wordCount) {
        // The tail is the area alone: BANK, ADDR and WORDS with no data after them.
        return access(CMD_READ, accessPwd, filterBank, filterAddr, filterLen, filterData, area(bank, startAddr, wordCount));
    }

    @Override
    public String parseReadData(byte[] reply) {
        byte[] p = payload(reply, CMD_READ);
        // A successful result is returned as a hex string; a failed reply gives null.
        return p == null ? null : StringUtility.bytesHexString(p);
    }

    @Override
    public byte[] getWriteSendData(String accessPwd, int filterBank, int filterAddr, int filterLen, String filterData,
                                   int bank, int startAddr, int wordCount, String data) {
        // The data bytes follow the area; wordCount is sent as given, independent of the data's
        // length.
        return access(CMD_WRITE, accessPwd, filterBank, filterAddr, filterLen, filterData,
                area(bank, startAddr, wordCount, StringUtility.hexString2Bytes(data)));
    }

    @Override
    public boolean parseWriteData(byte[] reply) {
        return ok(reply, CMD_WRITE);
    }

    /** The mask is a filter on the EPC bank. */
    @Override
    public byte[] blockWriteDataSendData(String accessPwd, char bank, int startAddr, int wordCount, String data,
                                         char blockMode, int maskAddr, char maskWordCount, String maskData) {
        // The filter bank is fixed at 1 and its bit length is maskWordCount * 16, so a two-word
        // mask filters 32 bits. The blockMode byte sits between the area and the data.
        return access(CMD_BLOCK_WRITE, accessPwd, 1, maskAddr, maskWordCount * 16, maskData,
                area(bank, startAddr, wordCount, prepend(blockMode, StringUtility.hexString2Bytes(data))));
    }

    @Override
    public boolean parseBlockWriteData(byte[] reply) {
        return ok(reply, CMD_BLOCK_WRITE);
    }

    @Override
    public byte[] blockEraseDataSendData(String accessPwd, char blockMode, int maskAddr, int maskWordCount, String maskData,
                                         char bank, int startAddr, char wordCount) {
        // Same mask rule as block write; blockMode is the only byte after the area.
        return access(CMD_BLOCK_ERASE, accessPwd, 1, maskAddr, maskWordCount * 16, maskData,
                area(bank, startAddr, wordCount, (byte) blockMode));
    }

    @Override
    public boolean parseBlockEraseDataData(byte[] reply) {
        return ok(reply, CMD_BLOCK_ERASE);
    }

    /** lockCode: the 20-bit lock payload as hex (see generateLockCode). */
    @Override
    public byte[] getLockSendData(String accessPwd, int filterBank, int filterAddr, int filterLen, String filterData,
                                  String lockCode) {
        // The lock payload is cut or padded to three bytes, which hold the six hex digits of
        // generateLockCode.
        return access(CMD_LOCK, accessPwd, filterBank, filterAddr, filterLen, filterData,
                Arrays.copyOf(StringUtility.hexString2Bytes(lockCode), 3));
    }

    @Override
    public boolean parseLockData(byte[] reply) {
        // Accepts a successful reply to either lock command, so replies to GBTagLockSendData are
        // checked here as well.
        return ok(reply, CMD_LOCK) || ok(reply, CMD_GB_LOCK);
    }

    /**
     * The Gen2 lock payload as 6 hex digits: for each bank in lockBanks (0 kill password, 1 access
     * password, 2 EPC, 3 TID, 4 USER) its two mask bits and the action bits of lockMode (0 unlock,
     * 1 lock, 2 permanent unlock, 3 permanent lock).
     */
    @Override
    public String generateLockCode(ArrayList lockBanks, int lockMode) {
        int code = 0;
        for (Object bank : lockBanks) {
            // Banks run from kill (highest) down to USER two bits apart; bank 2 gives shift 4,
            // placing its mask bits at 14..15 and its action bits at 4..5.
            int shift = 2 * (4 - (Integer) bank);
            // Example: bank 2 with lockMode 1 gives 3 << 14 | 2 << 4 = 0xC020, formatted as
            // 00C020. A lockMode outside 0..3 throws ArrayIndexOutOfBoundsException, and a
            // non-Integer entry throws ClassCastException.
            code |= 3 << (10 + shift) | LOCK_ACTIONS[lockMode] << shift;
        }
        return String.format("%06X", code);
    }

    @Override
    public byte[] getKillSendData(String killPwd, int filterBank, int filterAddr, int filterLen, String filterData) {
        // A kill carries only the password and filter, with an empty tail.
        return access(CMD_KILL, killPwd, filterBank, filterAddr, filterLen, filterData, new byte[0]);
    }

    @Override
    public boolean parseKillData(byte[] reply) {
        return ok(reply, CMD_KILL);
    }

    @Override
    public byte[] GBTagLockSendData(String accessPwd, char filterBank, int filterAddr, int filterLen, String filterData,
                                    char bank, char startAddr, char wordCount) {
        // Same layout as a read request but under the GB lock code; parseLockData checks its
        // reply.
        return access(CMD_GB_LOCK, accessPwd, filterBank, filterAddr, filterLen, filterData, area(bank, startAddr, wordCount));
    }

    @Override
    public byte[] getInventorySingleTagSendData() {
        return frame(CMD_INVENTORY_SINGLE);
    }

    @Override
    public UHFTAGInfo parseInventorySingleTagData(byte[] reply) {
        // The bytes after the status go to a new UrAxTagParser; for a failed reply it receives
        // null.
        return new UrAxTagParser().parseTagInfo(payload(reply, CMD_INVENTORY_SINGLE));
    }

    @Override
    public byte[] setPowerSendData(int power) {
        // power is sent as one byte, so values above 255 wrap.
        return frame(CMD_POWER, SET, power);
    }

    @Override
    public boolean parseSetPowerData(byte[] reply) {
        return ok(reply, CMD_POWER);
    }

    @Override
    public byte[] getPowerSendData() {
        return frame(CMD_POWER, GET);
    }

    @Override
    public int parseGetPowerData(byte[] reply) {
        return number(reply, CMD_POWER);
    }

    @Override
    public byte[] setCWSendData(char cw) {
        // cw is widened to int and sent as its low byte.
        return frame(CMD_CW, SET, cw);
    }

    @Override
    public boolean parseSetCWData(byte[] reply) {
        return ok(reply, CMD_CW);
    }

    @Override
    public byte[] getCWSendData() {
        return frame(CMD_CW, GET);
    }

    @Override
    public int parseGetCWData(byte[] reply) {
        return number(reply, CMD_CW);
    }

    @Override
    public byte[] setFrequencyModeSendData(int mode) {
        return frame(CMD_FREQUENCY_MODE, SET, mode);
    }

    @Override
    public boolean parseSetFrequencyModeData(byte[] reply) {
        return ok(reply, CMD_FREQUENCY_MODE);
    }

    @Override
    public byte[] getFrequencyModeSendData() {
        return frame(CMD_FREQUENCY_MODE, GET);
    }

    @Override
    public int parseGetFrequencyModeData(byte[] reply) {
        return number(reply, CMD_FREQUENCY_MODE);
    }

    @Override
    public byte[] setJumpFrequencySendData(int frequency) {
        // Four big-endian bytes follow SET: 915250 (0x000DF732) is sent as 00 0D F7 32.
        return frame(CMD_JUMP_FREQUENCY, SET, frequency >> 24, frequency >> 16, frequency >> 8, frequency);
    }

    @Override
    public boolean parseSetJumpFrequencyData(byte[] reply) {
        return ok(reply, CMD_JUMP_FREQUENCY);
    }

    @Override
    public byte[] setProtocolSendData(int protocol) {
        return frame(CMD_PROTOCOL, SET, protocol);
    }

    @Override
    public boolean parseSetProtocolData(byte[] reply) {
        return ok(reply, CMD_PROTOCOL);
    }

    @Override
    public byte[] getProtocolSendData() {
        return frame(CMD_PROTOCOL, GET);
    }

    @Override
    public int parseGetProtocolData(byte[] reply) {
        return number(reply, CMD_PROTOCOL);
    }

    @Override
    public byte[] setRFLinkSendData(int link) {
        return frame(CMD_RF_LINK, SET, link);
    }

    @Override
    public boolean parseSetRFLinkData(byte[] reply) {
        return ok(reply, CMD_RF_LINK);
    }

    @Override
    public byte[] getRFLinkSendData() {
        return frame(CMD_RF_LINK, GET);
    }

    @Override
    public int parseGetRFLinkData(byte[] reply) {
        return number(reply, CMD_RF_LINK);
    }

    @Override
    public byte[] setGen2SendData(char target, char action, char session, char q, char blf, char coding, char tagCoding,
                                  char maxQ, char minQ, char group, char searchFlag, char maxSessionTime, char profile,
                                  char startQ) {
        // Fourteen one-byte values follow SET in parameter order, from target to startQ.
        return frame(CMD_GEN2, SET, target, action, session, q, blf, coding, tagCoding, maxQ, minQ, group, searchFlag,
                maxSessionTime, profile, startQ);
    }

    @Override
    public boolean parseSetGen2Data(byte[] reply) {
        return ok(reply, CMD_GEN2);
    }

    @Override
    public byte[] getGen2SendData() {
        return frame(CMD_GEN2, GET);
    }

    @Override
    public byte[] parseGetGen2Data(byte[] reply) {
        // Returns the raw result bytes, in the same order as the setter sends them, or null for a
        // failed reply.
        return payload(reply, CMD_GEN2);
    }

    @Override
    public byte[] setFilterSendData(char bank, int startAddr, int filterLen, String filterData) {
        // The filter is sized from its bit length as in access. Here filterLen also fills the
        // two-byte length field of the area, so that field carries bits, not words.
        byte[] data = Arrays.copyOf(StringUtility.hexString2Bytes(filterData), (filterLen + 7) / 8);
        // The data is SET followed by BANK, ADDR(2), LEN(2) and the filter bytes.
        return UhfProtocol.buildFrame(CMD_FILTER, prepend(SET, area(bank, startAddr, filterLen, data)));
    }

    @Override
    public boolean parseSetFilterData(byte[] reply) {
        return ok(reply, CMD_FILTER);
    }

    @Override
    public byte[] setFastIdSendData(int on) {
        return frame(CMD_FAST_ID, SET, on);
    }

    @Override
    public boolean parseFastIdData(byte[] reply) {
        return ok(reply, CMD_FAST_ID);
    }

    @Override
    public byte[] setTagfocusSendData(char on) {
        return frame(CMD_TAG_FOCUS, SET, on);
    }

    @Override
    public boolean parseSetTagfocusData(byte[] reply) {
        return ok(reply, CMD_TAG_FOCUS);
    }

    @Override
    public byte[] setEPCModeSendData() {
        // Mode byte 0 here, 1 in setEPCAndTIDModeSendData and 2 in setEPCAndTIDUserModeSendData;
        // all three share CMD_EPC_TID_MODE and its reply check.
        return frame(CMD_EPC_TID_MODE, SET, 0);
    }

    @Override
    public boolean parseSetEPCModeData(byte[] reply) {
        return ok(reply, CMD_EPC_TID_MODE);
    }

    @Override
    public byte[] setEPCAndTIDModeSendData() {
        return frame(CMD_EPC_TID_MODE, SET, 1);
    }

    @Override
    public boolean parseSetEPCAndTIDModeData(byte[] reply) {
        return ok(reply, CMD_EPC_TID_MODE);
    }

    @Override
    public byte[] setEPCAndTIDUserModeSendData(int userStartAddr, int userWordCount) {
        // userStartAddr and userWordCount are sent as one byte each after mode 2, so larger values
        // wrap.
        return frame(CMD_EPC_TID_MODE, SET, 2, userStartAddr, userWordCount);
    }

    @Override
    public boolean parseSetEPCAndTIDUserModeData(byte[] reply) {
        return ok(reply, CMD_EPC_TID_MODE);
    }

    @Override
    public byte[] getEPCTIDModeSendData(char mode, char reserved) {
        // Unlike the other getters, this GET also carries the mode and reserved bytes.
        return frame(CMD_EPC_TID_MODE, GET, mode, reserved);
    }

    @Override
    public byte[] parseGetEPCTIDModeData(byte[] reply) {
        return payload(reply, CMD_EPC_TID_MODE);
    }

    @Override
    public byte[] setReaderAwaitSleepTimeSendData(char time) {
        return frame(CMD_SLEEP_TIME, SET, time);
    }

    @Override
    public boolean parseSetReaderAwaitSleepTimeData(byte[] reply) {
        return ok(reply, CMD_SLEEP_TIME);
    }

    @Override
    public byte[] getReaderAwaitSleepTimeSendData() {
        return frame(CMD_SLEEP_TIME, GET);
    }

    @Override
    public int parseGetReaderAwaitSleepTimeData(byte[] reply) {
        return number(reply, CMD_SLEEP_TIME);
    }

    @Override
    public byte[] getStartInventoryTagSendData() {
        // Start inventory sends two zero data bytes.
        return frame(CMD_START_INVENTORY, 0, 0);
    }

    /** Acknowledged by A5 5A 00 09 8D 01 85 0D 0A. */
    @Override
    public byte[] getStopInventorySendData() {
        return frame(CMD_STOP_INVENTORY);
    }

    @Override
    public byte[] getPacketRequestSendData(int index) {
        // The packet index is sent as two big-endian bytes; for example, index 300 is sent as 01
        // 2C.
        return frame(CMD_PACKET_REQUEST, index >> 8, index);
    }

    /** The tags of a whole 0xE1 packet with their EPC and index only. */
    @Override
    public List<UHFTAGInfo> parseReadTagData_EPC(byte[] packet) {
        return tagList(packet, false);
    }

    /**
     * The tags of a tag list: a whole 0xE1 packet (BLE), or the data of a tag frame (USB).
     */
    @Override
    public List<UHFTAGInfo> parseReadTagDataEPC_TID_USER(byte[] packet) {
        return tagList(packet, true);
    }

    private static List<UHFTAGInfo> tagList(byte[] packet, boolean withTidUser) {
        // When frameData finds no 0xE1 frame and returns null, the bytes are taken as a bare tag
        // list, such as the data already cut from a USB tag frame.
        byte[] data = UhfProtocol.frameData(packet, CMD_PACKET);
        return UhfProtocol.parseTags(data != null ? data : packet, withTidUser);
    }

    @Override
    public byte[] btGetAllTagNumFromFlashSendData() {
        return frame(CMD_FLASH_ALL_COUNT);
    }

    @Override
    public int parseBtGetAllTagNumFromFlashData(byte[] reply) {
        // The tag count as a big-endian number; a failed reply or an empty result gives -1.
        return number(reply, CMD_FLASH_ALL_COUNT);
    }

    @Override
    public byte[] btGetNewTagNumFromFlashSendData() {
        return frame(CMD_FLASH_NEW_COUNT);
    }

    @Override
    public int parseBtGetNewTagNumFromFlashData(byte[] reply) {
        return number(reply, CMD_FLASH_NEW_COUNT);
    }

    @Override
    public byte[] btGetTagDataFromFlashSendData() {
        return frame(CMD_FLASH_READ);
    }

    @Override
    public byte[] parseBtGetTagDataFromFlashData(byte[] reply) {
        return payload(reply, CMD_FLASH_READ);
    }

    @Override
    public byte[] btDeleteAllTagToFlashSendData() {
        return frame(CMD_FLASH_DELETE);
    }

    @Override
    public boolean parseBtDeleteAllTagToFlashData(byte[] reply) {
        return ok(reply, CMD_FLASH_DELETE);
    }

    @Override
    public byte[] getVersionSendData() {
        return frame(CMD_VERSION);
    }

    @Override
    public String parseVersionData(byte[] reply) {
        // The version comes back as ASCII text; a failed reply gives null.
        return text(reply, CMD_VERSION);
    }

    @Override
    public byte[] getSTM32VersionSendData() {
        return frame(CMD_STM32_VERSION);
    }

    @Override
    public String parseSTM32VersionData(byte[] reply) {
        return text(reply, CMD_STM32_VERSION);
    }

    @Override
    public byte[] getTemperatureSendData() {
        return frame(CMD_TEMPERATURE);
    }

    @Override
    public int parseTemperatureData(byte[] reply) {
        // A failed reply's -1 survives the cast as -1, a result byte of 0xFF also reads as -1, and
        // only the last result byte counts.
        return (byte) number(reply, CMD_TEMPERATURE); // signed: 0xFB is -5
    }

    /** target 1 the UHF module, 0 the STM32. */
    @Override
    public byte[] uhfJump2BootSendData(char target) {
        // target is the only data byte.
        return frame(CMD_JUMP_TO_BOOT, target);
    }

    @Override
    public boolean parseUHFJump2BootData(byte[] reply) {
        return ok(reply, CMD_JUMP_TO_BOOT);
    }

    @Override
    public byte[] uhfStartUpdateSendData() {
        return frame(CMD_START_UPDATE);
    }

    @Override
    public boolean parseUHFStartUpdateData(byte[] reply) {
        return ok(reply, CMD_START_UPDATE);
    }

    @Override
    public byte[] uhfUpdatingSendData(byte[] block) {
        // The block goes out unchanged as the frame's data; the caller decides its size.
        return UhfProtocol.buildFrame(CMD_UPDATING, block);
    }

    @Override
    public boolean parseUHFUpdatingData(byte[] reply) {
        return ok(reply, CMD_UPDATING);
    }

    @Override
    public byte[] UHFStopUpdateSendData() {
        return frame(CMD_STOP_UPDATE);
    }

    @Override
    public boolean parseUHFStopUpdateData(byte[] reply) {
        return ok(reply, CMD_STOP_UPDATE);
    }
}
