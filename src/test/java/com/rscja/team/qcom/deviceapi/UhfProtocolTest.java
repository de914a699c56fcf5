/*
 * Checks the UHF frame rules with byte sequences built by the simulated NetworkUhfReader. It
 * covers UhfProtocol's frame building, FrameValidator's whole-frame check, the streaming
 * FrameParser and parseTags. Each test is independent. The stream test keeps one parser across
 * several calls, so the partial frame it buffers between calls is part of what is tested.
 */
package com.rscja.team.qcom.deviceapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import org.junit.Test;

import simulated.NetworkUhfReader;

/** The frame and tag-list rules every reader path rests on. */
public class UhfProtocolTest {

    @Test
    public void buildsTheFramesThePlanFixes() {
        // The expected frames are spelled out as full hex, so any change to what buildFrame emits
        // fails here. The one-parameter frame on the next line comes out one byte shorter than
        // this two-parameter one.
        assertArrayEquals(NetworkUhfReader.hex("A55A000A82000088 0D0A"), UhfProtocol.buildFrame(0x82, (byte) 0, (byte) 0));
        assertArrayEquals(NetworkUhfReader.hex("A55A00098D01850D0A"), UhfProtocol.buildFrame(0x8D, (byte) 1));
    }

    @Test
    public void validatesWholeFramesOnly() {
        byte[] frame = UhfProtocol.buildFrame(0x71, (byte) 1, (byte) 2);
        FrameValidator v = FrameValidator.getInstance();
        assertTrue(v.isValidFrame(frame, frame.length));
        // A frame one byte short is rejected even though its bytes are otherwise intact, so the
        // length passed in must cover the whole frame.
        assertFalse(v.isValidFrame(frame, frame.length - 1));
        // Flipping one bit inside the frame must make it invalid, so the check covers content as
        // well as length.
        frame[6] ^= 1;
        assertFalse(v.isValidFrame(frame, frame.length));
        // frameData returns null when the frame's command differs from the expected reply code:
        // this frame is 0x71 but 0x72 is asked for.
        assertNull(UhfProtocol.frameData(UhfProtocol.buildFrame(0x71), 0x72));
    }

    @Test
    public void extractsFramesFromAStreamAcrossCalls() {
        byte[] tag = NetworkUhfReader.frame(0x83, NetworkUhfReader.tagList(1, "E20011", "E280", "AA"));
        LinkedBlockingQueue<Byte> queue = new LinkedBlockingQueue<>();
        UhfProtocol.FrameParser parser = new UhfProtocol.FrameParser();
        // Leading junk, including a lone 0xA5 that is not followed by the rest of a header, comes
        // first, then only the first six bytes of the tag frame. The parser must skip the junk,
        // keep the partial frame and return null.
        for (byte b : new byte[]{0x01, (byte) 0xA5, 0x33}) {
            queue.add(b);
        }
        for (byte b : Arrays.copyOf(tag, 6)) {
            queue.add(b);
        }
        assertNull(parser.extractFrame(queue, 0, false));
        for (byte b : Arrays.copyOfRange(tag, 6, tag.length)) {
            queue.add(b);
        }
        // The rest of the frame arrives on a later call and yields the whole frame, which shows
        // that the parser keeps its partial state between calls.
        byte[] out = parser.extractFrame(queue, 0, false);
        assertArrayEquals(tag, out);
        // The boolean decides whether user data is read from the tag entry: "AA" with true, null
        // with false.
        assertEquals("AA", UhfProtocol.FrameParser.parseTagInfo(out, true).getUser());
        assertNull(UhfProtocol.FrameParser.parseTagInfo(out, false).getUser());

        // A bare header is buffered as the start of a frame, so this call returns null.
        queue.addAll(Arrays.asList((byte) 0xA5, (byte) 0x5A));
        assertNull(parser.extractFrame(queue, 0, false));
        for (byte b : UhfProtocol.buildFrame(0x10)) {
            queue.add(b);
        }
        // reset drops the partial frame kept so far
        assertArrayEquals(UhfProtocol.buildFrame(0x10), parser.extractFrame(queue, 0, true));
    }

    @Test
    public void aTagListCutShortGivesNull() {
        byte[] list = NetworkUhfReader.tagList(1, "E20011", "E280", "AA");
        // Dropping the last byte of a one-tag list makes parseTags return null rather than a
        // shorter list. A two-byte buffer reads as an empty list instead.
        assertEquals(1, UhfProtocol.parseTags(list, true).size());
        assertNull(UhfProtocol.parseTags(Arrays.copyOf(list, list.length - 1), true));
        assertEquals(0, UhfProtocol.parseTags(new byte[2], true).size());
    }
}
