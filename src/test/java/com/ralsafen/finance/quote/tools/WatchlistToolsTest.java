/*
 * Tests WatchlistTools against the watchlist table read through CustomSelectionLoader, whose
 * selected codes are a comma-separated "market|code" list in position order. First-run defaults
 * fill the "hq" list, which an empty flag also returns, and the "flag_yb" list. Adding stops at 50
 * rows with a toast, and syncItems renumbers positions.
 */
package com.ralsafen.finance.quote.tools;

import android.content.Context;

import com.ralsafen.finance.m123.db.CustomSelectionLoader;
import com.ralsafen.finance.m123.model.FavoriteItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WatchlistToolsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Each call opens and closes its own loader, so no handle stays open across assertions.
     */
    private String selected(String flag) {
        CustomSelectionLoader loader = new CustomSelectionLoader(context, flag);
        String s = loader.getSelectedCodes();
        loader.close();
        return s;
    }

    @Test
    public void firstRunAddsDefaultWatchlists() {
        assertFalse(WatchlistTools.hasPendingItems(context));
        WatchlistTools.addDefaultItems(context);
        assertTrue(WatchlistTools.hasPendingItems(context));
        String hq = "WGJS|XAU,WGJS|XAG,NYMEX|CONC,WH|USD,WH|EURUSD,WH|AUDUSD,WH|GBPUSD,WH|USDJPY";
        assertEquals(hq, selected("hq"));
        // An empty flag yields the same list as "hq".
        assertEquals(hq, selected(""));
        assertTrue(selected("flag_yb").startsWith("NJSCAE|NJS100001,ZNYPJY|ZNY100001,"));
        assertEquals(8, selected("flag_yb").split(",").length);
    }

    @Test
    public void watchlistStopsAtFiftyRows() {
        for (int i = 0; i < 50; i++) {
            WatchlistTools.addHqItem(context, "WH", "品种" + i, "C" + i, i);
        }
        assertEquals(50, selected("hq").split(",").length);
        WatchlistTools.addHqItem(context, "WH", "第51条", "C50", 50);
        // The 51st add is refused: the count stays at 50 and the limit toast is shown.
        assertEquals(50, selected("hq").split(",").length);
        assertEquals("最多50条自选", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void v301SyncRenumbersTheListInStoredOrder() {
        CustomSelectionLoader loader = new CustomSelectionLoader(context, "");
        String[] codes = {"XAU", "XAG", "USD"};
        int[] positions = {2, 0, 1};
        for (int i = 0; i < codes.length; i++) {
            FavoriteItem item = new FavoriteItem();
            item.setName(codes[i]); item.setCode(codes[i]); item.setMarket("WH"); item.setPosition(positions[i]);
            loader.insert(item);
        }
        loader.close();
        // Read in stored position order, the rows are XAG 0, USD 1, XAU 2. After syncItems the
        // order follows insertion: XAU, XAG, USD.
        assertEquals("WH|XAG,WH|USD,WH|XAU", selected("hq"));
        WatchlistTools.syncItems(context);
        assertEquals("WH|XAU,WH|XAG,WH|USD", selected("hq"));
    }
}
