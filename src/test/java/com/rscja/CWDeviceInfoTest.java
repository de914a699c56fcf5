/*
 * Checks how CWDeviceInfo splits a ro.cw.model value of the form platform.cpu.model. The team is 2
 * for qcom, 1 for mtk and 0 for an unknown platform.
 */
package com.rscja;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.rscja.testing.Platform;

/** The team, platform and model come from ro.cw.model. */
@RunWith(RobolectricTestRunner.class)
public class CWDeviceInfoTest {

    static CWDeviceInfo infoFor(String cwModel) {
        return Platform.use(cwModel);
    }

    @After
    public void reset() {
        // Setting the empty model after each test keeps one test's property from carrying into the
        // next.
        infoFor("");
    }

    @Test
    public void qcomModel() {
        CWDeviceInfo info = infoFor("qcom.SM6115.c66p");
        assertEquals(2, info.getTeam());
        assertEquals("qcom", info.getPlatform());
        // The cpu type comes back lower-cased and the model upper-cased.
        assertEquals("sm6115", info.getCpuType());
        assertEquals("C66P", info.getModel());
        // Model, cpu as written in the property and 150 are joined with underscores: C66P, SM6115
        // and 150 give C66P_SM6115_150.
        assertEquals("C66P_SM6115_150", info.getModelAndCpu());
    }

    @Test
    public void mtkModel() {
        CWDeviceInfo info = infoFor("mtk.6762.c72");
        assertEquals(1, info.getTeam());
        assertEquals("mtk", info.getPlatform());
        assertEquals("C72", info.getModel());
        assertEquals("C72_6762_150", info.getModelAndCpu());
    }

    @Test
    public void unknownModelHasNoTeam() {
        assertEquals(0, infoFor("x.y.z9").getTeam());
    }

    @Test
    public void emptyPropertyDefaultsToQcom() {
        CWDeviceInfo info = infoFor("");
        assertEquals(2, info.getTeam());
        assertEquals(null, info.getModel());
        // With no model or cpu, both parts are empty, which leaves "__150".
        assertEquals("__150", info.getModelAndCpu());
    }
}
