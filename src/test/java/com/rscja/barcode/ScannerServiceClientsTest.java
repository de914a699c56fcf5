/*
 * Runs against a simulated scanner service. It checks that Barcode2DSHardwareInfo reads the engine
 * properties the same way on qcom and mtk. It also checks that both scanner clients choose their
 * broadcast action by the service's version: 7.x uses ACTION and 6.9 uses LEGACY. After each test,
 * SDK_INT is restored and whichever service the test left installed is uninstalled.
 */
package com.rscja.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Build;
import android.os.Looper;

import com.rscja.deviceapi.entity.ScannerParameterEntity;
import com.rscja.scanner.IScanner;
import com.rscja.team.mtk.scanner.ScannerUtil;
import com.rscja.team.qcom.barcode.scanner.ScannerRouter;
import com.rscja.testing.Platform;

import java.util.function.Supplier;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import simulated.ScannerService;

/** The scan engine info, and the scanner-service clients' routing. */
@RunWith(RobolectricTestRunner.class)
public class ScannerServiceClientsTest {

    final Application app = RuntimeEnvironment.getApplication();
    ScannerService service;

    @After
    public void uninstall() {
        // routesByServiceVersion lowers SDK_INT to 27, so this puts it back to 35 for later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        service.uninstall();
    }

    @Test
    public void engineInfoOnEachPlatform() {
        service = new ScannerService(app, "7.0", 70);
        for (String platform : new String[]{Platform.QCOM, Platform.MTK}) {
            org.robolectric.shadows.ShadowSystemProperties.override("ro.cw.scan.manufactor", "Zebra");
            org.robolectric.shadows.ShadowSystemProperties.override("ro.cw.scan.engine", "SE4750");
            org.robolectric.shadows.ShadowSystemProperties.override("ro.cw.scan.extras", "");
            Platform.use(platform, Barcode2DSHardwareInfo.class, "single");
            Barcode2DSHardwareInfo info = Barcode2DSHardwareInfo.getInstance();
            assertEquals("Zebra", info.getManufactor());
            assertEquals("SE4750", info.getEngineName());
            // An empty ro.cw.scan.extras must come back as UNKNOWN, not as an empty string.
            assertEquals(Barcode2DSHardwareInfo.UNKNOWN, info.getEngineExtrasInfo());
        }
    }

    @Test
    public void qcomRoutesByServiceVersion() {
        routesByServiceVersion(() -> {
            // Clearing the static instance makes getInstance build a fresh router, so each call
            // sees the service that is installed at that moment.
            ReflectionHelpers.setStaticField(ScannerRouter.class, "instance", null);
            return ScannerRouter.getInstance();
        });
        ScannerRouter router = ScannerRouter.getInstance();
        router.setPrefix(app, "READ-ME");
        router.setScanOutTime(app, 4500);
        router.enableTAB(app, true);
        // Idling the main looper lets what the three setters posted run before the parameters are
        // read back.
        shadowOf(Looper.getMainLooper()).idle();
        ScannerParameterEntity parameters = router.getScannerParameter(app);
        assertEquals("READ-ME", parameters.getPrefix());
        assertEquals(4500, parameters.getScanOutTime());
        assertTrue(parameters.isTab());
        // Enter was never set, so it has to stay false.
        assertFalse(parameters.isEnter());
    }

    @Test
    public void mtkRoutesByServiceVersion() {
        routesByServiceVersion(() -> {
            ReflectionHelpers.setStaticField(ScannerUtil.class, "instance", null);
            return ScannerUtil.getInstance();
        });
    }

    void routesByServiceVersion(Supplier<IScanner> fresh) {
        service = new ScannerService(app, "7.1.0", 710);
        setPrefixThrough(fresh.get(), "A");
        assertEquals(ScannerService.ACTION, service.lastAction);
        assertEquals("A", service.settings.get("setPrefix"));

        // At SDK 27, version 7.1.0 must still get ACTION. This shows the choice follows the
        // service's major version, not the Android level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 27);
        setPrefixThrough(fresh.get(), "B");
        assertEquals("major 7 switches", ScannerService.ACTION, service.lastAction);
        // The first service is uninstalled before the 6.9 one is built, so only the new one
        // receives the broadcast.
        service.uninstall();
        service = new ScannerService(app, "6.9", 69);
        IScanner scanner = fresh.get();
        setPrefixThrough(scanner, "C");
        assertEquals("6.9 stays", ScannerService.LEGACY, service.lastAction);
        assertEquals("C", service.settings.get("setPrefix"));
        // The same scanner reports true once the service flips its flag, so the state is read from
        // the service on each call.
        assertFalse(scanner.isUhfWorking(app));
        service.setUhfWorking(true);
        assertTrue(scanner.isUhfWorking(app));
    }

    /**
     * Idles the main looper after setPrefix so the service has recorded the action and the setting
     * before the asserts run.
     */
    void setPrefixThrough(IScanner scanner, String prefix) {
        scanner.setPrefix(app, prefix);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
