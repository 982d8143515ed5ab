/*
 * Exercises the Me screen: login and logout, profile changes through FxApiService, avatar upload,
 * settings switches and choices, the dark-mode switch seen from the main tabs, and the contact and
 * share entries. Each test opens a fresh MainMyselfA through an ActivityController. Tests that
 * need an account log in directly through api.login, save the result with LoginPrefs, then pause
 * and resume the controller so that the open screen picks up the stored login. Results are checked
 * on screen and by calling the API again. Settings are checked where other screens, notifications
 * and the widget read them, not only in SettingsPrefs.
 */
package com.ralsafen.finance.m151.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsafen.finance.R;
import com.ralsafen.finance.core.network.FxApiService;
import com.ralsafen.finance.m100.ui.MainA;
import com.ralsafen.finance.m124.receiver.AppWidgetCustomProvider;
import com.ralsafen.finance.m131.ui.NewsDetailA;
import com.ralsafen.finance.m132.tools.NewsLiveUtil;
import com.ralsafen.finance.m151.auth.LoginPrefs;
import com.ralsafen.finance.m152.ui.AppSuggestA;
import com.ralsafen.finance.m229.net.ServiceFactory;
import com.ralsafen.finance.prefs.util.SettingsPrefs;
import com.ralsafen.finance.quote.tools.WatchlistTools;
import com.ralsafen.finance.testutil.RealTabs;
import com.ralsafen.finance.testutil.StandInRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static com.ralsafen.finance.testutil.StandInRule.call;
import static com.ralsafen.finance.testutil.StandInRule.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainMyselfATest {
    @Rule
    public final StandInRule server = new StandInRule();
    private final Application app = RuntimeEnvironment.getApplication();
    private FxApiService api;
    private ActivityController<MainMyselfA> controller;
    private MainMyselfA me;

    @Before
    public void open() {
        // Lets the tests log in and confirm effects on the server without going through the
        // screen.
        api = ServiceFactory.getInstance().create(FxApiService.class);
        controller = Robolectric.buildActivity(MainMyselfA.class).setup();
        me = controller.get();
    }

    private String text(int id) {
        return ((TextView) me.findViewById(id)).getText().toString();
    }

    /**
     * Logs in as the second account without using the login screen. The pause and resume is what
     * lets the already open screen show the saved login.
     */
    private void loggedIn() {
        LoginPrefs.save(app, call(api.login("s", "13800000002", "654321", "t", "k")).data);
        controller.pause().resume();
    }

    /**
     * The toast shadow is reset first so that an earlier toast with the same text cannot end the
     * wait. The wait ends only when the latest toast equals the expected text.
     */
    private void click(int id, String toast) {
        ShadowToast.reset();
        me.findViewById(id).performClick();
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Clicks the item at the given index in the choice dialog that the row opens.
     */
    private void choose(int id, int item) {
        me.findViewById(id).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    @Test
    public void logInWithTheStandInAccountAndLogOut() {
        me.findViewById(R.id.my_name).performClick();
        Intent open = shadowOf(me).getNextStartedActivity();
        assertEquals(UserLoginA.class.getName(), open.getComponent().getClassName());
        // The login screen is built from the intent that the Me screen started, so it gets the
        // same extras.
        UserLoginA login = Robolectric.buildActivity(UserLoginA.class, open).setup().get();
        ((EditText) login.findViewById(R.id.login_mobile)).setText("13800000001");
        ((EditText) login.findViewById(R.id.login_password)).setText("123456");
        login.findViewById(R.id.login_submit).performClick();
        // A finishing login screen marks a completed login, after which openid 10001 is in
        // LoginPrefs.
        waitFor(login::isFinishing);
        assertEquals("10001", LoginPrefs.getOpenid(app));
        controller.pause().resume();
        assertEquals(View.VISIBLE, me.findViewById(R.id.my_account).getVisibility());
        // The token is kept before logout so the API can be asked afterwards whether it still
        // works. A nonzero code means the server refused the old token.
        String token = LoginPrefs.getToken(app);
        click(R.id.my_logout, "已退出");
        assertFalse(LoginPrefs.isLoggedIn(app));
        assertEquals("未登录，点击登录", text(R.id.my_name));
        assertNotEquals(0, call(api.modifyNickname("s", token, "x", "t", "k")).code);
    }

    @Test
    public void changeTheNickname() {
        loggedIn();
        ((EditText) me.findViewById(R.id.my_nickname)).setText("改过的名字");
        click(R.id.my_nickname_save, "修改成功");
        assertEquals("改过的名字", text(R.id.my_name));
        // Logging in again returns the nickname the server now holds, not just what the screen
        // shows.
        assertEquals("改过的名字", call(api.login("s", "13800000002", "654321", "t", "k")).data.nickname);
    }

    @Test
    public void refreshTheTokenThenChangeThePassword() {
        loggedIn();
        String old = LoginPrefs.getToken(app);
        // Refresh must replace the stored token. The password change then runs with the refreshed
        // token, and logging in with pw2 afterwards proves it reached the server.
        click(R.id.my_token_refresh, "成功");
        assertNotEquals(old, LoginPrefs.getToken(app));
        ((EditText) me.findViewById(R.id.my_old_password)).setText("654321");
        ((EditText) me.findViewById(R.id.my_new_password)).setText("pw2");
        click(R.id.my_password_save, "修改成功");
        assertEquals(0, call(api.login("s", "13800000002", "pw2", "t", "k")).code);
    }

    @Test
    public void uploadThePickedImageAsTheAvatar() throws Exception {
        loggedIn();
        me.findViewById(R.id.my_avatar).performClick();
        // The avatar click starts a content picker for a result rather than a plain activity.
        Intent pick = shadowOf(me).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri image = Uri.parse("content://media/external/images/media/7");
        // A short byte array that the content resolver serves for the picked URI. The upload is
        // checked by fetching the stored avatar URL and comparing every byte.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        shadowOf(app.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(png));
        shadowOf(me).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        // The avatar URL becomes non-empty in LoginPrefs once the upload has answered, which is
        // what the wait relies on.
        waitFor(() -> !LoginPrefs.getAvatar(app).isEmpty());
        // A plain OkHttpClient fetch of the saved URL must return exactly the picked bytes.
        byte[] stored = new OkHttpClient().newCall(new Request.Builder().url(LoginPrefs.getAvatar(app)).build()).execute().body().bytes();
        assertArrayEquals(png, stored);
    }

    @Test
    public void switchesAndChoicesReachTheirReaders() {
        // Each click or choice below changes one setting, and the checks that follow read each
        // setting where other code uses it.
        me.findViewById(R.id.my_notify).performClick();
        me.findViewById(R.id.my_wifi_pic).performClick();
        ((ViewGroup) me.findViewById(R.id.my_notify_types)).getChildAt(1).performClick();
        // Item 4 of the text-size dialog, which the news page later shows as a text zoom of 200.
        choose(R.id.my_text_size, 4);
        choose(R.id.my_voice, 1);
        choose(R.id.my_sounds, 1);
        // Item 1 of the widget refresh dialog, shown as 30 seconds both on this row and on the
        // widget.
        choose(R.id.my_widget_refresh, 1);
        assertFalse(SettingsPrefs.getNotifySwitchFor(app, "CALENDAR"));
        assertEquals("xiaofeng", SettingsPrefs.getLiveReadVoice(app));
        // the news page in the largest text, its picture (off Wi-Fi) not fetched
        NewsDetailA news = Robolectric.buildActivity(NewsDetailA.class, new Intent(app, NewsDetailA.class)
                .putExtra("picture", System.getProperty("finance.host") + "/files/news_b.png")).setup().get();
        assertEquals(200, ((WebView) news.findViewById(R.id.m131page)).getSettings().getTextZoom());
        ImageView picture = news.findViewById(R.id.m131picture);
        assertEquals(R.drawable.m000ht_default_img_big, shadowOf(picture.getDrawable()).getCreatedFromResId());
        assertNull(picture.getTag());
        // 推送通知 off: no flash notification; on again: a silent flash
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        NewsLiveUtil.showNotify(app, "快讯", 1);
        assertNull(shadowOf(nm).getNotification(1322018));
        me.findViewById(R.id.my_notify).performClick();
        NewsLiveUtil.showNotify(app, "快讯", 1);
        String channel = shadowOf(nm).getNotification(1322018).getChannelId();
        // Silence is read from the channel the notification was posted on, whose importance must
        // be LOW.
        assertEquals(NotificationManager.IMPORTANCE_LOW, nm.getNotificationChannel(channel).getImportance());
        assertEquals("小部件刷新：30秒", text(R.id.my_widget_refresh));
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // A widget created after the choice is drawn with the 30-second text, so the provider
        // reads the setting when it builds its views.
        View widget = widgets.getViewFor(widgets.createWidget(AppWidgetCustomProvider.class, R.layout.m124app_widget_custom_provide));
        assertEquals("30秒自动刷新", ((TextView) widget.findViewById(R.id.tv_refresh)).getText().toString());
    }

    /**
     * The RealTabs shadows are installed so that MainA's tab host has child activities that
     * RealTabs.Children can return by tab tag, such as tab2 for quotes and tab5 for Me.
     */
    @Test
    @Config(shadows = {RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Group.class, RealTabs.Tabs.class, RealTabs.Children.class})
    public void darkModeOffRestylesTheQuotesTab() {
        WatchlistTools.loadConfigMark(app);
        ActivityController<MainA> main = Robolectric.buildActivity(MainA.class).setup();
        TabHost tabs = main.get().getTabHost();
        RealTabs.Children screens = Shadow.extract(main.get().getLocalActivityManager());
        tabs.setCurrentTab(1);
        Activity quotes = screens.getActivity("tab2");
        View divider = main.get().findViewById(R.id.divider_line), pager = quotes.findViewById(R.id.viewpager);
        // Before the switch both views use the night colours, so dark mode starts on.
        assertEquals(app.getColor(R.color.divider_bg_night), ((ColorDrawable) divider.getBackground()).getColor());
        assertEquals(app.getColor(R.color.activity_bg_night), ((ColorDrawable) pager.getBackground()).getColor());
        // switched off on the Me tab, a screen opened from there closed, then the quotes tab (paused meanwhile) shown again
        tabs.setCurrentTab(4);
        // Quotes is paused and later resumed by hand, as a hidden tab would be. The restyle
        // therefore has to happen on resume, not when the switch is clicked.
        getInstrumentation().callActivityOnPause(quotes);
        screens.getActivity("tab5").findViewById(R.id.my_dark_mode).performClick();
        main.pause().resume();
        tabs.setCurrentTab(1);
        getInstrumentation().callActivityOnResume(quotes);
        // Runs the work posted to the main looper so that any restyle queued on resume is applied
        // before the colours are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getColor(R.color.divider_bg), ((ColorDrawable) divider.getBackground()).getColor());
        assertEquals(app.getColor(R.color.activity_bg), ((ColorDrawable) pager.getBackground()).getColor());
        // This controller is separate from the one built in open, so it is destroyed here.
        main.destroy();
    }

    @Test
    public void contactFeedbackAndShareOpenTheirs() {
        List<String> opened = new ArrayList<>();
        // Call and QQ each ask for confirmation first. The positive button starts the intent, and
        // idling lets the start be recorded.
        for (int id : new int[]{R.id.my_call, R.id.my_qq}) {
            me.findViewById(id).performClick();
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The data string is the dialled number or the QQ chat URI.
            opened.add(shadowOf(me).getNextStartedActivity().getDataString());
        }
        for (int id : new int[]{R.id.my_mail, R.id.my_share, R.id.my_feedback}) {
            me.findViewById(id).performClick();
            Intent next = shadowOf(me).getNextStartedActivity();
            // Mail and share are wrapped in a chooser whose EXTRA_INTENT carries the real action.
            // Feedback starts AppSuggestA directly, so its class name is recorded instead.
            Intent inner = next.getParcelableExtra(Intent.EXTRA_INTENT);
            opened.add(inner == null ? next.getComponent().getClassName() : inner.getAction());
        }
        assertEquals(Arrays.asList("tel:400-000-0000", "mqqwpa://im/chat?chat_type=wpa&uin=800000000",
                Intent.ACTION_SENDTO, Intent.ACTION_SEND, AppSuggestA.class.getName()), opened);
    }
}
