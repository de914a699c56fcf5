/*
 * Drives UhfBleReader as a caller would, against a simulated BLE reader holding three tags with
 * distinct EPC, TID, user data and password. The tests cover tag memory jobs, settings round
 * trips, and continuous inventory read back through readTagFromBuffer, including one dropped
 * packet. They also check that the mainboard version decides whether a TID is reported, as well as
 * flash storage, reader info and the firmware update sequence. The reader is a singleton wired to
 * a new simulated device before each test and stopped after it. The readTags helper polls the
 * buffer until a count is reached, and then briefly longer.
 */
package com.rscja.team.qcom.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rscja.deviceapi.entity.UHFTAGInfo;

import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import simulated.BleUhfReader;

/** The BLE reader jobs through UhfBleReader, as a caller uses it, against the simulated BLE reader. */
@RunWith(RobolectricTestRunner.class)
public class UhfBleReaderTest {

    final BleUhfReader device = new BleUhfReader();
    final UhfBleReader reader = UhfBleReader.getInstance();

    @Before
    public void connect() {
        // The first tag's last field, 12345678, is the password the memory tests use. The other
        // two tags use 00000000.
        device.presentTag("E2000000000000000000A001", "E2801105000000000000A001", "0000000000000000", "12345678");
        device.presentTag("E2000000000000000000A002", "E2801105000000000000A002", "1111111111111111", "00000000");
        device.presentTag("E2000000000000000000A003", "E2801105000000000000A003", "2222222222222222", "00000000");
        reader.setBluetoothData(device);
    }

    @After
    public void stop() {
        reader.stopInventory();
    }

    @Test
    public void tagMemory() {
        String epcFilter = "E2000000000000000000A001";
        // Filtering bank 1 from bit 32 for 96 bits compares all 24 hex digits of the EPC. Words 1
        // and 2 of user memory become BEEF and CAFE.
        assertTrue(reader.writeData("12345678", 1, 32, 96, epcFilter, 3, 1, 2, "BEEFCAFE"));
        assertEquals("0000BEEFCAFE0000",
                reader.readData("12345678", 1, 32, 96, epcFilter, 3, 0, 4));
        assertFalse("wrong password", reader.writeData("87654321", 1, 32, 96, epcFilter, 3, 1, 1, "0000"));
        assertNull("wrong password", reader.readData("87654321", 1, 32, 96, epcFilter, 3, 0, 4));
        assertTrue(reader.eraseData("12345678", 3, 1, 1));
        // Erasing one word at word 1 zeroes BEEF only, leaving 0000 0000 CAFE 0000.
        assertEquals("00000000CAFE0000", reader.readData("12345678", 3, 0, 4));
        assertTrue(reader.lockMem("12345678", reader.generateLockCode(new ArrayList<>(List.of(4)), 1)));
        assertEquals("E2000000000000000000A001", reader.inventorySingleTag().getEPC());
        assertTrue(reader.killTag("00000000"));
        // After the kill, single inventory returns the second tag, so the first tag no longer
        // answers.
        assertEquals("E2000000000000000000A002", reader.inventorySingleTag().getEPC());
    }

    @Test
    public void settings() {
        assertTrue(reader.setPower(21));
        assertEquals(21, reader.getPower());
        assertTrue(reader.setFrequencyMode(4));
        assertEquals(4, reader.getFrequencyMode());
        assertTrue(reader.setGen2(1, 0, 2, 4, 0, 0, 0, 15, 0, 0, 0, 0, 0, 4));
        // Index 2 of the returned settings holds the third setGen2 argument, 2.
        assertEquals(2, reader.getGen2()[2]);
        assertTrue(reader.setEPCAndTIDUserMode(1, 2));
        // The last two bytes echo the 1 and 2 that were set.
        assertArrayEquals(new byte[]{2, 1, 2}, reader.getEPCAndTIDUserMode());
    }

