/*
 * Round-trips a generated 256x360 grayscale image through WsqUtils, compressing it into a
 * temporary file and decompressing it again. It also checks the results for no pixels and for a
 * missing file.
 */
package com.soldeza.iso;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** WSQ files through WsqUtils and the native library. */
public class WsqUtilsTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void compressThenDecompressGivesThePixels() throws Exception {
        byte[] raw = new byte[256 * 360];
        for (int y = 0; y < 360; y++) {
            for (int x = 0; x < 256; x++) {
                // The image is a checkerboard of 16x24-pixel cells that alternate 0x20 with a tone
                // growing darker down the rows.
                raw[y * 256 + x] = (byte) (((x / 16) + (y / 24)) % 2 == 0 ? 0x20 : 0xE0 - y / 4);
            }
        }
        String path = new File(dir.getRoot(), "print.wsq").getPath();
        WsqUtils wsq = new WsqUtils();
        assertTrue(wsq.compressWSQ(raw, path));
        assertTrue(new File(path).length() < raw.length);
        // The decompressed bytes must equal the raw ones exactly, not just approximately.
        assertArrayEquals(raw, wsq.decompressWSQ(path));
    }

    @Test
    public void noImageOrNoFile() {
        WsqUtils wsq = new WsqUtils();
        String path = new File(dir.getRoot(), "none.wsq").getPath();
        // Both null and empty pixel arrays return false. Decompressing a file that was never
        // written returns null.
        assertFalse(wsq.compressWSQ(null, path));
        assertFalse(wsq.compressWSQ(new byte[0], path));
        assertNull(wsq.decompressWSQ(path));
    }
}
