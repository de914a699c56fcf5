/*
 * Exercises each mtk barcode engine decoder that Barcode2DFactory returns for a given scanner
 * manufacturer property, against simulated engines fed through ScanWindow. Before each test the
 * keyboard emulator is marked unsupported, so the factory falls through to an engine decoder.
 * After each test the static SDK level, the emulator flag, the presented label and the Zebra
 * reader preview sizes are put back. Most cases use the DecoderRuns helper: it scans once for a
 * hit and once more with nothing presented, and returns the entity of the timed-out scan.
 */
package com.rscja.team.mtk.barcode.decoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Build;
import android.os.Looper;

import com.rscja.barcode.Barcode2DSHardwareInfo;
import com.rscja.barcode.BarcodeDecoder;
import com.rscja.deviceapi.entity.BarcodeEntity;
import com.rscja.team.mtk.DeviceConfiguration_mtk;
import com.rscja.testing.DecoderRuns;
import com.rscja.testing.Platform;
import com.zebra.adc.decoder.BarCodeReader;

import java.util.concurrent.FutureTask;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import simulated.ScanWindow;

/** Each mtk engine decoder as Barcode2DFactory hands it out, against its simulated engine. */
@RunWith(RobolectricTestRunner.class)
public class EngineDecodersTest {

    final Application app = RuntimeEnvironment.getApplication();
    final DecoderRuns runs = new DecoderRuns();
    final String[] oneReader = BarCodeReader.previewSizes;

    @Before
    public void engineDevice() {
        // Set before each test so the mtk device configuration is in this state when the decoder
        // is built.
        DeviceConfiguration_mtk.isLoadLibrary = false;
        // as below SDK 24, where the keyboard emulator is not offered
        ReflectionHelpers.setStaticField(KeyboardEmulator2DDecoder.class, "supported", false);
    }

    @After
    public void restore() {
        ReflectionHelpers.setStaticField(KeyboardEmulator2DDecoder.class, "supported", true);
        // Restored because the Zebra test lowers SDK_INT to 22. The value is static, so otherwise
        // it would leak into later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        ScanWindow.clear();
        BarCodeReader.previewSizes = oneReader;
    }

    BarcodeDecoder decoderFor(String manufacturer) {
        // The manufacturer property is what the factory reads to pick the engine, so it must be
        // set before getDecoder.
        ShadowSystemProperties.override("ro.cw.scan.manufactor", manufacturer);
        Platform.use(Platform.MTK, Barcode2DSHardwareInfo.class, "single");
        return Barcode2DFactory.getInstance().getDecoder();
    }

    @Test
    public void zebraThroughTheHalService() throws Exception {
        BarcodeDecoder decoder = decoderFor("Zebra");
        assertSame(Zebra2DDecoder.getInstance(), decoder);
        assertTrue(decoder.open(app));
        // Per the message, 50 here means a 5 s timeout, that is 100 ms per unit.
        assertTrue("timeout 5 s", decoder.setParameter(0x88, 50));
        decoder.setTimeOut(1);
        decoder.setDecodeCallback(runs.results::add);
        // The first argument is the symbology code that comes back on the result, asserted as 11
        // below.
        ScanWindow.present(11, "]Q1", "ZEBRA-MTK".getBytes(), null);
        assertTrue(decoder.startScan());
        BarcodeEntity hit = runs.next();
        assertEquals("ZEBRA-MTK", hit.getBarcodeData());
        assertEquals(11, hit.getBarcodeSymbology());
        // With no label presented, the next scan ends with result code 0, which is the timeout
        // outcome.
        ScanWindow.clear();
        assertTrue(decoder.startScan());
        assertEquals(0, runs.next().getResultCode());
        decoder.close();
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22); // picks the reader by its preview sizes
        // Only the first preview list matches a known one, so at SDK 22 the decoder must settle on
        // reader 0 and still scan.
        BarCodeReader.previewSizes = new String[]{oneReader[0], "1280x720"}; // reader 1 matches no list
        assertEquals(0, runs.scanThenTimeOut(decoder, app, 11, 11, "ZEBRA-5.1").getResultCode());
    }

    @Test
    public void honeywell() throws Exception {
        // A fresh decoderFor each round checks that a scan can follow straight on from open or
        // from the previous scan without failing.
        for (int round = 1; round <= 5; round++) { // each scan starts right after open or the last scan
            assertEquals("round " + round, 0, runs.scanThenTimeOut(decoderFor("HONYWELL"), app, 0x73, 0x73, "HSM-MTK").getResultCode());
        }
        BarcodeDecoder decoder = decoderFor("HONYWELL");
        // open runs on a worker thread while the main looper is idled here, so that any work open
        // posts to the main thread can complete and open can return.
        FutureTask<Boolean> open = new FutureTask<>(() -> decoder.open(app)); // off the main thread
        new Thread(open).start();
        while (!open.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(open.get());
        decoder.setDecodeCallback(runs.results::add);
        assertTrue(decoder.startScan());
        Thread.sleep(100); // lets the engine start
        decoder.stopScan();
        // Stopping a running scan must deliver one callback with result code −1 rather than a
        // timeout.
        assertEquals("cancelled", -1, runs.next().getResultCode());
        decoder.close();
    }

    @Test
    public void coasia() throws Exception {
        assertEquals(0, runs.scanThenTimeOut(decoderFor("COASIA"), app, 3, 3, "COASIA-MTK").getResultCode());
    }

    @Test
    public void idataThroughTheSharedScanHandler() throws Exception {
        // For IDATA the helper gets no entity back, so no callback arrives for the timed-out scan.
        assertNull(runs.scanThenTimeOut(decoderFor("IDATA"), app, 5, 5, "IDATA-MTK"));
    }

    @Test
    public void mobydataThroughTheSharedScanHandler() throws Exception {
        assertEquals(0, runs.scanThenTimeOut(decoderFor("MOBYDATA"), app, 7, 7, "MOBY-MTK").getResultCode());
    }

    @Test
    public void newland() throws Exception {
        assertEquals(0, runs.scanThenTimeOut(decoderFor("NEWLAND"), app, 0, 9, "NEWLAND-MTK").getResultCode());
    }

    @Test
    public void cw() throws Exception {
        assertEquals(0, runs.scanThenTimeOut(decoderFor("CW"), app, 9, 9, "CW-MTK").getResultCode());
    }
}
