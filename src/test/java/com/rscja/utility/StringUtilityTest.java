/*
 * Pins StringUtility's hex conversions and checks with small inputs. Spaces and lowercase digits
 * are accepted, and an odd digit count is padded on the right with 0. Output is uppercase, and the
 * byte-count limits are honoured.
 */
package com.rscja.utility;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilityTest {

    @Test
    public void hexConversions() {
        assertArrayEquals(new byte[]{0x01, (byte) 0xA2, (byte) 0xFF}, StringUtility.hexString2Bytes("01 A2ff"));
        // "123" has an odd number of digits and becomes 0x12 0x30: the last digit takes the high
        // nibble and the low nibble is 0.
        assertArrayEquals(new byte[]{0x12, 0x30}, StringUtility.hexStringToBytes("123"));
        assertEquals("01A2FF", StringUtility.bytes2HexString(new byte[]{0x01, (byte) 0xA2, (byte) 0xFF}));
        // Only the first two bytes are converted, so 0xFF is left out.
        assertEquals("01A2", StringUtility.bytesHexString(new byte[]{0x01, (byte) 0xA2, (byte) 0xFF}, 2));
        // Only two bytes are converted, and 0xFF becomes char 0xFF rather than a sign-extended
        // value.
        assertArrayEquals(new char[]{'A', 0xFF}, StringUtility.bytesTochars(new byte[]{0x41, (byte) 0xFF, 0}, 2));
    }

    @Test
    public void hexCheck() {
        assertTrue(StringUtility.isHexNumberRex("00 11aaFF"));
        assertFalse(StringUtility.isHexNumberRex("00G1"));
        // An empty string is not hex. isEmpty treats a single space as not empty.
        assertFalse(StringUtility.isHexNumberRex(""));
        assertTrue(StringUtility.isEmpty(null));
        assertFalse(StringUtility.isEmpty(" "));
    }
}
