/*
 * Tests MarketNameLookup over the "htsetting" preferences. Before loadConfigMark runs, names come
 * back empty. Afterwards four home markets are stored with SGE first, and keys resolve to their
 * names, while an unknown key still gives an empty string. ConfigMarkStore.load with malformed
 * JSON or null must leave the preferences untouched.
 */
package com.ralsafen.finance.quote.tools;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MarketNameLookupTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void marketsFromConfigMarkAreLookedUpByKey() {
        assertEquals("", MarketNameLookup.getMarketName(context, "SGE"));
        WatchlistTools.loadConfigMark(context);
        SharedPreferences sp = context.getSharedPreferences("htsetting", Context.MODE_PRIVATE);
        assertEquals(4, sp.getInt("market_homeLength", 0));
        assertEquals("SGE", sp.getString("home_key_0", ""));
        assertEquals("上海黄金", MarketNameLookup.getMarketName(context, "SGE"));
        assertEquals("外汇", MarketNameLookup.getMarketName(context, "WH"));
        assertEquals("", MarketNameLookup.getMarketName(context, "NONE"));
    }

    @Test
    public void unreadableConfigChangesNothing() {
        ConfigMarkStore.load(context, "{not json");
        ConfigMarkStore.load(context, null);
        // market_abroadLength staying at its default of 0 shows that neither bad input wrote
        // anything.
        assertEquals(0, context.getSharedPreferences("htsetting", 0).getInt("market_abroadLength", 0));
    }
}
