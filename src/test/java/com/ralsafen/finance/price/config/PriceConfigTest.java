/*
 * Tests PriceConfig. Parameter reads give defaults (12 for the first macd value, 9 for the first
 * kdj value) and clamp stored values to the bounds in IndexNames. ensureDefaultColors fills in
 * missing colours without overwriting one the user already set.
 */
package com.ralsafen.finance.price.config;

import android.content.Context;

import com.ralsafen.finance.m125.chart.IndexNames;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PriceConfigTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void parametersAreReadWithinIndexNamesBounds() {
        assertEquals(12, PriceConfig.getParamValue(context, "macd", 0));
        assertEquals(9, PriceConfig.getParamValue(context, "kdj", 0));
        PriceConfig.setParamValue(context, "ma", 1, 9999);
        // Out-of-range values read back at the nearest bound: 9999 as 250 and 0 as 1.
        assertEquals(250, PriceConfig.getParamValue(context, "ma", 1));
        PriceConfig.setParamValue(context, "ma", 1, 0);
        assertEquals(1, PriceConfig.getParamValue(context, "ma", 1));
    }

    @Test
    public void defaultColoursAreSeededOnceAndKeepUserColours() {
        PriceConfig.setParamColor(context, "fxbs1", 0, "#ff000001");
        // The user colour is set before seeding so the test can see seeding skip a key that
        // already has a value.
        PriceConfig.ensureDefaultColors(context);
        assertEquals("#ff000001", PriceConfig.getParamColor(context, "fxbs1", 0));
        assertEquals(IndexNames.fxbs2Colors[2], PriceConfig.getParamColor(context, "fxbs2", 2));
        assertEquals(IndexNames.defaultColors[3], PriceConfig.getParamColor(context, "dmi", 3));
    }
}
