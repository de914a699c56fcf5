/*
 * Checks qcom scanning through the keyboard emulator against a simulated scanner service reporting
 * version 7.2.0. Results come back via the main looper, so the looper is idled after each scan and
 * after asking for the last decode image. A labelled scan must carry data, bytes, name and
 * symbology. An empty scan yields code 0. The image bytes given with the label are what
 * getLastDecImage returns afterwards.
 */
package com.rscja.team.qcom.barcode.decoder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.rscja.barcode.BarcodeDecoder;
import com.rscja.deviceapi.entity.BarcodeEntity;
import com.rscja.testing.Platform;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import simulated.ScannerService;

/** On qcom: scanning through the keyboard emulator and the scanner service. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardEmulatorDecoderTest {

    @Test
    public void scanTimeoutAndLastImage() {
        Application app = RuntimeEnvironment.getApplication();
        Platform.use(Platform.QCOM, com.rscja.barcode.Barcode2DSHardwareInfo.class, "single");
        // The service is created before getDecoder so the factory picks KeyboardEmulatorDecoder.
        ScannerService service = new ScannerService(app, "7.2.0", 720);
        BarcodeDecoder decoder = Barcode2DFactory.getInstance().getDecoder();
        assertSame(KeyboardEmulatorDecoder.getInstance(), decoder);
        List<BarcodeEntity> results = new ArrayList<>();
        decoder.setDecodeCallback(results::add);
        assertTrue(decoder.open(app));
        assertTrue(decoder.isOpen());

        // The trailing bytes are the image that getLastDecImage must return later, after an empty
        // scan in between.
        service.presentLabel("HELLO-2D", 9, "QR Code", new byte[]{7, 7, 7});
        decoder.startScan();
        shadowOf(Looper.getMainLooper()).idle();
        BarcodeEntity hit = results.get(0);
        assertEquals(1, hit.getResultCode());
        assertEquals("HELLO-2D", hit.getBarcodeData());
        // The byte form must equal the string's bytes, so both fields describe the same label.
        assertArrayEquals("HELLO-2D".getBytes(), hit.getBarcodeBytesData());
        assertEquals("QR Code", hit.getBarcodeName());
        assertEquals(9, hit.getBarcodeSymbology());

        service.presentLabel(null, 0, null, null);
        decoder.startScan();
        shadowOf(Looper.getMainLooper()).idle();
        // With this service version a scan without a label reports code 0.
        assertEquals(0, results.get(1).getResultCode());

        List<byte[]> images = new ArrayList<>();
        // The image is delivered through a callback on the main thread, hence the idle before it
        // is checked.
        decoder.getLastDecImage(images::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new byte[]{7, 7, 7}, images.get(0));
        decoder.close();
        service.uninstall();
    }
}
