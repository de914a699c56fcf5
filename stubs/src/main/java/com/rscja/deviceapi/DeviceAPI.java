package com.rscja.deviceapi;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Stand-in for the UHF module's native driver on the built-in UART (a device, which can't be had
 * here). It simulates one reader with at most one tag in its field, which the test presents with
 * {@link #setTag}. Calls return 0 (or data) on success and -1 (or null) when the reader is not
 * open, no tag is in the field, the filter doesn't match the tag or a password is wrong.
 * Filters are (bank, start bit, length in bits, data); bank 0 is reserved (kill and access
 * passwords), 1 EPC (CRC, PC, then the EPC), 2 TID, 3 USER.
 */
public class DeviceAPI {

    /** A tag in the reader's field. */
    public static class Tag {
        public byte[] epc = new byte[0];
        public byte[] tid = new byte[0];
        public byte[] user = new byte[0];
        public byte[] accessPassword = new byte[4];
        /** What its temperature sensor reads. */
        public float[] temperatures = new float[0];
        /** Its op-mode state bits. */
        public int opMode;
        public boolean logging;
        /** Written screen blocks by (block type << 16 | block address). */
        public final Map<Integer, byte[]> screenBlocks = new HashMap<>();

        byte[] bank(int bank) {
            switch (bank) {
                case 0:
                    byte[] reserved = new byte[8];
                    System.arraycopy(accessPassword, 0, reserved, 4, 4);
                    return reserved;
                case 1:
                    byte[] mem = new byte[4 + epc.length];
                    mem[2] = (byte) ((epc.length / 2) << 3);
                    System.arraycopy(epc, 0, mem, 4, epc.length);
                    return mem;
                case 2:
                    return tid;
                default:
                    return user;
            }
        }
    }

    private static final DeviceAPI instance = new DeviceAPI();
    private final LinkedBlockingQueue<byte[]> received = new LinkedBlockingQueue<>();
    private final SecureRandom random = new SecureRandom();
    private boolean open;
    private boolean inventory;
    private Tag tag;
    /** How many tag operations reached the driver. */
    public int operations;

    public static DeviceAPI getInstance() {
        return instance;
    }

    /** Puts a tag in the field (null takes it away); a running inventory reads it at once. */
    public synchronized void setTag(Tag tag) {
        this.tag = tag;
        if (inventory && tag != null) {
            received.add(tagList(tag));
        }
    }

    /** The tag's answer to an authentication challenge: SHA-256 over TID and challenge, 8 bytes. */
    public static byte[] tagResponse(byte[] tid, byte[] challenge) {
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            sha.update(tid);
            return Arrays.copyOf(sha.digest(challenge), 8);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized int UHFOpen() {
        open = true;
        return 0;
    }

    public synchronized int UHFClose() {
        open = inventory = false;
        return 0;
    }

    public synchronized int UHFInventory() {
        if (!open) {
            return -1;
        }
        inventory = true;
        received.clear();
        if (tag != null) {
            received.add(tagList(tag));
        }
        return 0;
    }

    public synchronized int UHFStopInventory() {
        inventory = false;
        return open ? 0 : -1;
    }

    /** The next tag list read by the inventory (COUNT_H COUNT_L, IDX_H IDX_L, EPC, TID, USER with a length byte each), or null. */
    public byte[] UHFGetReceived() {
        return received.poll();
    }

    public synchronized byte[] UHFAuthenticateCommon(int password, int filterBank, int filterAddr, byte[] filterData,
                                                     int filterLen, int keyId, byte[] tData) {
        if (!reached(filterBank, filterAddr, filterLen, filterData)) {
            return null;
        }
        byte[] challenge = new byte[6];
        random.nextBytes(challenge);
        byte[] out = new byte[22];
        System.arraycopy(challenge, 0, out, 0, 6);
        byte[] shortTid = Arrays.copyOfRange(tag.tid, Math.max(0, tag.tid.length - 8), tag.tid.length);
        System.arraycopy(shortTid, 0, out, 14 - shortTid.length, shortTid.length);
        System.arraycopy(tagResponse(tag.tid, challenge), 0, out, 14, 8);
        return out;
    }

    public synchronized int UHFWriteScreenBlock(byte[] accessPwd, byte filterBank, int filterAddr, int filterLen,
                                                byte[] filterData, byte bank, int blockType, int blockAddr, byte[] data) {
        if (!reached(filterBank, filterAddr, filterLen, filterData) || !Arrays.equals(accessPwd, tag.accessPassword)) {
            return -1;
        }
        tag.screenBlocks.put(blockType << 16 | blockAddr, data.clone());
        return 0;
    }

    public synchronized int UHFCheckOpMode(int filterBank, int filterAddr, int filterLen, byte[] filterData) {
        return reached(filterBank, filterAddr, filterLen, filterData) ? tag.opMode : -1;
    }

    public synchronized int UHFInitRegFile(char filterBank, int filterAddr, int filterLen, byte[] filterData) {
        return reached(filterBank, filterAddr, filterLen, filterData) ? 0 : -1;
    }

    public synchronized int UHFReadTagTemp(char filterBank, int filterAddr, int filterLen, byte[] filterData, float[] temperatures) {
        if (!reached(filterBank, filterAddr, filterLen, filterData)) {
            return -1;
        }
        System.arraycopy(tag.temperatures, 0, temperatures, 0, Math.min(temperatures.length, tag.temperatures.length));
        return 0;
    }

    public synchronized int UHFSetEPCUserMode(char mode, int epcAddr, int userAddr, int userLen) {
        return open ? 0 : -1;
    }

    public synchronized int UHFStartLogging(int filterBank, int filterAddr, int filterLen, byte[] filterData,
                                            float minTemp, float maxTemp, int logInterval, int logCount) {
        if (!reached(filterBank, filterAddr, filterLen, filterData)) {
            return -1;
        }
        tag.logging = true;
        return 0;
    }

    /** The password is the access password's four bytes, the first in the lowest byte. */
    public synchronized int UHFStopLogging(int filterBank, int filterAddr, int filterLen, byte[] filterData, long password) {
        if (!reached(filterBank, filterAddr, filterLen, filterData)) {
            return -1;
        }
        for (int i = 0; i < 4; i++) {
            if ((byte) (password >> (8 * i)) != tag.accessPassword[i]) {
                return -1;
            }
        }
        tag.logging = false;
        return 0;
    }

    /** Counts the operation; true when the reader is open and the filter selects the tag in the field. */
    private boolean reached(int bank, int addr, int lenBits, byte[] filter) {
        operations++;
        if (!open || tag == null) {
            return false;
        }
        byte[] mem = tag.bank(bank);
        for (int i = 0; i < lenBits; i++) {
            int m = addr + i;
            if (i / 8 >= filter.length || m / 8 >= mem.length
                    || ((mem[m / 8] >> (7 - m % 8)) & 1) != ((filter[i / 8] >> (7 - i % 8)) & 1)) {
                return false;
            }
        }
        return true;
    }

    private static byte[] tagList(Tag t) {
        byte[] out = new byte[7 + t.epc.length + t.tid.length + t.user.length];
        out[1] = 1;
        out[3] = 1;
        int p = 4;
        for (byte[] b : new byte[][]{t.epc, t.tid, t.user}) {
            out[p] = (byte) b.length;
            System.arraycopy(b, 0, out, p + 1, b.length);
            p += 1 + b.length;
        }
        return out;
    }
}
