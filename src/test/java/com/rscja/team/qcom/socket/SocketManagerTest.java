/*
 * Runs SocketManager against a NetworkUhfReader over one connection. It covers a command round
 * trip, GPIO reports the reader sends unasked and the frame codec decodes, tag reports during an
 * inventory, and the status events around close. reader and manager are fields so that the @After
 * method can close both after the test body ends.
 */
package com.rscja.team.qcom.socket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.rscja.deviceapi.entity.GpioInputState;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.team.qcom.uhfhandle.CmdInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import simulated.NetworkUhfReader;

/** SocketManager against the simulated network reader. */
@RunWith(RobolectricTestRunner.class)
public class SocketManagerTest {

    NetworkUhfReader reader;
    SocketManager manager = new SocketManager();

    /**
     * Polls the supplier every 10 ms, up to 300 times, and returns the first non-null value, or
     * null after about 3 s. Callers turn a condition into a value by returning null until it
     * holds.
     */
    static <T> T waitFor(Supplier<T> s) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            T v = s.get();
            if (v != null) {
                return v;
            }
            Thread.sleep(10);
        }
        return null;
    }

    @After
    public void close() throws Exception {
        manager.close();
        reader.close();
    }

    @Test
    public void commandsGpioTagsAndStatus() throws Exception {
        reader = new NetworkUhfReader();
        List<Object> statuses = new CopyOnWriteArrayList<>();
        // Each status is recorded so that the end of the test can require exactly CONNECTED and
        // then DISCONNECTED.
        manager.addListener((o, status) -> statuses.add(status));
        // The GPIO word is set before connecting, so the first report already carries 0x0005.
        reader.setGpioWord(0x0005);
        assertTrue(manager.connect("127.0.0.1", reader.getPort(), true));

        CmdInfo reply = manager.sendAndReceive(NetworkUhfReader.frame(0x70, (byte) 9), 1);
        assertEquals(0x71, reply.cmd);
        assertArrayEquals(new byte[]{1, 9}, reply.data);

        // A 0xA2 frame arrives without being asked for and is taken through getPrimaryResponse.
        // Its data ends with the word's two bytes, 0 and 5.
        CmdInfo gpio = waitFor(manager::getPrimaryResponse);
        assertEquals(0xA2, gpio.cmd);
        assertArrayEquals(new byte[]{0x14, 0, 5}, gpio.data);

        List<List<GpioInputState>> states = new CopyOnWriteArrayList<>();
        manager.getFrameCodec().setGpioCallback(states::add);
        waitFor(() -> states.isEmpty() ? null : states);
        // After the first callback the test waits 600 ms. Further reports of the same word must
        // not call back again, so only one entry may be present.
        Thread.sleep(600);
        assertEquals("one callback for an unchanged state", 1, states.size());
        assertEquals(0, states.get(0).get(1).getGpioState());
        assertEquals(1, states.get(0).get(0).getGpioState());
        // Changing the word must cause a second callback, in which input 0 now reads 0.
        reader.setGpioWord(0x0003);
        waitFor(() -> states.size() < 2 ? null : states);
        assertEquals(0, states.get(1).get(0).getGpioState());

        List<UHFTAGInfo> tags = new CopyOnWriteArrayList<>();
        manager.getFrameCodec().setCallback(tags::add);
        reader.presentTag("E2001122", "E280AA", "0102");
        // send writes these raw bytes unchanged. They are the ten bytes UhfProtocolTest expects
        // from buildFrame(0x82, 0, 0), after which the reader reports the presented tag.
        manager.send(new byte[]{(byte) 0xA5, 0x5A, 0x00, 0x0A, (byte) 0x82, 0x00, 0x00, (byte) 0x88, 0x0D, 0x0A});
        assertNotNull(waitFor(() -> tags.isEmpty() ? null : tags));
        assertEquals("E2001122", tags.get(0).getEPC());
        assertEquals("0102", tags.get(0).getUser());

        // Closing inside the test, before @After runs, lets the recorded statuses include
        // DISCONNECTED when they are checked.
        manager.close();
        assertEquals(List.of(ConnectionStatus.CONNECTED, ConnectionStatus.DISCONNECTED), statuses);
    }
}
