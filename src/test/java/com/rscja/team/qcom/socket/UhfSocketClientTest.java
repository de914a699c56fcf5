/*
 * Checks that UhfSocketClient receives tag frames sent as UDP datagrams to a local port. The tags
 * it parses must reach the callback on the main looper thread in the order they were sent. After
 * close, no more tags may be delivered and the port must no longer be bound.
 */
package com.rscja.team.qcom.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.rscja.deviceapi.entity.UHFTAGInfo;

import java.net.DatagramSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import simulated.NetworkUhfReader;

/** Tags sent as UDP datagrams reach the callback on the main looper, until close. */
@RunWith(RobolectricTestRunner.class)
public class UhfSocketClientTest {

    @Test
    public void datagramsReachTheCallbackInOrderUntilClose() throws Exception {
        int port;
        // Binding port 0 lets the OS pick a free port. The socket is closed at once so that the
        // client can bind the same number.
        try (DatagramSocket free = new DatagramSocket(0)) {
            port = free.getLocalPort();
        }
        UhfSocketClient client = new UhfSocketClient();
        assertTrue(client.connect("127.0.0.1", port));
        List<UHFTAGInfo> tags = new CopyOnWriteArrayList<>();
        List<Thread> threads = new CopyOnWriteArrayList<>();
        client.startReceive(tag -> {
            tags.add(tag);
            threads.add(Thread.currentThread());
        });
        String[] epcs = {"E20011", "E20022", "E20033"};
        for (int i = 0; i < epcs.length; i++) {
            NetworkUhfReader.sendDatagram(port, NetworkUhfReader.frame(0x83, NetworkUhfReader.tagList(i + 1, epcs[i], "E280", "")));
        }
        // Robolectric's main looper only runs when it is idled. Each 100 ms wait is therefore
        // followed by idle() to run the posted callbacks, for up to 100 rounds.
        for (int i = 0; i < 100 && tags.size() < epcs.length; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(epcs.length, tags.size());
        for (int i = 0; i < epcs.length; i++) {
            assertEquals(epcs[i], tags.get(i).getEPC());
            // Each callback must have run on the main looper thread, not on the thread that
            // receives the datagrams.
            assertEquals(Looper.getMainLooper().getThread(), threads.get(i));
        }

        assertTrue(client.close());
        // The fourth datagram is sent after close, and the test then waits 1.5 s and idles the
        // looper. The tag count must stay at three.
        NetworkUhfReader.sendDatagram(port, NetworkUhfReader.frame(0x83, NetworkUhfReader.tagList(4, "E20044", "E280", "")));
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("no tag after close", epcs.length, tags.size());
        // new DatagramSocket throws if the client still holds the port, and that would fail the
        // test.
        new DatagramSocket(port).close(); // the port is free again
    }
}
