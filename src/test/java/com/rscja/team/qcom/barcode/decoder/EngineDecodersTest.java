/*
 * Exercises each qcom barcode engine decoder that Barcode2DFactory returns, chosen by manufacturer
 * property, platform model and Android release, against simulated engines fed through ScanWindow.
 * Setup marks the keyboard emulator unsupported and registers one camera, and teardown restores
 * the static release, SDK level, emulator flag, label and Zebra preview sizes. The model and
 * release together decide between Zebra2DDecoder, ZebraBarcodeDecoder and DecoderFacade for Zebra.
 * The last test feeds the Zebra decoder a multi-record message and a packed multi-segment result
 * and checks how each is split or joined.
 */
package com.rscja.team.qcom.barcode.decoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.hardware.Camera;
import android.os.Build;

import com.rscja.barcode.Barcode2DSHardwareInfo;
import com.rscja.barcode.BarcodeDecoder;
import com.rscja.deviceapi.entity.BarcodeEntity;
import com.rscja.team.qcom.DeviceConfiguration_qcom;
import com.rscja.testing.DecoderRuns;
import com.rscja.testing.Platform;
import com.zebra.adc.decoder.BarCodeReader;

import java.io.ByteArrayOutputStream;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import simulated.ScanWindow;

/** Each qcom engine decoder as Barcode2DFactory hands it out, against its simulated engine. */
@RunWith(RobolectricTestRunner.class)
public class EngineDecodersTest {

    final Application app = RuntimeEnvironment.getApplication();
    final DecoderRuns runs = new DecoderRuns();
    final String[] oneReader = BarCodeReader.previewSizes;

    @Before
    public void engineDevice() {
        DeviceConfiguration_qcom.isLoadLibrary = false;
        // as below SDK 24, where the keyboard emulator is not offered
        ReflectionHelpers.setStaticField(KeyboardEmulatorDecoder.class, "supported", false);
        // Gives the shadow camera list one entry before the decoder is built.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
    }

    @After
    public void restore() {
        ReflectionHelpers.setStaticField(KeyboardEmulatorDecoder.class, "supported", true);
        // RELEASE and SDK_INT are static fields changed by decoderFor and the SDK 22 cases, so
        // both are reset after each test.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "RELEASE", "15");
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        ScanWindow.clear();
        BarCodeReader.previewSizes = oneReader;
    }

    /**
     * The three inputs are set in this order before getDecoder, because the factory reads all of
     * them when choosing.
     */
    BarcodeDecoder decoderFor(String manufacturer, String cwModel, String release) {
        ShadowSystemProperties.override("ro.cw.scan.manufactor", manufacturer);
        ReflectionHelpers.setStaticField(Build.VERSION.class, "RELEASE", release);
        Platform.use(cwModel, Barcode2DSHardwareInfo.class, "single");
        return Barcode2DFactory.getInstance().getDecoder();
    }

