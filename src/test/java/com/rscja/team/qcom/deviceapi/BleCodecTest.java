/*
 * Checks the BLE command codec byte for byte: the requests it builds, how it reads replies, and
 * how it parses tag packets. Frames run A5 5A, a two-byte total length, a command byte, data, a
 * check byte and 0D 0A. The check byte is the XOR of the length, command and data bytes. Replies
 * are built with the simulated network reader's frame helper. In every reply tested, a leading
 * data byte of 01 means success, and 00 or a reply with the wrong command code gives the failure
 * value. Tag packets are parsed whole or as a bare list, and a split or garbled packet gives null.
 */
package com.rscja.team.qcom.deviceapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.interfaces.IUHFProtocolParse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

import simulated.NetworkUhfReader;

/** The BLE command codec: request bytes, replies, failures and tag packets. */
public class BleCodecTest {

    final IUHFProtocolParse codec = BleProtocolParser.getInstance();

    static byte[] hex(String s) {
        return NetworkUhfReader.hex(s);
    }

    static byte[] reply(int code, String data) {
        return NetworkUhfReader.frame(code, hex(data));
    }

    @Test
    public void settings() {
        // 30 is 0x1E. Length 0x000A counts all ten bytes, and the check byte is 00 ^ 0A ^ 10 ^ 01
        // ^ 1E = 05.
        assertArrayEquals(hex("A55A000A 10 01 1E 05 0D0A"), codec.setPowerSendData(30));
        assertArrayEquals(hex("A55A0009 10 00 19 0D0A"), codec.getPowerSendData());
        // Data 01 1A is success followed by 0x1A = 26. Status 00 or reply code 0x13 instead of
        // 0x11 gives −1.
        assertEquals(26, codec.parseGetPowerData(reply(0x11, "01 1A")));
        assertEquals(-1, codec.parseGetPowerData(reply(0x11, "00")));
        assertEquals(-1, codec.parseGetPowerData(reply(0x13, "01 1A")));
        assertTrue(codec.parseSetPowerData(reply(0x11, "01")));
        assertFalse(codec.parseSetPowerData(reply(0x11, "00")));
        // 915282 is 0x000DF752, sent as four big-endian bytes after 01.
        assertArrayEquals(NetworkUhfReader.frame(0x16, hex("01 000DF752")), codec.setJumpFrequencySendData(915282));
        assertArrayEquals(NetworkUhfReader.frame(0x24, hex("01 02 10 04")), codec.setEPCAndTIDUserModeSendData(16, 4));
        // Bank 01, start 0x0020 = 32, length 0x000C = 12 bits. The 12 bits of E20 are padded to
        // the two bytes E2 00.
        assertArrayEquals(NetworkUhfReader.frame(0x1E, hex("01 01 0020 000C E2 00")), codec.setFilterSendData((char) 1, 32, 12, "E20"));
        char[] gen2 = "0123456789ABCD".toCharArray();
        byte[] gen2Frame = codec.setGen2SendData(gen2[0], gen2[1], gen2[2], gen2[3], gen2[4], gen2[5], gen2[6], gen2[7],
                gen2[8], gen2[9], gen2[10], gen2[11], gen2[12], gen2[13]);
        // 8 framing bytes (header, length, command, check, ending) plus 15 data bytes for the 14
        // arguments.
        assertEquals(8 + 15, gen2Frame.length);
        assertArrayEquals(hex("0102"), codec.parseGetGen2Data(reply(0x1D, "01 0102")));
    }

    @Test
    public void tagMemory() {
        // Password, filter bank, start, bit length, filter data, then target bank 3, start word 0
        // and word count 2, each in order.
        assertArrayEquals(NetworkUhfReader.frame(0x42, hex("12345678 01 0020 0010 E200 03 0000 0002")),
                codec.getReadSendData("12345678", 1, 32, 16, "E200", 3, 0, 2));
        // With a filter length of 0, no filter data bytes appear in the frame, even though 00 was
        // passed.
        assertArrayEquals(NetworkUhfReader.frame(0x44, hex("00000000 00 0000 0000 03 0001 0001 BEEF")),
                codec.getWriteSendData("00000000", 0, 0, 0, "00", 3, 1, 1, "BEEF"));
        assertEquals("BEEF0001", codec.parseReadData(reply(0x43, "01 BEEF0001")));
        assertNull(codec.parseReadData(reply(0x43, "00")));
        assertTrue(codec.parseWriteData(reply(0x45, "01")));
        // A success status under the read reply code 0x43 must not count as a write success.
        assertFalse(codec.parseWriteData(reply(0x43, "01")));
        assertTrue(codec.parseLockData(reply(0x4F, "01")));
        assertEquals("00C020", codec.generateLockCode(new ArrayList<>(List.of(2)), 1));
        assertEquals("0FFFFF", codec.generateLockCode(new ArrayList<>(List.of(0, 1, 2, 3, 4)), 3));
        assertArrayEquals(NetworkUhfReader.frame(0x4A, hex("00000000 00 0000 0000 00C020")),
                codec.getLockSendData("00000000", 0, 0, 0, "00", "00C020"));
        UHFTAGInfo single = codec.parseInventorySingleTagData(reply(0x41, "01" + "0001 0005 02E200 02E280 00"));
        assertEquals("E200", single.getEPC());
        assertNull(codec.parseInventorySingleTagData(reply(0x41, "00")));
    }

