package com.rscja.team.qcom.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.rscja.deviceapi.entity.UHFTAGInfo;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import simulated.NetworkUhfReader;

/** J15: tags sent as UDP datagrams reach the callback on the main looper. */
@RunWith(RobolectricTestRunner.class)
public class UhfSocketClientTest {

    @Test
    public void twoTagsReachTheCallbackOnTheMainThread() throws Exception {
        UhfSocketClient client = new UhfSocketClient();
        assertTrue(client.connect("127.0.0.1", 8888));
        List<UHFTAGInfo> tags = new CopyOnWriteArrayList<>();
        List<Thread> threads = new CopyOnWriteArrayList<>();
        client.startReceive(tag -> {
            tags.add(tag);
            threads.add(Thread.currentThread());
        });
        ByteArrayOutputStream datagram = new ByteArrayOutputStream();
        datagram.write(NetworkUhfReader.frame(0x83, NetworkUhfReader.tagList(1, "E20011", "E280", "")));
        datagram.write(NetworkUhfReader.frame(0x83, NetworkUhfReader.tagList(2, "E20022", "E281", "")));
        // Sent until the receiver, which binds its port only while it waits, has taken it.
        for (int i = 0; i < 100 && tags.size() < 2; i++) {
            NetworkUhfReader.sendDatagram(8888, datagram.toByteArray());
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        client.close();
        assertEquals(2, tags.size());
        assertEquals("E20011", tags.get(0).getEPC());
        assertEquals("E20022", tags.get(1).getEPC());
        assertEquals(Looper.getMainLooper().getThread(), threads.get(0));
    }
}
