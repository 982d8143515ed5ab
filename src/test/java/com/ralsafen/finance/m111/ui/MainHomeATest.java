/*
 * Opens MainHomeA with the StandInRule active and checks its news list. Rows, banner slides,
 * loading more, the feature title and the menu buttons must each show the expected text or open
 * the expected screen and extras. The @Before step waits until the adapter has ten items and ten
 * rows are attached, so every test can read any of the first ten view holders through row().
 * opened() clicks a view and returns the intent that click started.
 */
package com.ralsafen.finance.m111.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralsafen.finance.R;
import com.ralsafen.finance.m111.b.NewsBannerAdapter;
import com.ralsafen.finance.m111.b.NewsListAdapter;
import com.ralsafen.finance.m000.d.AppUtils;
import com.ralsafen.finance.m000.ui.WebViewA;
import com.ralsafen.finance.m111.c.NewsItemViewHolder;
import com.ralsafen.finance.m131.ui.NewsDetailA;
import com.ralsafen.finance.m132.ui.NewsFlashLiveA;
import com.ralsafen.finance.m133.ui.NewsLiveAMarketA;
import com.ralsafen.finance.m134.ui.NewsExpertCommentA;
import com.ralsafen.finance.m137.ui.IndustryNewsA;
import com.ralsafen.finance.m138.ui.NewsFeatureA;
import com.ralsafen.finance.m218.ui.HTAskMainA;
import com.ralsafen.finance.m225.ui.HuiLvA;
import com.ralsafen.finance.m227.ui.GoldShopA;
import com.ralsafen.finance.m229.ui.HTVideoA;
import com.ralsafen.finance.research.tools.ResearchDataCache;
import com.ralsafen.finance.testutil.StandInRule;
import com.ralsafen.finance.trading.tactivitys.TMainA;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

import static com.ralsafen.finance.testutil.StandInRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h2000dp")
public class MainHomeATest {
    @Rule
    public final StandInRule server = new StandInRule();
    private MainHomeA home;
    private RecyclerView list;

    @Before
    public void open() {
        home = Robolectric.setupActivity(MainHomeA.class);
        list = home.findViewById(R.id.m111list);
        // Each test begins only after both the data and the layout have caught up.
        waitFor(() -> list.getAdapter().getItemCount() == 10 && list.getChildCount() == 10);
    }

    /**
     * Gives null when that position has no bound view holder, such as a row that is not laid out.
     */
    private NewsItemViewHolder row(int position) {
        return (NewsItemViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    /**
     * Reads the activity's shadow, so the result is null if the click started nothing.
     */
    private Intent opened(View view) {
        view.performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void listShowsTheHomeNewsWithPicturesAndLoadsMore() {
        NewsItemViewHolder news = row(5);
        assertEquals("美联储维持利率不变 鲍威尔称年内或降息一次", news.titleText.getText().toString());
        assertEquals("3521人浏览", news.infoText.getText().toString());
        assertEquals("要闻", news.timeText.getText().toString());
        waitFor(() -> news.thumbnail.getDrawable().getIntrinsicWidth() == 160); // the stand-in's picture, not the placeholder
        // Row 8 hides its thumbnail, and row 3 carries the 推广 label and opens WebViewA.
        assertEquals(View.GONE, row(8).thumbnail.getVisibility());
        assertEquals("推广", row(3).infoText.getText().toString());
        assertEquals(WebViewA.class.getName(), opened(row(3).rootView).getComponent().getClassName());

        // Clicking row 9 loads more, and the adapter grows from 10 to 14 items. The wait for a
        // non-null titleText holds until position 9 is bound as a news row.
        row(9).rootView.performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 14 && row(9) != null && row(9).titleText != null);
        assertEquals("现货白银交易规则调整公告", row(9).titleText.getText().toString());
    }

    @Test
    public void menuButtonsOpenTheirScreensAndTheQaButtonPreparesTheAnalysts() {
        int[] buttons = {R.id.btn_zhibo, R.id.btn_24h, R.id.btn_huilv, R.id.btn_gold, R.id.btn_trade,
                R.id.btn_dazong, R.id.btn_comment, R.id.btn_video, R.id.btn_dayi};
        Class<?>[] screens = {NewsFlashLiveA.class, NewsLiveAMarketA.class, HuiLvA.class, GoldShopA.class, TMainA.class,
                IndustryNewsA.class, NewsExpertCommentA.class, HTVideoA.class, HTAskMainA.class};
        // Clearing the research cache makes isReady false first, so the final wait shows that the
        // taps fill it again.
        ResearchDataCache.getInstance().clearCache();
        assertFalse(AppUtils.isReady(home));
        for (int i = 0; i < buttons.length; i++) {
            assertEquals(screens[i].getName(), opened(home.findViewById(buttons[i])).getComponent().getClassName());
        }
        waitFor(() -> AppUtils.isReady(home));
    }

    @Test
    public void bannerSlidesOpenTheirNewsOrAd() {
        NewsBannerAdapter banner = (NewsBannerAdapter) row(0).imagePager.getAdapter();
        assertEquals("美联储维持利率不变 鲍威尔称年内或降息一次", row(0).headerTitle.getText().toString());
        banner.onPageClicked(0); // what a tap on the first slide does
        Intent news = shadowOf(home).getNextStartedActivity();
        assertEquals(NewsDetailA.class.getName(), news.getComponent().getClassName());
        // The first slide is news "112" in NewsDetailA; the second opens WebViewA.
        assertEquals("112", news.getStringExtra("nid"));
        banner.onPageClicked(1);
        assertEquals(WebViewA.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newBannerSlidesReplaceTheShownPages() {
        // A page must be shown before the adapter gets a new list copied from item 0's newsFeature
        // data; afterwards that old page is detached from the pager.
        waitFor(() -> row(0).imagePager.getChildCount() > 0);
        View shown = row(0).imagePager.getChildAt(0);
        NewsBannerAdapter banner = (NewsBannerAdapter) row(0).imagePager.getAdapter();
        banner.setSlides(new ArrayList<>(((NewsListAdapter) list.getAdapter()).getItem(0).newsFeature.data));
        assertNull(shown.getParent());
    }

    @Test
    public void featureTitleOpensTheFeatureListWithItsItems() {
        // Row 4's title opens the feature list for nc "f1", whose screen then loads its own title
        // and three items.
        Intent feature = opened(row(4).titleText);
        assertEquals("f1", feature.getStringExtra("nc"));
        NewsFeatureA screen = Robolectric.buildActivity(NewsFeatureA.class, feature).setup().get();
        RecyclerView items = screen.findViewById(R.id.m131list);
        waitFor(() -> items.getAdapter().getItemCount() == 3 && items.getChildCount() == 3);
        assertEquals("美联储议息会议", ((TextView) screen.findViewById(R.id.m131list_title)).getText().toString());
        assertEquals("议息会议前瞻：点阵图释放哪些信号", ((TextView) items.getChildAt(0).findViewById(R.id.newsHead)).getText().toString());
    }
}
