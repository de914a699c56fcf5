package simulated;

import com.rscja.deviceapi.interfaces.IBluetoothData;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for a UHF reader reached over Bluetooth LE (a device, which can't be had here), as the
 * app's BLE link to it. It speaks the codec of UHFProtocolParser: frames A5 5A | LEN | CMD | DATA |
 * XOR | 0D 0A, each reply with the request's code + 1 and a status byte (1 success, 0 failure).
 * <p>
 * It keeps its settings (GET returns what SET stored), the tags the test presents (reserved bank
 * with kill and access passwords, EPC bank with CRC and PC, TID, USER), tags stored in its flash,
 * a version and a temperature, and the firmware-update steps. Tag-memory commands select the first
 * live tag that matches their filter and need its password. During an inventory (0x82 .. 0x8C)
 * each packet request (0xE0, index) is answered through the listener with a 0xE1 packet holding the
 * index-th presented tag with that sequence index (or no tag), one packet can be dropped once, and
 * stop is acknowledged with 8D 01.
 */
public class BleUhfReader implements IBluetoothData {

    static class Tag {
        final byte[][] banks = new byte[4][];
        byte[] lockCode;
        boolean killed;
    }

    private final List<Tag> tags = new ArrayList<>();
    private final Map<Integer, byte[]> settings = new HashMap<>();
    private final ExecutorService notifier = Executors.newSingleThreadExecutor();
    private volatile OnBleDataChangeListener listener;
    private int dropIndex = -1;
    private boolean inventory;
    private int[] mainboardVersion = {2, 0x14};
    private final List<byte[]> flash = new ArrayList<>();
    private int newInFlash;
    private String bootTarget;
    private ByteArrayOutputStream firmware;
    /** Reader info the test may change. */
    public String version = "V2.1.0", stm32Version = "STM32-V1.3";
    public int temperature = 36;
    /** The firmware received by the last complete update, and where it went ("UHF" or "STM32"). */
    public byte[] updatedFirmware;
    public String updatedTarget;

    public BleUhfReader() {
        int[][] defaults = {{0x10, 30}, {0x12, 0}, {0x14, 0}, {0x16, 0, 0, 0, 0}, {0x18, 0}, {0x1A, 0},
                {0x1C, 0, 0, 0, 4, 0, 0, 0, 15, 0, 0, 0, 0, 0, 4}, {0x20, 0}, {0x22, 0}, {0x24, 0}, {0x26, 0}};
        for (int[] d : defaults) {
            byte[] value = new byte[d.length - 1];
            for (int i = 1; i < d.length; i++) {
                value[i - 1] = (byte) d[i];
            }
            settings.put(d[0], value);
        }
    }

    /** Puts a tag in the field (hex banks, 8-digit access password). */
    public synchronized void presentTag(String epc, String tid, String user, String accessPassword) {
        Tag t = new Tag();
        byte[] e = NetworkUhfReader.hex(epc);
        t.banks[0] = new byte[8];
        System.arraycopy(NetworkUhfReader.hex(accessPassword), 0, t.banks[0], 4, 4);
        t.banks[1] = new byte[4 + e.length];
        t.banks[1][2] = (byte) (e.length / 2 << 3);
        System.arraycopy(e, 0, t.banks[1], 4, e.length);
        t.banks[2] = NetworkUhfReader.hex(tid);
        t.banks[3] = NetworkUhfReader.hex(user);
        tags.add(t);
    }

    /** Stores tags (EPCs) in the reader's flash, as an offline inventory does. */
    public synchronized void storeInFlash(String... epcs) {
        for (String epc : epcs) {
            flash.add(NetworkUhfReader.hex(epc));
        }
        newInFlash += epcs.length;
    }

    /** The first request for this packet index goes unanswered. */
    public synchronized void dropPacketOnce(int index) {
        dropIndex = index;
    }

    public void setMainboardVersion(int... version) {
        mainboardVersion = version;
    }

    @Override
    public int[] getMainboardVersion() {
        return mainboardVersion;
    }

    @Override
    public void setOnBleDataChangeListener(OnBleDataChangeListener listener) {
        this.listener = listener;
    }

    /** Requests whose answer is a notification: inventory start, packet requests and stop. */
    @Override
    public synchronized boolean send(byte[] data) {
        int[] used = new int[1];
        for (byte[] f : NetworkUhfReader.frames(data, data.length, used)) {
            int cmd = f[4] & 0xFF;
            if (cmd == 0x82) {
                inventory = true;
            } else if (cmd == 0xE0 && inventory) {
                int index = (f[5] & 0xFF) << 8 | (f[6] & 0xFF);
                if (index == dropIndex) {
                    dropIndex = -1;
                    continue;
                }
                Tag t = index >= 1 && index <= tags.size() ? tags.get(index - 1) : null;
                notify(NetworkUhfReader.frame(0xE1, t == null || t.killed ? new byte[2] : tagList(index, t)));
            } else if (cmd == 0x8C) {
                inventory = false;
                notify(NetworkUhfReader.frame(0x8D, (byte) 1));
            }
        }
        return true;
    }

    private void notify(byte[] frame) {
        notifier.execute(() -> {
            OnBleDataChangeListener l = listener;
            if (l != null) {
                l.receive(frame);
            }
        });
    }

    @Override
    public synchronized byte[] sendAndReceive(byte[] data, int timeoutMs) {
        int[] used = new int[1];
        List<byte[]> frames = NetworkUhfReader.frames(data, data.length, used);
        if (frames.isEmpty()) {
            return null;
        }
        byte[] f = frames.get(0);
        int cmd = f[4] & 0xFF;
        byte[] d = Arrays.copyOfRange(f, 5, f.length - 3);
        byte[] result = answer(cmd, d);
        byte[] reply = new byte[result == null ? 1 : result.length + 1];
        reply[0] = (byte) (result == null ? 0 : 1);
        if (result != null) {
            System.arraycopy(result, 0, reply, 1, result.length);
        }
        return NetworkUhfReader.frame(cmd + 1, reply);
    }

    /** The result of a request, or null for failure. */
    private byte[] answer(int cmd, byte[] d) {
        if (cmd >= 0x10 && cmd <= 0x26) {
            if (d.length > 0 && d[0] == 1) {
                settings.put(cmd, Arrays.copyOfRange(d, 1, d.length));
                return new byte[0];
            }
            return settings.get(cmd);
        }
        if (cmd >= 0x42 && cmd <= 0x4E) {
            return access(cmd, d);
        }
        switch (cmd) {
            case 0x40:
                for (int i = 0; i < tags.size(); i++) {
                    if (!tags.get(i).killed) {
                        return tagList(i + 1, tags.get(i));
                    }
                }
                return null;
            case 0x50:
            case 0x52:
                int n = cmd == 0x50 ? flash.size() : newInFlash;
                return new byte[]{(byte) (n >> 8), (byte) n};
            case 0x54:
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.write(flash.size());
                for (byte[] epc : flash) {
                    out.write(epc.length);
                    out.write(epc, 0, epc.length);
                }
                newInFlash = 0;
                return out.toByteArray();
            case 0x56:
                flash.clear();
                newInFlash = 0;
                return new byte[0];
            case 0x60:
                return version.getBytes();
            case 0x62:
                return stm32Version.getBytes();
            case 0x64:
                return new byte[]{(byte) temperature};
            case 0x70:
                bootTarget = d.length > 0 && d[0] == 1 ? "UHF" : "STM32";
                return new byte[0];
            case 0x72:
                if (bootTarget == null) {
                    return null;
                }
                firmware = new ByteArrayOutputStream();
                return new byte[0];
            case 0x74:
                if (firmware == null) {
                    return null;
                }
                firmware.write(d, 0, d.length);
                return new byte[0];
            case 0x76:
                if (firmware == null) {
                    return null;
                }
                updatedFirmware = firmware.toByteArray();
                updatedTarget = bootTarget;
                firmware = null;
                bootTarget = null;
                return new byte[0];
            default:
                return null;
        }
    }

    /** PWD(4) FBANK FADDR(2) FLEN(2, bits) FDATA, then BANK ADDR(2) WORDS(2) and the data. */
    private byte[] access(int cmd, byte[] d) {
        byte[] pwd = Arrays.copyOf(d, 4);
        int fBank = d[4], fAddr = u16(d, 5), fLen = u16(d, 7);
        byte[] filter = Arrays.copyOfRange(d, 9, 9 + (fLen + 7) / 8);
        int p = 9 + filter.length;
        Tag t = null;
        for (Tag c : tags) {
            if (!c.killed && matches(c.banks[fBank], fAddr, fLen, filter)) {
                t = c;
                break;
            }
        }
        boolean kill = cmd == 0x4C;
        if (t == null || !Arrays.equals(pwd, Arrays.copyOfRange(t.banks[0], kill ? 0 : 4, kill ? 4 : 8))) {
            return null;
        }
        if (kill) {
            t.killed = true;
            return new byte[0];
        }
        if (cmd == 0x4A) {
            t.lockCode = Arrays.copyOfRange(d, p, p + 3);
            return new byte[0];
        }
        int bank = d[p], start = u16(d, p + 1) * 2, len = u16(d, p + 3) * 2;
        byte[] mem = t.banks[bank];
        if (start + len > mem.length) {
            return null;
        }
        switch (cmd) {
            case 0x42:
                return Arrays.copyOfRange(mem, start, start + len);
            case 0x44:
            case 0x46:
                int from = p + (cmd == 0x46 ? 6 : 5);
                System.arraycopy(d, from, mem, start, Math.min(len, d.length - from));
                return new byte[0];
            case 0x48:
                Arrays.fill(mem, start, start + len, (byte) 0);
                return new byte[0];
            default:
                return new byte[0];
        }
    }

    private static int u16(byte[] d, int i) {
        return (d[i] & 0xFF) << 8 | (d[i + 1] & 0xFF);
    }

    private static boolean matches(byte[] mem, int addr, int lenBits, byte[] filter) {
        for (int i = 0; i < lenBits; i++) {
            int m = addr + i;
            if (m / 8 >= mem.length || ((mem[m / 8] >> (7 - m % 8)) & 1) != ((filter[i / 8] >> (7 - i % 8)) & 1)) {
                return false;
            }
        }
        return true;
    }

    /** One tag as the inventory reports it, by the EPC-TID mode setting: EPC, + TID, + USER words. */
    private byte[] tagList(int index, Tag t) {
        byte[] mode = settings.get(0x24);
        byte[] epc = Arrays.copyOfRange(t.banks[1], 4, t.banks[1].length);
        String tid = mode[0] >= 1 ? NetworkUhfReader.hexString(t.banks[2]) : "";
        String user = "";
        if (mode[0] == 2 && mode.length >= 3) {
            int from = Math.min(mode[1] * 2, t.banks[3].length);
            user = NetworkUhfReader.hexString(Arrays.copyOfRange(t.banks[3], from, Math.min(from + mode[2] * 2, t.banks[3].length)));
        }
        return NetworkUhfReader.tagList(index, NetworkUhfReader.hexString(epc), tid, user);
    }
}
