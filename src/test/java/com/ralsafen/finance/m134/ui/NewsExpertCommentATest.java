/*
 * Checks paging on NewsExpertCommentA. The first load gives four items, scrolling to the last one
 * fetches two more, and scrolling to the new end leaves the count at six. The play control is
 * hidden on this screen. The short h240dp screen keeps later rows off-screen until the list is
 * scrolled to them.
 */
package com.ralsafen.finance.m134.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralsafen.finance.R;
import com.ralsafen.finance.testutil.StandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static android.os.Looper.getMainLooper;
import static com.ralsafen.finance.testutil.StandInRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h240dp")
public class NewsExpertCommentATest {
    @Rule
    public final StandInRule server = new StandInRule();

    @Test
    public void commentsPageOnWhenScrolledToTheEnd() {
        NewsExpertCommentA screen = Robolectric.buildActivity(NewsExpertCommentA.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.m132list);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        // Idling after the first page confirms that no second page is fetched without a scroll.
        shadowOf(getMainLooper()).idle();
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(View.GONE, screen.findViewById(R.id.m132play).getVisibility());
        list.scrollToPosition(3);
        waitFor(() -> list.getAdapter().getItemCount() == 6);
        list.scrollToPosition(5);
        shadowOf(getMainLooper()).idle();
        assertEquals(6, list.getAdapter().getItemCount());
        // The last laid-out child holds the final item, and its text keeps the line break from the
        // data.
        TextView last = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.m132text);
        assertEquals("人民币汇率保持稳定\n双向波动将成常态。", last.getText().toString());
    }
}
