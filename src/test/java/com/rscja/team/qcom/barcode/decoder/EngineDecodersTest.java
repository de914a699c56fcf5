package com.rscja.team.qcom.barcode.decoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.Camera;
import android.os.Build;
import android.os.Looper;

import com.rscja.barcode.Barcode2DSHardwareInfo;
import com.rscja.barcode.BarcodeDecoder;
import com.rscja.deviceapi.entity.BarcodeEntity;
import com.rscja.team.qcom.DeviceConfiguration_qcom;
import com.rscja.testing.Platform;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.LinkedBlockingQueue;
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

/** J19: each qcom engine decoder as Barcode2DFactory hands it out, against its simulated engine. */
@RunWith(RobolectricTestRunner.class)
public class EngineDecodersTest {

    final Application app = RuntimeEnvironment.getApplication();
    final LinkedBlockingQueue<BarcodeEntity> results = new LinkedBlockingQueue<>();

    @Before
    public void engineDevice() {
        DeviceConfiguration_qcom.isLoadLibrary = false;
        // as below SDK 24, where the keyboard emulator is not offered
        ReflectionHelpers.setStaticField(KeyboardEmulatorDecoder.class, "supported", false);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
    }

    @After
    public void restore() {
        ReflectionHelpers.setStaticField(KeyboardEmulatorDecoder.class, "supported", true);
        ReflectionHelpers.setStaticField(Build.VERSION.class, "RELEASE", "15");
        ScanWindow.clear();
    }

    BarcodeDecoder decoderFor(String manufacturer, String cwModel, String release) {
        ShadowSystemProperties.override("ro.cw.scan.manufactor", manufacturer);
        ReflectionHelpers.setStaticField(Build.VERSION.class, "RELEASE", release);
        Platform.use(cwModel, Barcode2DSHardwareInfo.class, "single");
        return Barcode2DFactory.getInstance().getDecoder();
    }

    /** The next result, running the main looper while it waits; null after 3 s. */
    BarcodeEntity next() throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            BarcodeEntity e = results.poll(10, java.util.concurrent.TimeUnit.MILLISECONDS);
            if (e != null) {
                return e;
            }
        }
        return null;
    }

    /** Opens, scans a presented label, then scans with none; the timeout result (null: none). */
    BarcodeEntity scanThenTimeOut(BarcodeDecoder decoder, int symbology, String text) throws Exception {
        assertTrue(decoder.open(app));
        Thread.sleep(100); // lets an engine's worker thread reach its wait
        decoder.setTimeOut(1);
        decoder.setDecodeCallback(results::add);
        ScanWindow.present(symbology, "]Q1", text.getBytes(), new byte[]{1, 2});
        assertTrue(decoder.startScan());
        BarcodeEntity hit = next();
        assertEquals(1, hit.getResultCode());
        assertEquals(text, hit.getBarcodeData());
        decoder.stopScan();
        results.clear();
        ScanWindow.clear();
        assertTrue(decoder.startScan());
        BarcodeEntity timeout = next();
        decoder.stopScan();
        decoder.close();
        return timeout;
    }

    @Test
    public void zebra() throws Exception {
        BarcodeDecoder decoder = decoderFor("Zebra", Platform.QCOM, "15");
        assertSame(Zebra2DDecoder.getInstance(), decoder);
        assertEquals(0, scanThenTimeOut(decoder, 11, "ZEBRA-2D").getResultCode());
    }

    @Test
    public void zebraOnAndroid11Models() throws Exception {
        BarcodeDecoder decoder = decoderFor("Zebra", "qcom.sm6115.c66p", "11");
        assertSame(ZebraBarcodeDecoder.getInstance(), decoder);
        assertEquals(0, scanThenTimeOut(decoder, 105, "ZEBRA-A11").getResultCode());
    }

    @Test
    public void facadeForwardsToTheZebraDecoder() throws Exception {
        BarcodeDecoder decoder = decoderFor("Zebra", "qcom.6765.c60", "11");
        assertSame(DecoderFacade.getInstance(), decoder);
        assertEquals(0, scanThenTimeOut(decoder, 11, "FACADE").getResultCode());
    }

    @Test
    public void honeywell() throws Exception {
        assertEquals(0, scanThenTimeOut(decoderFor("HONYWELL", Platform.QCOM, "15"), 0x73, "HSM-2D").getResultCode());
    }

    @Test
    public void coasia() throws Exception {
        assertEquals(0, scanThenTimeOut(decoderFor("COASIA", Platform.QCOM, "15"), 3, "COASIA").getResultCode());
    }

    @Test
    public void idataTimesOutWithoutACallback() throws Exception {
        BarcodeDecoder decoder = decoderFor("IDATA", Platform.QCOM, "15");
        assertNull(scanThenTimeOut(decoder, 5, "IDATA"));
    }

    @Test
    public void mobydata() throws Exception {
        assertEquals(0, scanThenTimeOut(decoderFor("MOBYDATA", Platform.QCOM, "15"), 7, "MOBY").getResultCode());
    }

    @Test
    public void newlandReportsTheAimSymbology() throws Exception {
        BarcodeDecoder decoder = decoderFor("NEWLAND", Platform.QCOM, "15");
        assertTrue(decoder.open(app));
        decoder.setDecodeCallback(results::add);
        ScanWindow.present(0, "]Q1", "NEWLAND-QR".getBytes(), null);
        assertTrue(decoder.startScan());
        BarcodeEntity hit = next();
        assertEquals("NEWLAND-QR", hit.getBarcodeData());
        assertEquals("QR Code", hit.getBarcodeName());
        assertEquals("]Q1", hit.getAimId());
        decoder.close();
        assertEquals("engine timeout reported as failed", -2, scanThenTimeOut(decoder, 0, "NL").getResultCode());
    }

    @Test
    public void cw() throws Exception {
        assertEquals(0, scanThenTimeOut(decoderFor("CW", Platform.QCOM, "15"), 9, "CW-2D").getResultCode());
    }

    @Test
    public void zebraMessagesAndPackedSegments() throws Exception {
        BarcodeDecoder decoder = decoderFor("Zebra", "qcom.sm6115.c66p", "11");
        assertTrue(decoder.open(app));
        decoder.setDecodeCallback(results::add);
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        message.write(new byte[]{0, 0, 0, 0, 0, '[', ')', '>', 30});
        message.write("06\u001dP1\u001e".getBytes()); // a record of another format is passed over
        for (String code : new String[]{"FIRST-BARCODE-000000001", "SECOND-BARCODE-00000002"}) {
            message.write(("09\u001dBarCode\u001d\u001d" + (code.length() + 1) + "\u001dX" + code + "\u001e").getBytes());
        }
        message.write(4);
        ScanWindow.present(181, "]Q1", message.toByteArray(), null);
        assertTrue(decoder.startScan());
        assertEquals("FIRST-BARCODE-000000001", next().getBarcodeData());
        assertEquals("SECOND-BARCODE-00000002", next().getBarcodeData());

        ScanWindow.present(153, "]L0", new byte[]{17, 2, 0, 0, 3, 'A', 'B', 'C', 0, 0, 2, 'D', 'E'}, null);
        assertTrue(decoder.startScan());
        BarcodeEntity packed = next();
        assertEquals("ABCDE", packed.getBarcodeData());
        assertEquals(17, packed.getBarcodeSymbology());
        decoder.close();
    }
}
