/*
 * Checks the tools menu under Robolectric: CommonToolsA's list has one row per tool, and clicking
 * each row starts the matching screen, HuiLvA for row 0 and GoldShopA for row 1.
 */
package com.ralsafen.finance.m224;

import android.widget.ListView;

import com.ralsafen.finance.R;
import com.ralsafen.finance.m225.ui.HuiLvA;
import com.ralsafen.finance.m227.ui.GoldShopA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommonToolsATest {

    @Test
    public void eachToolOpensItsScreen() {
        CommonToolsA activity = Robolectric.setupActivity(CommonToolsA.class);
        ListView list = activity.findViewById(R.id.tools_list);
        Class<?>[] screens = {HuiLvA.class, GoldShopA.class};
        assertEquals(screens.length, list.getAdapter().getCount());
        for (int i = 0; i < screens.length; i++) {
            // A click with a null view still reaches the list's item-click listener. Each click
            // queues one started intent, and getNextStartedActivity removes it, so the next loop
            // pass sees only its own.
            list.performItemClick(null, i, i);
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
