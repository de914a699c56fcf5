/*
 * Feeds byte streams to RxUsbDataHandle and UrAxDataHandle, whole, split, doubled or chunked, and
 * checks what comes out. Replies are taken with pollCmdByCode. Tag frames are taken with
 * pollTagCmd, or, once a callback is set, they arrive as UHFTAGInfo objects. TAGS is one two-tag
 * list shared by the frames of the first test.
 */
package com.rscja.team.qcom.uhfhandle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.rscja.deviceapi.entity.UHFTAGInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import simulated.NetworkUhfReader;

/** Frames from the USB and network streams. */
@RunWith(RobolectricTestRunner.class)
public class DataHandleTest {

    /**
     * The list starts at index 7. The first tag has user data 0A0B and the second has none, and
     * the callback test later sees index 8 on the second tag.
     */
    static final byte[] TAGS = NetworkUhfReader.tagList(7, "E2001122", "E2800011", "0A0B", "E2003344", "E2800022", "");

    @Test
    public void usbTagFramesAndReplies() {
        RxUsbDataHandle handle = new RxUsbDataHandle();
        byte[] tagFrame = NetworkUhfReader.frame(0xEC, TAGS);
        byte[] reply = NetworkUhfReader.frame(0x91, (byte) 1, (byte) 0x20);
        byte[] stream = new byte[tagFrame.length + reply.length];
        System.arraycopy(tagFrame, 0, stream, 0, tagFrame.length);
        System.arraycopy(reply, 0, stream, tagFrame.length, reply.length);
        // split inside the tag frame
        handle.parseData(Arrays.copyOf(stream, 9));
        // The first nine bytes alone give nothing to poll. The rest of the stream completes the
        // tag frame and then the whole reply.
        assertNull(handle.pollTagCmd());
        handle.parseData(Arrays.copyOfRange(stream, 9, stream.length));
        assertArrayEquals(TAGS, handle.pollTagCmd().data);
        CmdInfo cmd = handle.pollCmdByCode(0x91);
        // param comes out as 1, the first byte given to frame(0x91, ...), and frame holds the
        // complete reply bytes.
        assertEquals(1, cmd.param);
        assertArrayEquals(reply, cmd.frame);
        // A reply can be taken only once, so a second poll finds none.
        assertNull(handle.pollCmdByCode(0x91));
        byte[] twice = Arrays.copyOf(reply, 2 * reply.length); // one poll takes both replies
        System.arraycopy(reply, 0, twice, reply.length, reply.length);
        handle.parseData(twice);
        assertNotNull(handle.pollCmdByCode(0x91));
        assertNull(handle.pollCmdByCode(0x91));
        byte[] longReply = NetworkUhfReader.frame(0x91, new byte[1500]); // comes in chunks of 100
        for (int at = 0; at < longReply.length; at += 100) {
            handle.parseData(Arrays.copyOfRange(longReply, at, Math.min(at + 100, longReply.length)));
        }
        // The long reply is reassembled into the full frame from pieces delivered over many
        // parseData calls.
        assertArrayEquals(longReply, handle.pollCmdByCode(0x91).frame);

        List<UHFTAGInfo> tags = new ArrayList<>();
        // With a callback set, the tag frame is turned into one UHFTAGInfo per tag, and nothing is
        // left queued for pollTagCmd.
        handle.setCallback(tags::add);
        handle.parseData(tagFrame);
        assertEquals(2, tags.size());
        assertEquals("E2003344", tags.get(1).getEPC());
        assertEquals("E2800022", tags.get(1).getTid());
        assertEquals("0A0B", tags.get(0).getUser());
        // Indices count up from the list's 7, so the second tag is 8.
        assertEquals(8, tags.get(1).getIndex());
        assertNull(handle.pollTagCmd());
    }

    @Test
    public void badChecksumIsDropped() {
        RxUsbDataHandle handle = new RxUsbDataHandle();
        byte[] frame = NetworkUhfReader.frame(0x91, (byte) 1);
        // The corrupted frame is dropped without blocking later input: an intact copy parsed right
        // afterwards is returned.
        frame[frame.length - 3] ^= 0x55;
        handle.parseData(frame);
        assertNull(handle.pollCmdByCode(0x91));
        handle.parseData(NetworkUhfReader.frame(0x91, (byte) 1));
        assertNotNull(handle.pollCmdByCode(0x91));
    }

    @Test
    public void networkTagFrames() {
        UrAxDataHandle handle = new UrAxDataHandle();
        byte[] frame = NetworkUhfReader.frame(0x83, NetworkUhfReader.tagList(3, "E2001122", "E28000", "BEEF"));
        handle.parseData(frame);
        // Wrapping the polled data in a 0x83 frame again gives back the original bytes. The data
        // from pollTagCmd is therefore exactly the frame's payload.
        assertArrayEquals(frame, NetworkUhfReader.frame(0x83, handle.pollTagCmd().data));
        List<UHFTAGInfo> tags = new ArrayList<>();
        handle.setCallback(tags::add);
        handle.parseData(frame);
        assertEquals("BEEF", tags.get(0).getUser());
        assertEquals(3, tags.get(0).getIndex());
    }
}
