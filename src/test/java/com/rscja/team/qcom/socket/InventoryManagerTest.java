/*
 * Drives InventoryManager against a NetworkUhfReader on localhost. It first makes a command round
 * trip, then runs an inventory in which two presented tags are polled from the manager. The order
 * of calls matters: sendAndReceive answers before startInventory, and while the inventory runs it
 * returns null until stop.
 */
package com.rscja.team.qcom.socket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.team.qcom.deviceapi.UhfProtocol;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import simulated.NetworkUhfReader;

/** InventoryManager against the simulated network reader. */
@RunWith(RobolectricTestRunner.class)
public class InventoryManagerTest {

    @Test
    public void commandThenInventoryOfTwoTags() throws Exception {
        try (NetworkUhfReader reader = new NetworkUhfReader()) {
            InventoryManager manager = new InventoryManager();
            assertTrue(manager.connect("127.0.0.1", reader.getPort()));
            byte[] reply = manager.sendAndReceive(NetworkUhfReader.frame(0x70, (byte) 4));
            // The 0x70 command is answered with a 0x71 frame whose data is 1 followed by the
            // parameter that was sent.
            assertArrayEquals(new byte[]{1, 4}, UhfProtocol.frameData(reply, 0x71));

            reader.presentTag("300833B2DDD9014000000001", "E2801105", "");
            reader.presentTag("300833B2DDD9014000000002", "E2801106", "AABB");
            manager.startInventory();
            assertTrue(manager.sendData(NetworkUhfReader.frame(0x82, (byte) 0, (byte) 0)));
            List<UHFTAGInfo> tags = new ArrayList<>();
            // Tags arrive asynchronously, so the loop polls up to 300 times. It sleeps 10 ms after
            // each empty poll, about 3 s at most, and stops once two tags are in.
            for (int i = 0; i < 300 && tags.size() < 2; i++) {
                UHFTAGInfo tag = manager.pollTag();
                if (tag != null) {
                    tags.add(tag);
                } else {
                    Thread.sleep(10);
                }
            }
            assertEquals(2, tags.size());
            // The second tag polled is the second one presented, so the manager keeps the reader's
            // order.
            assertEquals("300833B2DDD9014000000002", tags.get(1).getEPC());
            assertEquals("E2801106", tags.get(1).getTid());
            assertNull("refused while the inventory runs", manager.sendAndReceive(NetworkUhfReader.frame(0x70)));
            assertTrue(manager.stop());
        }
    }
}
