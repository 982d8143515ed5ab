/*
 * Drives the quote list screen MainPriceListA under Robolectric. Each test sets the static mode
 * flag, builds the activity and idles the main looper, then reads tab titles, the drawer, list
 * rows or the started intent. Tab lists are reached through the ViewPager's page fragments, and
 * their rows are checked against seed quotes in StandInServer.data(). Setup writes the market
 * config and default watchlist before any activity exists. Teardown resets the flag and destroys
 * the UDPThreadManage singleton, because both are static and would leak into the next test.
 */
package com.ralsafen.finance.m121.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralsafen.finance.R;
import com.ralsafen.finance.m121.data.PriceData;
import com.ralsafen.finance.m121.threads.UDPThreadManage;
import com.ralsafen.finance.quote.tools.WatchlistTools;
import com.ralsafen.finance.testutil.StandInRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

import static android.os.Looper.getMainLooper;
import static com.ralsafen.finance.testutil.StandInRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainPriceListATest {
    @Rule
    public final StandInRule server = new StandInRule();

    private final Context context = RuntimeEnvironment.getApplication();
    private MainPriceListA activity;
    private View screen;

    @Before
    public void firstRun() {
        // Runs before any activity is built, so the screen reads the stored market config and the
        // default watchlist when it is created.
        WatchlistTools.loadConfigMark(context);
        WatchlistTools.addDefaultItems(context);
    }

    @After
    public void destroy() {
        // flag is static and outlives the activity, so a test that set flag_yb would otherwise
        // change the next test's tabs.
        MainPriceListA.flag = "hq";
        UDPThreadManage.getInstance().destroy();
    }

    private void start(String flag) {
        MainPriceListA.flag = flag;
        activity = Robolectric.buildActivity(MainPriceListA.class).setup().get();
        screen = activity.getWindow().getDecorView();
        // Lets the tasks the activity posted during setup run before the test inspects its views.
        shadowOf(getMainLooper()).idle();
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private List<String> tabTitles() {
        // The tab layout's first child is the strip holding one TextView per tab, and these casts
        // fail if that shape changes.
        ViewGroup strip = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.sliding_tabs)).getChildAt(0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            titles.add(((TextView) strip.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    /** The tab's quote list once it holds rows rows. */
    private ListView list(int tab, int rows) {
        // FragmentPagerAdapter tags its pages android:switcher:<pager id>:<position>, which is how
        // the page at tab is found among the children of the fragment in price_content.
        ListView list = (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.price_content)
                .getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + tab).getView();
        // Rows can arrive after the page is created, so this waits for the exact count rather than
        // reading the adapter at once.
        waitFor(() -> list.getAdapter().getCount() == rows);
        return list;
    }

    private JsonObject quote(String code) {
        synchronized (StandInServer.data()) {
            for (Object q : StandInServer.data().list("market", "quotes")) {
                // Returns a deep copy, so later changes to the shared data cannot alter what the
                // test compares. An unknown code fails with the code itself as the message.
                if (code.equals(((JsonObject) q).get("d").getAsString())) return ((JsonObject) q).deepCopy();
            }
        }
        throw new AssertionError(code);
    }

    @Test
    public void tabsComeFromConfigMarkWithCustomFirstAndSgeSecond() {
        start("hq");
        assertEquals(Arrays.asList("自选", "上海黄金", "外汇", "国际贵金属", "纽约原油", "纽约金属", "伦敦原油", "伦敦金属",
                "上海期货", "大连商品", "郑州商品"), tabTitles());
        // Index 1 is the second title, so the screen opens on the first market tab rather than on
        // the watchlist tab.
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals("上海黄金", text(screen, R.id.price_title));
    }

    @Test
    public void withoutMarketCountsOnlyTheCustomTabOpens() {
        // Removing both market counts and committing synchronously before start leaves only the
        // watchlist tab.
        context.getSharedPreferences("htsetting", Context.MODE_PRIVATE).edit()
                .remove("market_abroadLength").remove("market_homeLength").commit();
        start("hq");
        assertEquals(Arrays.asList("自选"), tabTitles());
        assertEquals("自选", text(screen, R.id.price_title));
    }

    @Test
    public void ybModeShowsItsTenTabs() {
        start("flag_yb");
        assertEquals(Arrays.asList("自选", "南京", "中南", "金马甲", "南方", "江苏", "福丽特", "华夏", "华中", "辽宁当代"), tabTitles());
        assertEquals(View.GONE, screen.findViewById(R.id.price_drawer_btn).getVisibility());
    }

    /** Runs the drawer's slide frame by frame, as drawing would. */
    private void slide(DrawerLayout drawer) {
        // Fifty 20 ms steps give the slide one second of looper time, with each step advancing the
        // scroll as a drawn frame would.
        for (int i = 0; i < 50; i++) {
            drawer.computeScroll();
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    @Test
    public void drawerGridTapOpensThatMarketsTab() {
        start("hq");
        // Lets delayed tasks posted at startup run before the drawer button is touched.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1800));
        DrawerLayout drawer = (DrawerLayout) screen.findViewById(R.id.drawer_layout);
        screen.findViewById(R.id.price_drawer_btn).performClick();
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.END));
        assertEquals("收起", text(screen, R.id.price_drawer_btn));

        GridView home = (GridView) screen.findViewById(R.id.gridview_home);
        // The second cell of the home grid must select tab 8, which is the ninth title in the
        // order asserted in the first test, and then close the drawer.
        home.performItemClick(null, 1, 1);
        slide(drawer);
        assertEquals(8, ((ViewPager) screen.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals("上海期货", text(screen, R.id.price_title));
        assertFalse(drawer.isDrawerOpen(GravityCompat.END));
        assertEquals("市场", text(screen, R.id.price_drawer_btn));
    }

    /** The row of code shows its prices in the quote's decimals, the change from the last close and its colour. */
    private void assertRow(View row, String code) {
        JsonObject q = quote(code);
        int decimal = q.get("decimal").getAsInt();
        assertEquals(q.get("name").getAsString(), text(row, R.id.price_name));
        String last = text(row, R.id.price_last);
        assertTrue(last, last.matches("\\d+" + (decimal > 0 ? "\\.\\d{" + decimal + "}" : "")));
        // Change is last minus last close in BigDecimal, printed without exponent. For example,
        // 552.80 minus 550 gives 2.80, keeping the price's two places.
        BigDecimal change = new BigDecimal(last).subtract(new BigDecimal(q.get("p").getAsString()));
        assertEquals(change.toPlainString(), text(row, R.id.price_updown));
        assertTrue(text(row, R.id.price_updownrate).matches("-?\\d+\\.\\d{2}%"));
        // A rise picks red_graph, a fall picks green_graph and no change picks item_title_color2.
        // All three price fields must carry that same colour.
        int color = context.getColor(change.signum() > 0 ? R.color.red_graph : change.signum() < 0 ? R.color.green_graph : R.color.item_title_color2);
        for (int id : new int[]{R.id.price_last, R.id.price_updown, R.id.price_updownrate}) {
            assertEquals(color, ((TextView) row.findViewById(id)).getCurrentTextColor());
        }
    }

    private View row(ListView list, int position) {
        // A null convert view makes the adapter build a fresh row from its current data instead of
        // reusing a recycled one.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void marketTabListsTheStandInsQuotes() {
        start("hq");
        ListView sge = list(1, 3);
        // The order in which the first market tab must list its three rows.
        String[] codes = {"AUTD", "AGTD", "AU9999"};
        for (int i = 0; i < codes.length; i++) {
            assertRow(row(sge, i), codes[i]);
        }
    }

    @Test
    public void pushedQuoteChangesItsRow() {
        start("hq");
        ListView sge = list(1, 3);
        List<PriceData> pushes = new ArrayList<>();
        // Only pushes for the SGE exchange are kept. They arrive from the push thread, not from
        // the list itself.
        UDPThreadManage.getInstance().addListener(data -> {
            if ("SGE".equals(data.getPrice_excode())) pushes.add(data);
        });
        waitFor(() -> !pushes.isEmpty(), 15000);
        // The newest push is used because several may arrive before the wait ends, and the row
        // should show the latest one.
        PriceData push = pushes.get(pushes.size() - 1);
        int position = Arrays.asList("AUTD", "AGTD", "AU9999").indexOf(push.getPrice_code());
        View row = row(sge, position);
        assertEquals(push.getPrice_last(), text(row, R.id.price_last));
        assertRow(row, push.getPrice_code());
    }

    @Test
    public void watchlistTabListsTheWatchlist() {
        start("hq");
        // Eight is the number of watchlist items addDefaultItems put in place during firstRun.
        ListView custom = list(0, 8);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            names.add(text(row(custom, i), R.id.price_name));
        }
        assertEquals(Arrays.asList("现货黄金", "现货白银", "美原油连续", "美元指数", "欧元美元", "澳元美元", "英镑美元", "美元日元"), names);
    }

    @Test
    public void rowTapOpensTheQuoteDetail() {
        start("hq");
        ListView custom = list(0, 8);
        // Row 1 holds XAG. The intent must carry the row's own last and last close values.
        PriceData xag = (PriceData) custom.getAdapter().getItem(1);
        custom.performItemClick(null, 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.ralsafen.finance.m122.ui.PriceInfoDrawA", intent.getComponent().getClassName());
        assertEquals("hq", intent.getStringExtra("flag"));
        assertEquals("XAG", intent.getStringExtra("code"));
        assertEquals("现货白银", intent.getStringExtra("name"));
        assertEquals("WGJS", intent.getStringExtra("selected"));
        assertEquals("WGJS", intent.getStringExtra("ex"));
        assertEquals("国际贵金属", intent.getStringExtra("ex_name"));
        assertEquals("3", intent.getStringExtra("decimal"));
        assertEquals(xag.getPrice_last(), intent.getStringExtra("last"));
        assertEquals(xag.getPrice_lastclose(), intent.getStringExtra("lastclose"));
    }
}
