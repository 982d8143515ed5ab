/*
 * Opens GoldShopA with the StandInRule server running and waits for the list adapter, which is set
 * only once prices have loaded. It then checks there are three brand rows, and that row 1 shows
 * the brand name with its gold and platinum prices in the form "<metal> <price> 元/克".
 */
package com.ralsafen.finance.m227.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsafen.finance.R;
import com.ralsafen.finance.testutil.StandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.ralsafen.finance.testutil.StandInRule.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GoldShopATest {
    @Rule
    public final StandInRule server = new StandInRule();

    @Test
    public void listsTheGoldBrandsAndTheirPrices() {
        ListView list = Robolectric.setupActivity(GoldShopA.class).findViewById(R.id.gold_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        // getView with a null convertView inflates a fresh row, so its texts can be read without
        // laying out the list.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("老凤祥", ((TextView) row.findViewById(R.id.gold_name)).getText().toString());
        assertEquals("黄金 726 元/克", ((TextView) row.findViewById(R.id.gold_price)).getText().toString());
        assertEquals("铂金 356 元/克", ((TextView) row.findViewById(R.id.gold_platinum)).getText().toString());
    }
}