    @Test
    public void inventoryResendsTheDroppedPacket() {
        assertTrue(reader.setEPCAndTIDUserMode(0, 2));
        // The simulated device drops one inventory packet. All three tags still arriving shows the
        // reader got the lost packet again.
        device.dropPacketOnce(2);
        assertTrue(reader.startInventoryTag());
        List<UHFTAGInfo> tags = readTags(3);
        assertEquals(3, tags.size());
        List<String> epcs = new ArrayList<>();
        for (UHFTAGInfo t : tags) {
            epcs.add(t.getEPC());
        }
        assertTrue(epcs.containsAll(List.of("E2000000000000000000A001", "E2000000000000000000A002", "E2000000000000000000A003")));
        // Only 8 of that tag's 16 user hex digits come back, that is two 16-bit words.
        assertEquals("11111111", tags.get(epcs.indexOf("E2000000000000000000A002")).getUser());
        long start = System.currentTimeMillis();
        assertTrue(reader.stopInventory());
        // stopInventory must return on the device's acknowledgement, well inside 1.5 s, and leave
        // the reader not working.
        assertTrue("returns on the acknowledgement", System.currentTimeMillis() - start < 1500);
        assertFalse(reader.isWorking());
    }

    @Test
    public void mainboardVersionDecidesTheTid() {
        assertTrue(reader.setEPCAndTIDUserMode(0, 2));
        // With mainboard version 3 the inventory reports the TID, while version 1 with 0x10
        // reports EPC only and a null TID.
        device.setMainboardVersion(3, 0);
        assertTrue(reader.startInventoryTag());
        assertEquals("E2801105000000000000A001", readTags(1).get(0).getTid());
        assertTrue(reader.stopInventory());

        device.setMainboardVersion(1, 0x10);
        assertTrue(reader.startInventoryTag());
        UHFTAGInfo tag = readTags(1).get(0);
        assertEquals("E2000000000000000000A001", tag.getEPC());
        assertNull(tag.getTid());
    }

    @Test
    public void flash() {
        String[] epcs = new String[200]; // a reply of over 2048 bytes
        for (int i = 0; i < epcs.length; i++) {
            epcs[i] = String.format("E2000000000000000000%04X", i);
        }
        device.storeInFlash(epcs);
        // Reading the tags out of flash clears the new-tag count, which is why it is 200 before
        // and 0 after.
        assertEquals(200, reader.getAllTagTotalFromFlash());
        assertEquals(200, reader.getNewTagTotalFromFlash());
        List tags = reader.getTagDataFromFlash();
        assertEquals(200, tags.size());
        assertEquals(epcs[199], ((UHFTAGInfo) tags.get(199)).getEPC());
        assertEquals(0, reader.getNewTagTotalFromFlash());
        assertTrue(reader.deleteAllTagToFlash());
        assertEquals(0, reader.getAllTagTotalFromFlash());
    }

    @Test
    public void readerInfo() {
        device.temperature = -5;
        assertEquals("V2.1.0", reader.getVersion());
        assertEquals("STM32-V1.3", reader.getSTM32Version());
        assertEquals(-5, reader.getTemperature());
    }

    @Test
    public void firmwareUpdate() {
        // Updating is refused until uhfJump2Boot has put the device in boot mode, so the calls
        // must run in this order.
        assertFalse("not in boot mode", reader.uhfStartUpdate());
        assertTrue(reader.uhfJump2Boot());
        assertTrue(reader.uhfStartUpdate());
        assertTrue(reader.uhfUpdating(new byte[]{1, 2, 3, 4}));
        assertTrue(reader.uhfStopUpdate());
        // The bytes sent while updating must reach the device unchanged, addressed to the UHF
        // target.
        assertArrayEquals(new byte[]{1, 2, 3, 4}, device.updatedFirmware);
        assertEquals("UHF", device.updatedTarget);
    }

    /**
     * Polls the buffer for at most 5 s. Once count tags are in, the deadline moves to 300 ms
     * ahead, so any extra tag still arrives and makes the list longer than count; a further tag
     * beyond count also ends the loop.
     */
    List<UHFTAGInfo> readTags(int count) {
        List<UHFTAGInfo> tags = new ArrayList<>();
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end && tags.size() <= count) {
            UHFTAGInfo tag = reader.readTagFromBuffer();
            if (tag != null) {
                tags.add(tag);
            }
            if (tags.size() == count) {
                end = Math.min(end, System.currentTimeMillis() + 300);
            }
        }
        return tags;
    }
}
