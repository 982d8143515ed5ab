/*
 * Tests the analyst screen. Its pager holds a TeacherAnalystF per page, 0 for strategy analysts
 * and 1 for teachers, and each one hosts child list fragments for the strategy types. tab switches
 * the pager and waits until the first child list has exactly the expected rows. row scrolls a
 * position into view and returns its itemView. The tests change the server's analysts data
 * directly inside blocks synchronized on StandInServer.data(), and also use that lock to hold back
 * replies. Upvotes, collects, purchases and questions are checked both on the rows and in the
 * stored lists.
 */
package com.ralsafen.finance.m218.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralsafen.finance.R;
import com.ralsafen.finance.core.network.RestModel;
import com.ralsafen.finance.m151.auth.LoginPrefs;
import com.ralsafen.finance.m151.ui.UserLoginA;
import com.ralsafen.finance.m218.fragment.strategy.TeacherAnalystF;
import com.ralsafen.finance.testutil.StandInRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

import static com.ralsafen.finance.testutil.StandInRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HTAskMainATest {
    @Rule
    public final StandInRule server = new StandInRule();

    private ActivityController<HTAskMainA> controller;
    private HTAskMainA activity;

    @Before
    public void open() {
        controller = Robolectric.buildActivity(HTAskMainA.class).setup();
        activity = controller.get();
    }

    @After
    public void close() {
        // Tears the activity down after each test. The test that calls close and open itself
        // leaves a fresh controller here to close.
        controller.pause().stop().destroy();
    }

    /**
     * Marks a user as logged in by saving a Login that carries only openid 10001, without any
     * server call.
     */
    private void login() {
        RestModel.Login user = new RestModel.Login();
        user.openid = "10001";
        LoginPrefs.save(activity, user);
    }

    /** The first type tab's list fragment on page 0 (strategy analysts) or 1 (teachers), once it has n rows. */
    private Fragment tab(int page, int n) {
        ((ViewPager) activity.findViewById(R.id.m218pager)).setCurrentItem(page);
        // Finds the page fragment by the tag that FragmentPagerAdapter gives its pages, built from
        // the pager id and the page index.
        TeacherAnalystF host = (TeacherAnalystF) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.m218pager + ":" + page);
        // The child lists are not there right away, so the wait comes before taking the first one.
        waitFor(() -> !host.getChildFragmentManager().getFragments().isEmpty());
        Fragment first = host.getChildFragmentManager().getFragments().get(0);
        // n must be the exact count, so a list that already holds more rows would never match.
        waitFor(() -> first.getView() != null && list(first).getAdapter() != null && list(first).getAdapter().getItemCount() == n);
        return first;
    }

    private static RecyclerView list(Fragment tab) {
        return tab.getView().findViewById(R.id.recyclerView);
    }

    private static View row(Fragment tab, int position) {
        RecyclerView list = list(tab);
        // Scrolls first because a row that is not laid out has no view holder.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Fragment tab, int position, int id) {
        return ((TextView) row(tab, position).findViewById(id)).getText().toString();
    }

    private static JsonArray stored(String key) {
        return StandInServer.data().list("analysts", key);
    }

    /** Adds copies of the second analyst at the top of the stand-in's list, one per new anal_id. */
    private static void addAnalysts(String... ids) {
        // Edits inside the lock on StandInServer.data(), as every data edit in these tests does.
        synchronized (StandInServer.data()) {
            for (String id : ids) {
                JsonObject analyst = stored("analysts").get(1).getAsJsonObject().deepCopy();
                analyst.addProperty("anal_id", id);
                stored("analysts").asList().add(0, analyst);
            }
        }
    }

    /** Counts the rows the list's adapter redraws by notifyItemChanged. */
    private static int[] changes(Fragment tab) {
        final int[] changed = {0};
        // Counts calls rather than rows, so one change notification for any range adds one.
        list(tab).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                changed[0]++;
            }
        });
        return changed;
    }

    /** Idles the main looper for a second, for the replies still on their way. */
    private static void settle() {
        // The deadline is fixed before waiting, and waitFor's only condition is the clock, so the
        // wait lasts about a second whatever arrives meanwhile.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void analystTabsComeFromTheStandInsStrategyTypes() {
        // Waits for the first strategy list before reading the tab strip, so the types are already
        // shown.
        tab(0, 3);
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.sliding_tabs)).getChildAt(0);
        // The strip's first child holds one view per type tab. Five are expected, the third titled
        // 白银.
        assertEquals(5, strip.getChildCount());
        assertEquals("白银", ((TextView) strip.getChildAt(2)).getText().toString());
        assertEquals("分析师", ((TextView) activity.findViewById(R.id.m218title)).getText().toString());
    }

    @Test
    public void teacherListFiltersByStarAndPagesOnScroll() {
        synchronized (StandInServer.data()) {
            // Adds analysts 4 and 5 at the top, with 4 and 5 stars, for five analysts in all. The
            // first page shows four, and scrolling loads the fifth.
            for (String[] added : new String[][]{{"4", "4", "孙分析师"}, {"5", "5", "周分析师"}}) {
                JsonObject analyst = stored("analysts").get(1).getAsJsonObject().deepCopy();
                analyst.addProperty("anal_id", added[0]);
                analyst.addProperty("stars", added[1]);
                analyst.addProperty("real_name", added[2]);
                stored("analysts").asList().add(0, analyst);
            }
        }
        Fragment teachers = tab(1, 4);
        list(teachers).scrollBy(0, 5000);
        waitFor(() -> list(teachers).getAdapter().getItemCount() == 5);

        RadioGroup stars = teachers.getView().findViewById(R.id.radioGroup);
        // The second star button leaves two analysts, with the added 周分析师 first.
        stars.getChildAt(1).performClick();
        waitFor(() -> list(teachers).getAdapter().getItemCount() == 2);
        assertEquals("周分析师 王分析师", text(teachers, 0, R.id.tv_name) + " " + text(teachers, 1, R.id.tv_name));
    }

    @Test
    public void pullToRefreshShowsTheServersNewCounts() {
        Fragment teachers = tab(1, 3);
        // Row 0 is analyst 3 at 128. The added click by openid 10002 for analyst 3 must raise it
        // to 129 after a refresh.
        assertEquals("128", text(teachers, 0, R.id.upvote));
        JsonObject click = new JsonObject();
        click.addProperty("openid", "10002");
        click.addProperty("anal_id", "3");
        synchronized (StandInServer.data()) {
            stored("clicks").add(click);
        }
        ((SwipeRefreshLayout.OnRefreshListener) teachers).onRefresh();
        // Calling onRefresh directly reloads the list. The wait checks both the row count and the
        // new value.
        waitFor(() -> list(teachers).getAdapter().getItemCount() == 3 && text(teachers, 0, R.id.upvote).equals("129"));
    }

    @Test
    public void anUpvoteAndItsUndoAreKeptAcrossTheTeacherAndStrategyPages() {
        login();
        Fragment strategy = tab(0, 3);
        row(strategy, 0).findViewById(R.id.m218strategy_favour).performClick();
        // The strategy upvote raises 128 to 129. The teacher page already shows 129, so clicking
        // there undoes it.
        waitFor(() -> text(strategy, 0, R.id.m218strategy_favour).equals("129"));

        Fragment teachers = tab(1, 3);
        assertEquals("129", text(teachers, 0, R.id.upvote));
        row(teachers, 0).findViewById(R.id.upvoteLayout).performClick();
        waitFor(() -> text(teachers, 0, R.id.upvote).equals("128"));
        // After the undo, no click remains stored.
        assertEquals(0, stored("clicks").size());
        // Rebinding every row checks that 128 survives a redraw and is not only a change to the
        // view.
        list(teachers).getAdapter().notifyDataSetChanged();
        waitFor(() -> !list(teachers).hasPendingAdapterUpdates());
        assertEquals("128", text(teachers, 0, R.id.upvote));

        tab(0, 3);
        // Back on the strategy page, its row must drop to 128 as well.
        waitFor(() -> text(strategy, 0, R.id.m218strategy_favour).equals("128"));
    }

    @Test
    public void collectAndUncollectAnAnalyst() {
        login();
        Fragment teachers = tab(1, 3);
        // The icon is fetched once, so the waits read the same ImageView that the row bound at
        // position 2.
        ImageView icon = row(teachers, 2).findViewById(R.id.collect);
        row(teachers, 2).findViewById(R.id.collectLayout).performClick();
        waitFor(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.m218ic_collect_checked);
        // The first click adds one qaCollects entry and the second click removes it.
        assertEquals(1, stored("qaCollects").size());
        row(teachers, 2).findViewById(R.id.collectLayout).performClick();
        waitFor(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.m218ic_collect_normal);
        assertEquals(0, stored("qaCollects").size());
    }

    @Test
    public void aRowOpensTheHomepageAndAskAndBuyOpenTheDetail() {
        login();
        Fragment teachers = tab(1, 3);
        row(teachers, 0).performClick();
        Intent homepage = shadowOf(activity).getNextStartedActivity();
        // Row 0 is analyst 3, and its goodAt extra lists what the analyst covers.
        assertEquals("3 黄金,白银", homepage.getStringExtra("anal_id") + " " + homepage.getStringExtra("goodAt"));
        AnalystHomepageA home = Robolectric.buildActivity(AnalystHomepageA.class, homepage).setup().get();
        waitFor(() -> ((TextView) home.findViewById(R.id.m218home_notes)).getText().toString().contains("如何设置止损"));

        row(teachers, 0).findViewById(R.id.buy).performClick();
        Intent buy = shadowOf(activity).getNextStartedActivity();
        assertEquals("strategy", buy.getStringExtra("type"));
        AnalystDetailA offer = Robolectric.buildActivity(AnalystDetailA.class, buy).setup().get();
        waitFor(() -> ((TextView) offer.findViewById(R.id.m218detail_bought)).getText().toString().equals("未购买"));
        // A purchase exists only where the test itself stores one.
        JsonObject bought = new JsonObject();
        // end_time is in seconds, 86400 after now, so the purchase runs for one more day.
        for (String[] field : new String[][]{{"openid", "10001"}, {"anal_id", "3"}, {"type_id", "1"},
                {"end_time", String.valueOf(System.currentTimeMillis() / 1000 + 86400)}}) {
            bought.addProperty(field[0], field[1]);
        }
        synchronized (StandInServer.data()) {
            stored("bought").add(bought);
        }
        // A new detail screen built from the same buy intent reads the purchase that is now
        // stored.
        AnalystDetailA paid = Robolectric.buildActivity(AnalystDetailA.class, buy).setup().get();
        waitFor(() -> ((TextView) paid.findViewById(R.id.m218detail_bought)).getText().toString().startsWith("已购买"));

        row(teachers, 0).findViewById(R.id.ask).performClick();
        Intent ask = shadowOf(activity).getNextStartedActivity();
        assertEquals("answer", ask.getStringExtra("type"));
        AnalystDetailA detail = Robolectric.buildActivity(AnalystDetailA.class, ask).setup().get();
        waitFor(() -> ((TextView) detail.findViewById(R.id.m218detail_name)).getText().length() > 0);
        ((EditText) detail.findViewById(R.id.m218detail_question)).setText("黄金还能追吗？");
        detail.findViewById(R.id.m218detail_ask).performClick();
        // The stored questions grow to six, with the new one first and carrying type_id 1.
        waitFor(() -> stored("questions").size() == 6);
        assertEquals("1", stored("questions").get(0).getAsJsonObject().get("type_id").getAsString());

        LoginPrefs.clear(activity); // a guest has bought nothing
        AnalystDetailA guest = Robolectric.buildActivity(AnalystDetailA.class, buy).setup().get();
        waitFor(() -> ((TextView) guest.findViewById(R.id.m218detail_bought)).getText().toString().equals("未购买"));
    }

    @Test
    public void aLoggedOutUserIsSentToLogin() {
        Fragment teachers = tab(1, 3);
        // Without a login, upvoting starts UserLoginA instead.
        row(teachers, 0).findViewById(R.id.upvoteLayout).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserLoginA.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aTypeTabShowsOnlyItsLatestListReplyAndGetsItsListBackWithANewView() {
        // Swaps the main thread's handler so that an exception from posted work fails the test.
        // The old handler is restored in finally.
        Thread main = Thread.currentThread();
        Thread.UncaughtExceptionHandler was = main.getUncaughtExceptionHandler();
        main.setUncaughtExceptionHandler((t, e) -> {
            throw new AssertionError(e); // a crash on the main thread fails the test
        });
        try {
            for (int page = 0; page < 2; page++) {
                Fragment tab = tab(page, 3);
                // Detaching and attaching gives the tab a new view, and the list must be filled
                // again for that view.
                tab.getFragmentManager().beginTransaction().detach(tab).commitNow();
                tab.getFragmentManager().beginTransaction().attach(tab).commitNow();
                waitFor(() -> list(tab).getAdapter() != null && list(tab).getAdapter().getItemCount() == 3);

                ((SwipeRefreshLayout.OnRefreshListener) tab).onRefresh();
                ((SwipeRefreshLayout.OnRefreshListener) tab).onRefresh();
                // Two refreshes in a row must still leave three rows after both settle, not six,
                // so only the latest reply is shown.
                settle();
                assertEquals(3, list(tab).getAdapter().getItemCount());

                // paged far away, the tab's view is gone before its reply comes
                ((SwipeRefreshLayout.OnRefreshListener) tab).onRefresh();
                ((ViewPager) tab.getParentFragment().getView().findViewById(R.id.viewpager)).setCurrentItem(3, false);
                // The refresh reply arrives after the tab's view is gone. Settling lets it land,
                // so any crash surfaces through the handler.
                settle();
            }
        } finally {
            main.setUncaughtExceptionHandler(was);
        }
    }

    @Test
    public void anUpvoteOrCollectAnsweredWhileItsRowIsScrolledAwayShowsWhenItIsBack() {
        addAnalysts("4");
        close(); // opened again, the screen asks for the lists after the analyst is added
        open();
        login();
        Fragment strategy = tab(0, 4);
        // Starts counting changes before the click.
        int[] strategyChanges = changes(strategy);
        synchronized (StandInServer.data()) { // the replies wait until row 0 is scrolled away
            row(strategy, 0).findViewById(R.id.m218strategy_favour).performClick();
            list(strategy).scrollToPosition(3);
            waitFor(() -> list(strategy).findViewHolderForLayoutPosition(0) == null);
        }
        // The reply reaches a row that has no holder, so the adapter must still signal a change
        // for the row to show 65 when scrolled back.
        waitFor(() -> strategyChanges[0] >= 1);
        assertEquals("65", text(strategy, 0, R.id.m218strategy_favour));

        Fragment teachers = tab(1, 4);
        int[] teacherChanges = changes(teachers);
        synchronized (StandInServer.data()) {
            row(teachers, 0).findViewById(R.id.upvoteLayout).performClick();
            row(teachers, 1).findViewById(R.id.collectLayout).performClick();
            list(teachers).scrollToPosition(3);
            waitFor(() -> list(teachers).findViewHolderForLayoutPosition(1) == null);
        }
        // Two changes are expected, one for the upvoted row and one for the collected row.
        waitFor(() -> teacherChanges[0] >= 2);
        // The teacher page already knows about the strategy upvote, so clicking there undoes it
        // and 65 becomes 64.
        assertEquals("64", text(teachers, 0, R.id.upvote));
        ImageView icon = row(teachers, 1).findViewById(R.id.collect);
        assertEquals(R.drawable.m218ic_collect_checked, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aNextPageThatFailedIsAskedForAgainOnTheNextScroll() throws Exception {
        addAnalysts("4", "5");
        Fragment teachers = tab(1, 4);
        // With the server stopped, the next-page request fails. After starting it again, a small
        // scroll must ask for that page again, bringing the rows from four to five.
        StandInServer.stop();
        list(teachers).scrollBy(0, 5000);
        settle();
        StandInServer.start();
        list(teachers).scrollBy(0, -10);
        waitFor(() -> list(teachers).getAdapter().getItemCount() == 5);
    }
}
