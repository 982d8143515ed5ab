/*
 * Drives the news channel screen against the StandInRule server. It waits for the first page of
 * the first channel, then clicks rows to load more until the footer reports that nothing is left.
 * It then switches tab and checks that tapping a headline starts NewsDetailA with that item's nid.
 * The tall h2000dp screen keeps every row laid out, so child indexes match list positions.
 */
package com.ralsafen.finance.m131.ui;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ralsafen.finance.R;
import com.ralsafen.finance.testutil.StandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.ralsafen.finance.testutil.StandInRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MainNewsATest {
    @Rule
    public final StandInRule server = new StandInRule();

    /**
     * Reads the text of view id in the laid-out child at position. position counts children, not
     * adapter items, and the two only agree while every row fits on screen.
     */
    static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void channelListPagesOnAndARowOpensTheDetail() {
        MainNewsA news = Robolectric.setupActivity(MainNewsA.class);
        RecyclerView list = news.findViewById(R.id.m131list);
        waitFor(() -> list.getChildCount() == 5);
        assertEquals("美联储维持利率不变 鲍威尔称年内或降息一次", text(list, 0, R.id.newsHead));
        // Clicking the last row fetches the next page and grows the list from five to seven rows.
        // Clicking the new last row then leaves its newsmore text at the end-of-list message.
        list.getChildAt(4).performClick();
        waitFor(() -> list.getChildCount() == 7);
        list.getChildAt(6).performClick();
        waitFor(() -> text(list, 6, R.id.newsmore).equals("没有更多了"));

        ((TabLayout) news.findViewById(R.id.m131tabs)).getTabAt(1).select();
        waitFor(() -> list.getChildCount() == 3);
        assertEquals("日元跌至数十年低位 日本官员发出干预警告", text(list, 1, R.id.newsHead));
        list.getChildAt(1).performClick();
        // getNextStartedActivity returns the intent the row click fired without actually launching
        // the detail screen.
        Intent detail = shadowOf(news).getNextStartedActivity();
        assertEquals(NewsDetailA.class.getName(), detail.getComponent().getClassName());
        assertEquals("104", detail.getStringExtra("nid"));
    }
}
