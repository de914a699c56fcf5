/*
 * Drives the custom UART reader APIs against the simulated driver on both platforms, switching the
 * platform before each API is fetched. Each test runs once per platform. Each test works on one
 * tag that is presented before the test and cleared after it. The tests then check what the APIs
 * report against that tag's fields. They also check writes by reading the tag's own fields back,
 * such as screen blocks, the logging flag and the driver's call count.
 */
package com.rscja.custom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rscja.custom.UHFTemperatureTagsAPI.TagState;
import com.rscja.custom.UHFTemperatureTagsAPI.TempertureInfo;
import com.rscja.deviceapi.DeviceAPI;
import com.rscja.testing.Platform;
import com.rscja.utility.StringUtility;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The custom UART APIs on both platforms, against the simulated UART reader driver. */
@RunWith(RobolectricTestRunner.class)
public class UartCustomApiTest {

    /**
     * Each test loops over this array and calls Platform.use before getInstance, so the singleton
     * it gets comes from the platform under test.
     */
    static final String[] PLATFORMS = {Platform.QCOM, Platform.MTK};
    final DeviceAPI driver = DeviceAPI.getInstance();
    DeviceAPI.Tag tag = new DeviceAPI.Tag();

    @Before
    public void presentTag() {
        // The EPC begins E200, so EPC filters on E200 match while E201 or E3 miss.
        tag.epc = StringUtility.hexString2Bytes("E2003412013E1700");
        // The last four TID bytes, 1A2B3C4D, are what the authenticate test expects after the
        // first eight hex digits of the shortened TID.
        tag.tid = StringUtility.hexString2Bytes("E2801105200074CF1A2B3C4D");
        // The access password 12345678 is the one the screen-block write and stopLogging are
        // expected to accept.
        tag.accessPassword = StringUtility.hexString2Bytes("12345678");
        driver.setTag(tag);
    }

    @After
    public void closeReader() {
        // Closing the reader and clearing the tag means no later test inherits an open reader or a
        // presented tag.
        driver.UHFClose();
        driver.setTag(null);
    }

    @Test
    public void authenticate() {
        for (String platform : PLATFORMS) {
            Platform.use(platform, M775Authenticate.class, "single");
            M775Authenticate auth = M775Authenticate.getInstance();
            assertTrue(auth.init(RuntimeEnvironment.getApplication()));
            M775Authenticate.AuthenticateInfo info = auth.UHFAuthenticate();
            // substring(8) skips the first eight hex digits, so only the tail taken from the TID
            // is compared.
            assertEquals(platform, "1A2B3C4D", info.getHexTagsShortenedTID().substring(8));
            byte[] challenge = StringUtility.hexString2Bytes(info.getHexChallenge());
            // The expected response is worked out by the simulated driver from the TID and the
            // challenge the API reported, so the API must pass both through unchanged.
            assertEquals(StringUtility.bytes2HexString(DeviceAPI.tagResponse(tag.tid, challenge)), info.getHexTagResponse());
            // Filter bank 1 at bit 32, length 16, data E200: 16 bits are exactly the four hex
            // digits given, and they match the start of the EPC.
            assertNotNull(auth.UHFAuthenticate(1, 32, 16, "E200"));
            assertNull("filter that misses the tag", auth.UHFAuthenticate(1, 32, 16, "E201"));
            // A length of 24 bits asks for six hex digits, but only four are given, so the call
            // yields null rather than a partial match.
            assertNull("filter longer than its data", auth.UHFAuthenticate(1, 32, 24, "E200"));
            assertTrue(auth.free());
            // After free the same instance must refuse to authenticate, so init has to be called
            // again before further use.
            assertNull("reader closed", auth.UHFAuthenticate());
        }
    }

    @Test
    public void writeScreenBlock() {
        for (String platform : PLATFORMS) {
            Platform.use(platform, UHFUartFoxconn.class, "single");
            UHFUartFoxconn foxconn = UHFUartFoxconn.getInstance();
            foxconn.init(RuntimeEnvironment.getApplication());
            tag.screenBlocks.clear();
            assertTrue(platform, foxconn.writeScreenBlockData("12345678", 2, 5, "A1B2"));
            // The simulated tag keys blocks by the first number shifted into the high 16 bits plus
            // the second, so block 2, offset 5 is 0x20005.
            assertArrayEquals(new byte[]{(byte) 0xA1, (byte) 0xB2}, tag.screenBlocks.get(2 << 16 | 5));
            assertFalse("wrong password", foxconn.writeScreenBlockData("00000000", 2, 5, "A1B2"));
            // Snapshotting the driver's call count shows that a password which is not valid hex is
            // rejected before any driver call is made.
            int calls = driver.operations;
            assertFalse(foxconn.writeScreenBlockData("12ZZ5678", 2, 5, "A1B2"));
            assertEquals("no driver call", calls, driver.operations);
        }
    }