    @Test
    public void zebra() throws Exception {
        BarcodeDecoder decoder = decoderFor("Zebra", Platform.QCOM, "15");
        assertSame(Zebra2DDecoder.getInstance(), decoder);
        assertEquals(0, runs.scanThenTimeOut(decoder, app, 11, 11, "ZEBRA-2D").getResultCode());
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22); // picks the reader by its preview sizes
        // At SDK 22 only reader 0's preview list matches a known one, so the decoder has to pick
        // reader 0 to scan.
        BarCodeReader.previewSizes = new String[]{oneReader[0], "1280x720"}; // reader 1 matches no list
        assertEquals(0, runs.scanThenTimeOut(decoder, app, 11, 11, "ZEBRA-5.1").getResultCode());
    }

    @Test
    public void zebraOnAndroid11Models() throws Exception {
        // On this model with release 11, Zebra gets ZebraBarcodeDecoder rather than the
        // Zebra2DDecoder used on the default platform.
        BarcodeDecoder decoder = decoderFor("Zebra", "qcom.sm6115.c66p", "11");
        assertSame(ZebraBarcodeDecoder.getInstance(), decoder);
        assertEquals(0, runs.scanThenTimeOut(decoder, app, 105, 105, "ZEBRA-A11").getResultCode());
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        BarCodeReader.previewSizes = new String[]{oneReader[0], "1280x720"}; // reader 1 matches no list
        assertEquals(0, runs.scanThenTimeOut(decoder, app, 105, 105, "ZEBRA-5.1").getResultCode());
    }

    @Test
    public void facadeForwardsToTheZebraDecoder() throws Exception {
        // On this model the factory hands out DecoderFacade, which must forward to a Zebra decoder
        // and still produce a hit and a timeout.
        BarcodeDecoder decoder = decoderFor("Zebra", "qcom.6765.c60", "11");
        assertSame(DecoderFacade.getInstance(), decoder);
        assertEquals(0, runs.scanThenTimeOut(decoder, app, 11, 11, "FACADE").getResultCode());
    }

    @Test
    public void honeywell() throws Exception {
        for (int round = 1; round <= 5; round++) { // each scan starts right after open or the last scan
            assertEquals("round " + round, 0, runs.scanThenTimeOut(decoderFor("HONYWELL", Platform.QCOM, "15"), app, 0x73, 0x73, "HSM-2D").getResultCode());
        }
    }

    @Test
    public void coasia() throws Exception {
        assertEquals(0, runs.scanThenTimeOut(decoderFor("COASIA", Platform.QCOM, "15"), app, 3, 3, "COASIA").getResultCode());
    }

    @Test
    public void idataTimesOutWithoutACallback() throws Exception {
        BarcodeDecoder decoder = decoderFor("IDATA", Platform.QCOM, "15");
        // null here means no callback was delivered for the timed-out scan.
        assertNull(runs.scanThenTimeOut(decoder, app, 5, 5, "IDATA"));
    }

    @Test
    public void mobydata() throws Exception {
        assertEquals(0, runs.scanThenTimeOut(decoderFor("MOBYDATA", Platform.QCOM, "15"), app, 7, 7, "MOBY").getResultCode());
    }

    @Test
    public void newlandReportsTheAimSymbology() throws Exception {
        BarcodeDecoder decoder = decoderFor("NEWLAND", Platform.QCOM, "15");
        assertTrue(decoder.open(app));
        decoder.setDecodeCallback(runs.results::add);
        ScanWindow.present(0, "]Q1", "NEWLAND-QR".getBytes(), null);
        assertTrue(decoder.startScan());
        BarcodeEntity hit = runs.next();
        assertEquals("NEWLAND-QR", hit.getBarcodeData());
        assertEquals("QR Code", hit.getBarcodeName());
        assertEquals("]Q1", hit.getAimId());
        // Nineteen more rounds check that each result ends the scan, so startScan succeeds again
        // without a stopScan in between.
        for (int round = 2; round <= 20; round++) { // a result ends the scan: the next starts without stopScan
            ScanWindow.present(0, "]Q1", ("NEWLAND-" + round).getBytes(), null);
            assertTrue("round " + round, decoder.startScan());
            assertEquals("NEWLAND-" + round, runs.next().getBarcodeData());
        }
        decoder.close();
        // The helper scans again after close, and the final scan ends with the engine timeout code
        // 0.
        assertEquals("engine timeout", 0, runs.scanThenTimeOut(decoder, app, 0, 9, "NL").getResultCode());
    }

    @Test
    public void cw() throws Exception {
        assertEquals(0, runs.scanThenTimeOut(decoderFor("CW", Platform.QCOM, "15"), app, 9, 9, "CW-2D").getResultCode());
    }

    @Test
    public void zebraMessagesAndPackedSegments() throws Exception {
        BarcodeDecoder decoder = decoderFor("Zebra", "qcom.sm6115.c66p", "11");
        assertTrue(decoder.open(app));
        decoder.setDecodeCallback(runs.results::add);
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        // Five leading zero bytes, then the message header [)> and a record separator (30), as in
        // the ISO/IEC 15434 envelope.
        message.write(new byte[]{0, 0, 0, 0, 0, '[', ')', '>', 30});
        // A format 06 record carries no barcode, so it must be skipped and produce no callback.
        message.write("06\u001dP1\u001e".getBytes()); // a record of another format is passed over
        for (String code : new String[]{"FIRST-BARCODE-000000001", "SECOND-BARCODE-00000002"}) {
            // Each format 09 record gives a length and then the data. For a 23-character code the
            // length is 24, because the X prefix is counted.
            message.write(("09\u001dBarCode\u001d\u001d" + (code.length() + 1) + "\u001dX" + code + "\u001e").getBytes());
        }
        // Byte 4 ends the message, so the parser stops after the two barcode records.
        message.write(4);
        ScanWindow.present(181, "]Q1", message.toByteArray(), null);
        assertTrue(decoder.startScan());
        // One message yields one callback per barcode record, in message order.
        assertEquals("FIRST-BARCODE-000000001", runs.next().getBarcodeData());
        assertEquals("SECOND-BARCODE-00000002", runs.next().getBarcodeData());

        // After symbology 17 and a count of 2 come the segments ABC and DE, each preceded by three
        // bytes ending in its length. They must arrive joined as one result.
        ScanWindow.present(153, "]L0", new byte[]{17, 2, 0, 0, 3, 'A', 'B', 'C', 0, 0, 2, 'D', 'E'}, null);
        assertTrue(decoder.startScan());
        BarcodeEntity packed = runs.next();
        assertEquals("ABCDE", packed.getBarcodeData());
        assertEquals(17, packed.getBarcodeSymbology());
        decoder.close();
    }
}
