/*
 * Builds MainA with RealTabs shadows for the tab host classes and follows user paths from it: tab
 * switches, the title button, the drawer ad, the update offer, the rating dialog, calendar
 * reminders and exit. Each path is checked by the screen, dialog, file, content insert or server
 * record it must produce. main() keeps the controller so the @After step can destroy MainA unless
 * the test already did. grant() checks the request code of the last permission request and then
 * answers it as granted. waitFor is used wherever a result arrives only after the call that
 * triggered it returns.
 */
package com.ralsafen.finance.m100.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.CalendarContract;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabHost;

import com.google.gson.JsonObject;
import com.ralsafen.finance.MyApplication;
import com.ralsafen.finance.R;
import com.ralsafen.finance.m000.ui.WebViewA;
import com.ralsafen.finance.m001.ad.AdKeyProvider;
import com.ralsafen.finance.m001.ui.StartAdvertA;
import com.ralsafen.finance.m100.util.GiveStarHelper;
import com.ralsafen.finance.m111.ui.MainHomeA;
import com.ralsafen.finance.m121.ui.MainPriceListA;
import com.ralsafen.finance.m131.ui.MainNewsA;
import com.ralsafen.finance.m132.service.NewsFlashLiveS;
import com.ralsafen.finance.m132.service.TtsPlayS;
import com.ralsafen.finance.m132.ui.NewsFlashLiveA;
import com.ralsafen.finance.m141.ui.MainCalendarEventA;
import com.ralsafen.finance.m141.util.CalendarReminderHelper;
import com.ralsafen.finance.m151.ui.MainMyselfA;
import com.ralsafen.finance.m152.ui.AppSuggestA;
import com.ralsafen.finance.quote.tools.WatchlistTools;
import com.ralsafen.finance.testutil.RealTabs;
import com.ralsafen.finance.testutil.StandInRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import standin.StandInServer;

import static com.ralsafen.finance.testutil.StandInRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Group.class, RealTabs.Tabs.class, RealTabs.Children.class})
public class MainATest {
    @Rule
    public final StandInRule server = new StandInRule();
    private final Application app = RuntimeEnvironment.getApplication();
    // Set by main(); destroy() reads it after each test.
    private ActivityController<MainA> controller;

    private MainA main() {
        controller = Robolectric.buildActivity(MainA.class).setup();
        return controller.get();
    }

    @After
    public void destroy() {
        // Skips destroying an activity that a test has already destroyed.
        if (!controller.get().isDestroyed()) controller.destroy();
    }

