package com.rscja.team.qcom.deviceapi;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.utility.StringUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;

/**
 * The UHF reader frame, the same on every link (UART, USB, TCP, UDP, BLE):
 * A5 5A | LEN_H LEN_L | CMD | DATA... | XOR | 0D 0A. LEN counts the whole frame (8 + data),
 * big-endian; XOR covers LEN_H, LEN_L, CMD and DATA. A reply's code is its request's code + 1.
 * <p>
 * Tag frames (0x83 network, 0xEC USB, 0xE1 BLE) carry a tag list: COUNT_H COUNT_L, then for each
 * tag IDX_H IDX_L | EPC_LEN EPC | TID_LEN TID | USER_LEN USER, lengths in bytes and IDX the tag's
 * sequence index.
 */
public class UhfProtocol {

    /** Network tag frame, the reply to start inventory (0x82). */
    public static final int CMD_TAG = 0x83;

    public static byte[] buildFrame(int cmd, byte... data) {
        byte[] frame = new byte[data.length + 8];
        frame[0] = (byte) 0xA5;
        frame[1] = 0x5A;
        frame[2] = (byte) (frame.length >> 8);
        frame[3] = (byte) frame.length;
        frame[4] = (byte) cmd;
        System.arraycopy(data, 0, frame, 5, data.length);
        int xor = 0;
        for (int i = 2; i < frame.length - 3; i++) {
            xor ^= frame[i];
        }
        frame[frame.length - 3] = (byte) xor;
        frame[frame.length - 2] = 0x0D;
        frame[frame.length - 1] = 0x0A;
        return frame;
    }

    /**
     * The length of the complete, well-formed frame that starts at buf[off] and ends before len;
     * 0 when more bytes are needed to tell, -1 when no frame starts there.
     */
    public static int frameLength(byte[] buf, int off, int len) {
        int n = len - off;
        if (n >= 1 && (buf[off] & 0xFF) != 0xA5 || n >= 2 && (buf[off + 1] & 0xFF) != 0x5A) {
            return -1;
        }
        if (n < 4) {
            return 0;
        }
        int total = ((buf[off + 2] & 0xFF) << 8) | (buf[off + 3] & 0xFF);
        if (total < 8) {
            return -1;
        }
        if (n < total) {
            return 0;
        }
        int xor = 0;
        for (int i = off + 2; i < off + total - 3; i++) {
            xor ^= buf[i];
        }
        boolean ok = (byte) xor == buf[off + total - 3] && buf[off + total - 2] == 0x0D && buf[off + total - 1] == 0x0A;
        return ok ? total : -1;
    }

    /**
     * The data of frame when it is exactly one well-formed frame with code cmd, else null.
     */
    public static byte[] frameData(byte[] frame, int cmd) {
        if (frame == null || frameLength(frame, 0, frame.length) != frame.length || (frame[4] & 0xFF) != cmd) {
            return null;
        }
        return Arrays.copyOfRange(frame, 5, frame.length - 3);
    }

    /**
     * The tags of a tag list; null when the list is cut short. withTidUser false keeps only each
     * tag's EPC and index.
     */
    public static List<UHFTAGInfo> parseTags(byte[] data, boolean withTidUser) {
        if (data == null || data.length < 2) {
            return null;
        }
        int count = ((data[0] & 0xFF) << 8) | (data[1] & 0xFF);
        List<UHFTAGInfo> tags = new ArrayList<>();
        int pos = 2;
        for (int t = 0; t < count; t++) {
            if (pos + 2 > data.length) {
                return null;
            }
            UHFTAGInfo tag = new UHFTAGInfo();
            tag.setIndex(((data[pos] & 0xFF) << 8) | (data[pos + 1] & 0xFF));
            pos += 2;
            String[] banks = new String[3];
            for (int b = 0; b < 3; b++) {
                int len = pos < data.length ? data[pos] & 0xFF : -1;
                if (len < 0 || pos + 1 + len > data.length) {
                    return null;
                }
                banks[b] = StringUtility.bytesHexString(Arrays.copyOfRange(data, pos + 1, pos + 1 + len));
                pos += 1 + len;
            }
            tag.setEPC(banks[0]);
            if (withTidUser) {
                tag.setTid(banks[1]);
                tag.setUser(banks[2]);
            }
            tags.add(tag);
        }
        return tags;
    }

    /**
     * Takes frames out of a byte stream, keeping a partial frame until the rest arrives.
     */
    public static class FrameParser {
        private final ArrayList<Byte> pending = new ArrayList<>();

        /**
         * Moves the queued bytes (Byte elements) into this parser and returns the next complete
         * frame, skipping bytes that start none; null until one is complete. cmd 0 takes any
         * frame, another value only frames with that code. reset drops what was kept before.
         */
        public byte[] extractFrame(Queue queue, int cmd, boolean reset) {
            if (reset) {
                pending.clear();
            }
            Object b;
            while (queue != null && (b = queue.poll()) != null) {
                pending.add((Byte) b);
            }
            while (!pending.isEmpty()) {
                byte[] buf = new byte[pending.size()];
                for (int i = 0; i < buf.length; i++) {
                    buf[i] = pending.get(i);
                }
                int len = frameLength(buf, 0, buf.length);
                if (len == 0) {
                    return null;
                }
                pending.subList(0, Math.max(len, 1)).clear();
                if (len > 0 && (cmd == 0 || (buf[4] & 0xFF) == cmd)) {
                    return Arrays.copyOf(buf, len);
                }
            }
            return null;
        }

        /**
         * The first tag of a network tag frame (0x83), or null.
         */
        public static UHFTAGInfo parseTagInfo(byte[] frame, boolean withTidUser) {
            List<UHFTAGInfo> tags = parseTags(frameData(frame, CMD_TAG), withTidUser);
            return tags == null || tags.isEmpty() ? null : tags.get(0);
        }
    }
}
