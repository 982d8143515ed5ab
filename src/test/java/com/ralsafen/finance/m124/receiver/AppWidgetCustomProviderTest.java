/*
 * Exercises the watchlist app widget through Robolectric's ShadowAppWidgetManager. The tests cover
 * drawing stored quotes, refreshing them from StandInServer into SettingsPrefs, and keeping them
 * when a fetch fails. They also cover taps that start activities and the widget id registry kept
 * in preferences. Each test starts from the default watchlist, and list rows are built by
 * WidgetService's factory the way a launcher would build them.
 */
package com.ralsafen.finance.m124.receiver;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.ralsafen.finance.R;
import com.ralsafen.finance.m124.services.WidgetService;
import com.ralsafen.finance.m124.tools.AppWidgetConfig;
import com.ralsafen.finance.prefs.util.SettingsPrefs;
import com.ralsafen.finance.quote.tools.WatchlistTools;
import com.ralsafen.finance.testutil.StandInRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static android.os.Looper.getMainLooper;
import static com.ralsafen.finance.testutil.StandInRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppWidgetCustomProviderTest {
    @Rule
    public final StandInRule server = new StandInRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowAppWidgetManager widgets;

    @Before
    public void watchlist() {
        WatchlistTools.addDefaultItems(app);
        widgets = shadowOf(AppWidgetManager.getInstance(app));
    }

    private View widget() {
        // Creates a widget of this provider with that layout and returns the view it was rendered
        // into.
        return widgets.getViewFor(widgets.createWidget(AppWidgetCustomProvider.class, R.layout.m124app_widget_custom_provide));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Fetches the watchlist's quotes from the stand-in as a refresh does. */
    private void fetch() {
        new AppWidgetConfig().update(app);
        // The stored string becoming non-empty is taken as the sign that the fetch finished.
        waitFor(() -> !SettingsPrefs.getSpAppWidgetStr(app).isEmpty());
    }

    @Test
    public void updateDrawsStoredQuotes() {
        // Close c 2339.4 against last close p 2315.8 gives 23.6 / 2315.8 × 100 = 1.019, shown as
        // 1.02%. That is a rise, so the colour is red. The last price is padded to decimal 2,
        // giving 2339.40.
        SettingsPrefs.setSpAppWidgetStr(app, "{\"data\":[{\"d\":\"XAU\",\"name\":\"现货黄金\",\"decimal\":\"2\","
                + "\"t\":\"1718190000\",\"o\":\"2316.5\",\"h\":\"2342.3\",\"l\":\"2310.2\",\"c\":\"2339.4\",\"p\":\"2315.8\"}]}");
        View view = widget();
        assertEquals("手动刷新", text(view, R.id.tv_refresh));
        assertTrue(text(view, R.id.widget_update_time).length() > 0);
        // The launcher's side of the list: the service's factory, loaded as on a data change.
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.setupService(WidgetService.class).onGetViewFactory(new Intent());
        rows.onCreate();
        rows.onDataSetChanged();
        assertEquals(1, rows.getCount());
        View row = rows.getViewAt(0).apply(app, new FrameLayout(app));
        assertEquals("现货黄金", text(row, R.id.price_name));
        assertEquals("2339.40", text(row, R.id.price_last));
        assertEquals("1.02%", text(row, R.id.price_updownrate));
        assertEquals(app.getColor(R.color.red_graph), ((TextView) row.findViewById(R.id.price_last)).getCurrentTextColor());
    }

    @Test
    public void refreshFetchesWatchlistQuotesAndStoresThem() {
        widget().findViewById(R.id.btn_refresh).performClick();
        waitFor(() -> !SettingsPrefs.getSpAppWidgetStr(app).isEmpty());
        String stored = SettingsPrefs.getSpAppWidgetStr(app);
        // XAU must come before USDJPY, so the stored quotes keep the watchlist's order.
        assertTrue(stored, stored.indexOf("\"XAU\"") < stored.indexOf("\"USDJPY\""));
        // Splitting on the name key gives one more piece than there are keys, so subtracting one
        // counts eight quotes, one per default item.
        assertEquals(8, stored.split("\"name\"").length - 1);
        // The widget's rows are redrawn from the fresh quotes, not left a refresh behind.
        waitFor(() -> AppWidgetCustomProvider.getList().size() == 8);
    }

    @Test
    public void failedFetchKeepsTheStoredQuotes() {
        String stored = "{\"data\":[{\"d\":\"XAU\",\"name\":\"现货黄金\"}]}";
        SettingsPrefs.setSpAppWidgetStr(app, stored);
        // With the server stopped, the update cannot fetch. The first broadcast is taken as the
        // sign that the update ended.
        StandInServer.stop();
        new AppWidgetConfig().update(app);
        waitFor(() -> !shadowOf(app).getBroadcastIntents().isEmpty());
        assertEquals(stored, SettingsPrefs.getSpAppWidgetStr(app));
    }

    @Test
    public void rowTapOpensQuoteDetailWithTheRowsExtras() {
        fetch();
        widget();
        Intent tap = new Intent(AppWidgetCustomProvider.TO_HQ_DETAIL).setClass(app, AppWidgetCustomProvider.class);
        // Position 3 is the fourth stored quote. It must start the detail screen for USD on WH and
        // set the click flag.
        app.sendBroadcast(new Intent(tap).putExtra("position", 3));
        shadowOf(getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.ralsafen.finance.m122.ui.PriceInfoDrawA", started.getComponent().getClassName());
        assertEquals("USD", started.getStringExtra("code"));
        assertEquals("WH", started.getStringExtra("selected"));
        assertEquals("美元指数", started.getStringExtra("name"));
        assertEquals("hq", started.getStringExtra("flag"));
        assertTrue(SettingsPrefs.getSpAppWidgetClick(app));

        // Position 8 is one past the eight rows, so no activity starts and a toast asks for a
        // refresh instead.
        app.sendBroadcast(new Intent(tap).putExtra("position", 8));
        shadowOf(getMainLooper()).idle();
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        assertEquals("请先刷新当前数据", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void iconOpensMainA() {
        ComponentName main = new ComponentName(app, "com.ralsafen.finance.m100.ui.MainA");
        // Registers MainA with the package manager so the icon click's intent can resolve under
        // Robolectric.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        widget().findViewById(R.id.img).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
        assertTrue(SettingsPrefs.getSpAppWidgetClick(app));
    }

    @Test
    public void widgetIdsAreAddedAndRemovedFromTheRegistry() {
        int[] ids = widgets.createWidgets(AppWidgetCustomProvider.class, R.layout.m124app_widget_custom_provide, 2);
        // The registry starts with -1 and then wraps each id in commas. So ids 3 and 4 give
        // -1,,3,,4, and deleting 3 leaves -1,,4,.
        assertEquals("-1,," + ids[0] + ",," + ids[1] + ",", SettingsPrefs.getAppWidgetIds(app));
        widgets.getAppWidgetProviderFor(ids[0]).onDeleted(app, new int[]{ids[0]});
        assertEquals("-1,," + ids[1] + ",", SettingsPrefs.getAppWidgetIds(app));
    }
}
