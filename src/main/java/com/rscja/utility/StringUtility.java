package com.rscja.utility;

/**
 * Hex and text conversions shared by the readers. Hex input may hold spaces; they are skipped.
 */
public class StringUtility {

    public static final String TAG_PREFIX = "DeviceAPI_";

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * True when the string holds hex digits only (spaces allowed between them).
     */
    public static boolean isHexNumberRex(String str) {
        return str != null && str.replace(" ", "").matches("[0-9A-Fa-f]+");
    }

    /**
     * "01 A2ff" -> {0x01, 0xA2, 0xFF}; an odd last digit stands as the high nibble of a last byte.
     */
    public static byte[] hexString2Bytes(String hex) {
        if (hex == null) {
            return new byte[0];
        }
        String s = hex.replace(" ", "");
        byte[] out = new byte[(s.length() + 1) / 2];
        for (int i = 0; i < s.length(); i++) {
            out[i / 2] |= (byte) (Character.digit(s.charAt(i), 16) << (i % 2 == 0 ? 4 : 0));
        }
        return out;
    }

    public static byte[] hexStringToBytes(String hex) {
        return hexString2Bytes(hex);
    }

    /**
     * The first len bytes as upper-case hex without spaces.
     */
    public static String bytesHexString(byte[] data, int len) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len && i < data.length; i++) {
            sb.append(String.format("%02X", data[i] & 0xFF));
        }
        return sb.toString();
    }

    public static String bytesHexString(byte[] data) {
        return data == null ? "" : bytesHexString(data, data.length);
    }

    public static String bytes2HexString(byte[] data) {
        return bytesHexString(data);
    }

    /**
     * The first len bytes, each taken as one character.
     */
    public static char[] bytesTochars(byte[] data, int len) {
        char[] out = new char[len];
        for (int i = 0; i < len; i++) {
            out[i] = (char) (data[i] & 0xFF);
        }
        return out;
    }
}