    @Test
    public void temperatureTagState() {
        // Five flag bits are set at once. checkTagState must report exactly these four states, in
        // this order.
        tag.opMode = 0x100 | 0x200 | 0x800 | 0x1000 | 0x1;
        tag.temperatures = new float[]{21.5f, -3.25f};
        for (String platform : PLATFORMS) {
            UHFTemperatureTagsAPI api = temperatureApi(platform);
            assertEquals(platform, List.of(TagState.BATTERY_VOLTAGE_HIGH, TagState.LIGHT_INTENSITY_HIGH,
                    TagState.TEMPERATURE_PROCESS_INTERRUPTED, TagState.MEASURING_TEMPERATURE), api.checkTagState());
            // Bank 2 is the TID, which starts E2, so the one-byte filter E3 misses and the call
            // gives null; initRegFile's E2 filter then matches.
            assertNull("filter that misses the tag", api.checkTagState(2, 0, 8, "E3"));
            assertTrue(api.initRegFile(2, 0, 8, "E2"));
            float[] temperatures = new float[2];
            assertTrue(api.readTagTemp(1, 32, 16, "E200", temperatures));
            // readTagTemp fills the caller's array in place, so the two values must equal the
            // tag's temperatures exactly.
            assertArrayEquals(tag.temperatures, temperatures, 0f);
            assertTrue(api.setEPCAndTemperatureMode());

            assertTrue(api.startLogging(-10f, 40f, 60, 100));
            assertTrue(tag.logging);
            // 78563412 is the right password's bytes in reverse order. Its rejection, with logging
            // still on, shows the password's byte order is kept.
            assertFalse("wrong password", api.stopLogging("78563412"));
            assertTrue(tag.logging);
            assertTrue(api.stopLogging("12345678"));
            assertFalse(tag.logging);
        }
    }

    @Test
    public void temperatureInventory() throws Exception {
        for (String platform : PLATFORMS) {
            UHFTemperatureTagsAPI api = temperatureApi(platform);
            LinkedBlockingQueue<TempertureInfo> infos = new LinkedBlockingQueue<>();
            // The callback may fire from another thread, so results go into a blocking queue and
            // each poll waits up to 3 s.
            api.setInventoryCallback(infos::add);
            // The user bytes 65 01 read little-endian as 0x0165 = 357 quarters = 89.25. The second
            // word, 0x812C, holds the count 300 (0x12C) in its lower bits.
            tag.user = StringUtility.hexString2Bytes("65012C81");
            // The tag is presented again so the driver sees the user bytes set just above.
            driver.setTag(tag);
            assertTrue(api.startInventoryTag());
            TempertureInfo info = infos.poll(3, TimeUnit.SECONDS);
            assertTrue(platform, info.isTempValid());
            assertEquals(89.25f, info.getTemperature(), 0f);
            assertEquals(300, info.getTempCount());
            assertEquals("E2003412013E1700", info.getUhftagInfo().getEPC());

            // raw 0x3FC, 0x3FD, 0x000 and 0x001: 10-bit two's complement in quarters
            for (String[] raw : new String[][]{{"FC030100", "-1"}, {"FD030100", "-0.75"}, {"00000100", "0"}, {"01000100", "0.25"}}) {
                // Each reading is a fresh tag whose first little-endian word is the raw value. For
                // example FC 03 is 0x3FC, which is −4 in 10 bits, and −4 × 0.25 = −1.
                DeviceAPI.Tag reading = new DeviceAPI.Tag();
                reading.user = StringUtility.hexString2Bytes(raw[0]);
                driver.setTag(reading);
                assertEquals(raw[0], Float.parseFloat(raw[1]), infos.poll(3, TimeUnit.SECONDS).getTemperature(), 0f);
            }

            // A tag with no user memory must still produce a callback, but one flagged as having
            // no valid temperature.
            DeviceAPI.Tag noUser = new DeviceAPI.Tag();
            driver.setTag(noUser);
            assertFalse(infos.poll(3, TimeUnit.SECONDS).isTempValid());
            assertTrue(api.stopInventory());
        }
    }

    /**
     * Switches to the platform, fetches the singleton and requires init to succeed before
     * returning it.
     */
    UHFTemperatureTagsAPI temperatureApi(String platform) {
        Platform.use(platform, UHFTemperatureTagsAPI.class, "single");
        UHFTemperatureTagsAPI api = UHFTemperatureTagsAPI.getInstance();
        assertTrue(api.init(RuntimeEnvironment.getApplication()));
        return api;
    }
}
