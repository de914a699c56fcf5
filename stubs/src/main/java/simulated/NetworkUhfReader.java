package simulated;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for a network UHF reader (a device, which can't be had here), on loopback.
 * <p>
 * A TCP server on a free port. Frames are A5 5A | LEN_H LEN_L | CMD | DATA | XOR | 0D 0A. Each
 * request is answered with its code + 1 and the data 01 followed by the request's data; the GPIO
 * request (0xA1, param 0x14) with 0xA2 14 and the GPIO word the test sets; start inventory (0x82)
 * with a 0x83 tag frame for each tag the test presents, while the inventory runs, until stop (0x8C).
 * A tag frame holds a tag list: COUNT_H COUNT_L, then per tag IDX_H IDX_L, EPC_LEN EPC, TID_LEN
 * TID, USER_LEN USER. {@link #sendDatagram} sends UDP datagrams to a port on 127.0.0.1.
 */
public class NetworkUhfReader implements Closeable {
    private final ServerSocket server;
    private final List<String[]> tags = new CopyOnWriteArrayList<>();
    private final List<OutputStream> inventoryClients = new CopyOnWriteArrayList<>();
    private volatile int gpioWord;
    private int nextIndex = 1;

    public NetworkUhfReader() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    Socket s = server.accept();
                    new Thread(() -> serve(s)).start();
                }
            } catch (IOException closed) {
            }
        });
        accept.setDaemon(true);
        accept.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** The GPIO word the reader reports: bit 0 success, bits 1-4 the inputs. */
    public void setGpioWord(int word) {
        gpioWord = word;
    }

    /** Puts a tag in the field (hex banks); a running inventory reports it at once. */
    public synchronized void presentTag(String epc, String tid, String user) {
        tags.add(new String[]{epc, tid, user});
        for (OutputStream out : inventoryClients) {
            write(out, frame(0x83, tagList(nextIndex++, epc, tid, user)));
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    public static byte[] frame(int cmd, byte... data) {
        byte[] f = new byte[data.length + 8];
        f[0] = (byte) 0xA5;
        f[1] = 0x5A;
        f[2] = (byte) (f.length >> 8);
        f[3] = (byte) f.length;
        f[4] = (byte) cmd;
        System.arraycopy(data, 0, f, 5, data.length);
        for (int i = 2; i < f.length - 3; i++) {
            f[f.length - 3] ^= f[i];
        }
        f[f.length - 2] = 0x0D;
        f[f.length - 1] = 0x0A;
        return f;
    }

    /** A tag list of one tag per (epc, tid, user) triple, indexes counting up from firstIndex. */
    public static byte[] tagList(int firstIndex, String... banks) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int count = banks.length / 3;
        out.write(count >> 8);
        out.write(count);
        for (int t = 0; t < count; t++) {
            out.write((firstIndex + t) >> 8);
            out.write(firstIndex + t);
            for (int b = 0; b < 3; b++) {
                byte[] bank = hex(banks[t * 3 + b]);
                out.write(bank.length);
                out.write(bank, 0, bank.length);
            }
        }
        return out.toByteArray();
    }

    public static byte[] hex(String s) {
        s = s == null ? "" : s.replace(" ", "");
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    public static String hexString(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02X", x & 0xFF));
        }
        return sb.toString();
    }

    /** The frames in buf[0..len) from the start, and how many bytes they take (in used[0]). */
    public static List<byte[]> frames(byte[] buf, int len, int[] used) {
        List<byte[]> out = new ArrayList<>();
        int p = 0;
        while (p + 4 <= len) {
            int total = ((buf[p + 2] & 0xFF) << 8) | (buf[p + 3] & 0xFF);
            if ((buf[p] & 0xFF) != 0xA5 || (buf[p + 1] & 0xFF) != 0x5A || total < 8) {
                p++;
                continue;
            }
            if (p + total > len) {
                break;
            }
            out.add(Arrays.copyOfRange(buf, p, p + total));
            p += total;
        }
        used[0] = p;
        return out;
    }

    public static void sendDatagram(int port, byte[] data) throws IOException {
        try (DatagramSocket s = new DatagramSocket()) {
            s.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), port));
        }
    }

    private void serve(Socket s) {
        try (Socket socket = s) {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            byte[] buf = new byte[8192];
            int len = 0;
            int[] used = new int[1];
            int n;
            while ((n = in.read(buf, len, buf.length - len)) > 0) {
                len += n;
                for (byte[] f : frames(buf, len, used)) {
                    answer(out, f[4] & 0xFF, Arrays.copyOfRange(f, 5, f.length - 3));
                }
                System.arraycopy(buf, used[0], buf, 0, len - used[0]);
                len -= used[0];
            }
        } catch (IOException closed) {
        }
    }

    private synchronized void answer(OutputStream out, int cmd, byte[] data) {
        if (cmd == 0x82) {
            inventoryClients.add(out);
            for (String[] t : tags) {
                write(out, frame(0x83, tagList(nextIndex++, t)));
            }
        } else if (cmd == 0xA1 && data.length > 0 && data[0] == 0x14) {
            write(out, frame(0xA2, (byte) 0x14, (byte) (gpioWord >> 8), (byte) gpioWord));
        } else {
            if (cmd == 0x8C) {
                inventoryClients.remove(out);
            }
            byte[] reply = new byte[data.length + 1];
            reply[0] = 1;
            System.arraycopy(data, 0, reply, 1, data.length);
            write(out, frame(cmd + 1, reply));
        }
    }

    private static void write(OutputStream out, byte[] frame) {
        synchronized (out) {
            try {
                out.write(frame);
                out.flush();
            } catch (IOException gone) {
            }
        }
    }
}