    @Test
    public void inventoryRequestsAndPackets() {
        // Check byte: 00 ^ 0A ^ 82 ^ 00 ^ 00 = 88.
        assertArrayEquals(hex("A55A000A82000088 0D0A"), codec.getStartInventoryTagSendData());
        assertArrayEquals(hex("A55A0008 8C 84 0D0A"), codec.getStopInventorySendData());
        // Packet number 258 is sent as 0x0102.
        assertArrayEquals(NetworkUhfReader.frame(0xE0, hex("0102")), codec.getPacketRequestSendData(258));
        // The list starts at index 41 with two tags. The second tag has an empty user field, and
        // its index is 42.
        byte[] list = NetworkUhfReader.tagList(41, "E2001111", "E2801111", "0A0B", "E2002222", "E2802222", "");
        byte[] packet = NetworkUhfReader.frame(0xE1, list);
        // The same tags must come out whether the bytes arrive framed or as the bare list.
        for (byte[] form : new byte[][]{packet, list}) {
            List<UHFTAGInfo> tags = codec.parseReadTagDataEPC_TID_USER(form);
            assertEquals(2, tags.size());
            assertEquals("E2002222", tags.get(1).getEPC());
            assertEquals("E2802222", tags.get(1).getTid());
            assertEquals("0A0B", tags.get(0).getUser());
            assertEquals(42, tags.get(1).getIndex());
        }
        List<UHFTAGInfo> epcOnly = codec.parseReadTagData_EPC(packet);
        assertEquals("E2001111", epcOnly.get(0).getEPC());
        assertNull(epcOnly.get(0).getTid());
        // A well-formed packet with an empty list gives an empty list rather than null.
        assertEquals(0, codec.parseReadTagDataEPC_TID_USER(hex("A55A000AE10000EB0D0A")).size());
        // Dropping the last four bytes leaves an incomplete frame, which gives null rather than
        // partial tags.
        assertNull("split", codec.parseReadTagDataEPC_TID_USER(Arrays.copyOf(packet, packet.length - 4)));
        // Flipping a bit inside the data makes the packet fail its check, so it also gives null.
        packet[9] ^= 0x40;
        assertNull("garbled", codec.parseReadTagDataEPC_TID_USER(packet));
    }

    @Test
    public void flashInfoAndFirmware() {
        // Check byte: 00 ^ 08 ^ 50 = 58.
        assertArrayEquals(hex("A55A0008 50 58 0D0A"), codec.btGetAllTagNumFromFlashSendData());
        // 0x012C = 300.
        assertEquals(300, codec.parseBtGetAllTagNumFromFlashData(reply(0x51, "01 012C")));
        assertEquals(-1, codec.parseBtGetNewTagNumFromFlashData(reply(0x53, "00")));
        assertArrayEquals(hex("01 02 E200"), codec.parseBtGetTagDataFromFlashData(reply(0x55, "01 01 02 E200")));
        assertFalse(codec.parseBtDeleteAllTagToFlashData(reply(0x57, "00")));
        assertEquals("V2.1", codec.parseVersionData(reply(0x61, "01 56322E31")));
        // The STM32 parser must not accept a reply carrying code 0x61, which the version parser
        // reads.
        assertNull(codec.parseSTM32VersionData(reply(0x61, "01 56322E31")));
        // 0x24 = 36.
        assertEquals(36, codec.parseTemperatureData(reply(0x65, "01 24")));
        assertArrayEquals(NetworkUhfReader.frame(0x70, hex("01")), codec.uhfJump2BootSendData((char) 1));
        assertArrayEquals(NetworkUhfReader.frame(0x74, hex("0102030405")), codec.uhfUpdatingSendData(hex("0102030405")));
        assertTrue(codec.parseUHFUpdatingData(reply(0x75, "01")));
        assertFalse(codec.parseUHFStopUpdateData(reply(0x77, "00")));
    }
}