    private String nextScreen() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    // Fails if a different request came last, then reports a grant for each of two permissions.
    private static void grant(MainA main, int requestCode) {
        ShadowActivity.PermissionsRequest request = shadowOf((Activity) main).getLastRequestedPermission();
        assertEquals(requestCode, request.requestCode);
        main.onRequestPermissionsResult(requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
    }

    @Test
    public void eachTabOpensAndTheQuotesTabTurnsNight() {
        WatchlistTools.loadConfigMark(app); // the markets, as the first run sets them up
        MainA main = main();
        TabHost tabs = main.getTabHost();
        // The RealTabs.Children shadow of the local activity manager exposes the activity behind
        // each tab id, "tab1" to "tab5".
        RealTabs.Children children = Shadow.extract(main.getLocalActivityManager());
        Class<?>[] screens = {MainHomeA.class, MainPriceListA.class, MainNewsA.class, MainCalendarEventA.class, MainMyselfA.class};
        // Counts down from the last tab, so every setCurrentTab moves off another tab and the loop
        // ends on the first.
        for (int i = 4; i >= 0; i--) {
            tabs.setCurrentTab(i);
            assertEquals(screens[i], children.getActivity("tab" + (i + 1)).getClass());
            // Only the first tab shows the title bar, and only index 1, the quotes tab, uses the
            // night divider colour. For example, i = 3 expects divider_bg with the title bar
            // hidden.
            assertEquals(i == 0, main.findViewById(R.id.ll_titletab00).isShown());
            int divider = i == 1 ? R.color.divider_bg_night : R.color.divider_bg;
            assertEquals(app.getColor(divider), ((ColorDrawable) main.findViewById(R.id.divider_line).getBackground()).getColor());
        }
    }

    @Test
    public void titleButtonOpensTheFlashScreen() {
        main().findViewById(R.id.btn_titletab00).performClick();
        assertEquals(NewsFlashLiveA.class.getName(), nextScreen());
    }

    @Test
    public void drawerAdShowsAndOpensItsLink() {
        // The advert screen runs first so that an ad key exists before MainA is created.
        Robolectric.buildActivity(StartAdvertA.class).setup();
        waitFor(() -> !AdKeyProvider.getAdKey(app).isEmpty());
        MainA.drawerlayout_flag = false; // as in a new process: other tests left another tab last
        MainA main = main();
        ((DrawerLayout) main.findViewById(R.id.drawer_layout_logo)).openDrawer(Gravity.START);
        ImageView ad = main.findViewById(R.id.ad_imageview);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the drawer slides open, then the image loads
            return ad.getDrawable() != null;
        });
        ad.performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        // The ad page lives under the host given by the finance.host property, and it must reach
        // both the intent and the web view unchanged.
        String url = System.getProperty("finance.host") + "/files/ad.html";
        assertEquals(url, page.getStringExtra("url"));
        WebViewA web = Robolectric.buildActivity(WebViewA.class, page).setup().get();
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        MainA main = main();
        // The offer appears after a delay, hence a second of looper time and then a wait for the
        // dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Code 13 is the permission request that follows accepting the offer.
        grant(main, 13);
        Intent[] install = new Intent[1];
        // Other started activities are skipped until an ACTION_VIEW intent appears.
        waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) install[0] = next;
            return install[0] != null;
        });
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The file the install intent points at must hold the same contents as the served apk.
        assertEquals(new String(Files.readAllBytes(new File("stubs/standin/data/files/finance-3.2.0.apk").toPath())),
                new String(Files.readAllBytes(new File(install[0].getData().getPath()).toPath())));
    }

    @Test
    public void rateUsComesOnTheSixthOpenAndFeedbackReachesTheServer() {
        // Five checks count five opens, so creating MainA is the sixth open and shows the rating
        // dialog.
        for (int open = 1; open <= 5; open++) GiveStarHelper.checkGiveStar(app);
        MainA main = main();
        Dialog rate = ShadowDialog.getLatestDialog();
        // The neutral button leads to feedback, marked give_start in come4.
        rate.findViewById(R.id.btn_neutral).performClick();
        Intent feedback = shadowOf(app).getNextStartedActivity();
        assertEquals("give_start", feedback.getStringExtra("come4"));
        AppSuggestA suggest = Robolectric.buildActivity(AppSuggestA.class, feedback).setup().get();
        // With no content, submit only shows a toast and the screen stays open.
        suggest.findViewById(R.id.suggest_submit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) suggest.findViewById(R.id.suggest_content)).setText("希望增加夜间提醒");
        suggest.findViewById(R.id.suggest_submit).performClick();
        waitFor(suggest::isFinishing);
        // The record that reaches the server keeps the content and an info string carrying the
        // give_start origin.
        JsonObject sent = StandInServer.data().list("app", "feedback").get(0).getAsJsonObject();
        assertEquals("希望增加夜间提醒", sent.get("content").getAsString());
        assertTrue(sent.get("info").getAsString().contains("give_start"));

        // This time opens 7 to 12 are checked with MainA as the context. The latest dialog's
        // positive button must then open the market page for this package.
        for (int open = 7; open <= 12; open++) GiveStarHelper.checkGiveStar(main);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void grantingTheCalendarAddsTheStoredReminders() {
        // A single stored reminder under the key event1.
        app.getSharedPreferences(CalendarReminderHelper.PREFS, 0).edit().putString("event1",
                "{\"id\":\"1\",\"day\":\"2024-06-12\",\"time\":\"20:30\",\"title\":\"美国5月CPI年率\"}").apply();
        MainA main = main();
        // Tab 3 holds MainCalendarEventA. Its calendar request, code 14, is answered twice, yet
        // the one stored reminder gives exactly two inserts: an event row, then its reminder row.
        main.getTabHost().setCurrentTab(3);
        grant(main, 14);
        grant(main, 14);
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(app.getContentResolver()).getInsertStatements();
        assertEquals(2, inserts.size());
        ContentValues event = inserts.get(0).getContentValues();
        assertEquals(CalendarContract.Events.CONTENT_URI, inserts.get(0).getUri());
        assertEquals("美国5月CPI年率", event.getAsString(CalendarContract.Events.TITLE));
        assertEquals(1718195400000L, (long) event.getAsLong(CalendarContract.Events.DTSTART));
        assertEquals(CalendarContract.Reminders.CONTENT_URI, inserts.get(1).getUri());
    }

    @Test
    public void doubleBackExitsAndStopsTheServices() {
        MainA main = main();
        // Creating MainA starts NewsFlashLiveS, then TtsPlayS.
        assertEquals(NewsFlashLiveS.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(TtsPlayS.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The first back press only shows the exit tip. The second finishes MainA, clears
        // MyApplication.isMianRunning and stops both services in the order they were started.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(app.getString(R.string.exitapp_tips), ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertFalse(MyApplication.isMianRunning);
        assertEquals(NewsFlashLiveS.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(TtsPlayS.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
