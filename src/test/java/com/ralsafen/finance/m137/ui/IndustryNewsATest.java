/*
 * Opens the industry news screen, lets its RecyclerView fill to three rows, checks the first row's
 * headline, then clicks that row. It then checks that the activity the click started carries "108"
 * in its nid extra, which shows which item the first row was bound to.
 */
package com.ralsafen.finance.m137.ui;

import android.support.v7.widget.RecyclerView;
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
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IndustryNewsATest {
    @Rule
    public final StandInRule server = new StandInRule();

    @Test
    public void industryListOpensANewsItem() {
        IndustryNewsA industry = Robolectric.setupActivity(IndustryNewsA.class);
        RecyclerView list = industry.findViewById(R.id.m131list);
        waitFor(() -> list.getChildCount() == 3);
        assertEquals("现货白银交易规则调整公告", ((TextView) list.getChildAt(0).findViewById(R.id.newsHead)).getText().toString());
        list.getChildAt(0).performClick();
        assertEquals("108", shadowOf(industry).getNextStartedActivity().getStringExtra("nid"));
    }
}
