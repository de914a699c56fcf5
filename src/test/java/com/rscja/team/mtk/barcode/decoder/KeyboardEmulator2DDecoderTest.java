/*
 * Checks mtk scanning through the keyboard emulator against a simulated scanner service reporting
 * version 6.5, which answers with the older result broadcast. Each scan's result is delivered only
 * after the main looper is idled. The first scan with a label yields code 1 with data and name. A
 * scan with nothing presented yields code −2.
 */
package com.rscja.team.mtk.barcode.decoder;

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

/** mtk keyboard-emulator scanning, with a service before version 7 (its older result broadcast). */
@RunWith(RobolectricTestRunner.class)
public class KeyboardEmulator2DDecoderTest {

    @Test
    public void scanAndTimeout() {
        Application app = RuntimeEnvironment.getApplication();
        Platform.use(Platform.MTK, com.rscja.barcode.Barcode2DSHardwareInfo.class, "single");
        // Creating the service registers it before getDecoder, so the factory can pick the
        // keyboard emulator decoder.
        ScannerService service = new ScannerService(app, "6.5", 65);
        BarcodeDecoder decoder = Barcode2DFactory.getInstance().getDecoder();
        assertSame(KeyboardEmulator2DDecoder.getInstance(), decoder);
        List<BarcodeEntity> results = new ArrayList<>();
        decoder.setDecodeCallback(results::add);
        assertTrue(decoder.open(app));

        service.presentLabel("4006381333931", 6, "EAN-13", null);
        decoder.startScan();
        // The result arrives as a broadcast, so the main looper must be idled before the callback
        // list has an entry.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.get(0).getResultCode());
        assertEquals("4006381333931", results.get(0).getBarcodeData());
        assertEquals("EAN-13", results.get(0).getBarcodeName());

        service.presentLabel(null, 0, null, null);
        decoder.startScan();
        shadowOf(Looper.getMainLooper()).idle();
        // With this older service a scan without a label reports −2, whereas the 7.2.0 service in
        // the qcom test reports 0.
        assertEquals(-2, results.get(1).getResultCode());
        decoder.close();
        // Uninstalling the simulated service keeps it from influencing a later test's factory
        // choice.
        service.uninstall();
    }
}
