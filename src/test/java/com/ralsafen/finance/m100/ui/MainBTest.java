/*
 * Builds MainB after StartAdvertA has stored an ad key. It checks where each button, the 模拟炒金
 * tile, the drawer ad and repeated taps on the secret view lead. It also checks that an accepted
 * update installs only once the install-permission screen returns. tap() clicks a view, drains the
 * main looper and returns the next started intent, so each assertion sees the intent from its own
 * tap.
 */
package com.ralsafen.finance.m100.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsafen.finance.R;
import com.ralsafen.finance.m000.ui.WebViewA;
import com.ralsafen.finance.m001.ad.AdKeyProvider;
import com.ralsafen.finance.m001.ui.StartAdvertA;
import com.ralsafen.finance.m121.ui.MainPriceListA;
import com.ralsafen.finance.m131.ui.MainNewsA;
import com.ralsafen.finance.m133.ui.NewsLiveAMarketA;
import com.ralsafen.finance.m141.ui.MainCalendarEventA;
import com.ralsafen.finance.m218.ui.HTAskMainA;
import com.ralsafen.finance.m224.CommonToolsA;
import com.ralsafen.finance.m227.ui.GoldShopA;
import com.ralsafen.finance.testutil.StandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.ralsafen.finance.testutil.StandInRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainBTest {
    @Rule
    public final StandInRule server = new StandInRule();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * MainB is created only after a non-empty ad key has been stored.
     */
    private MainB mainWithAds() {
        Robolectric.buildActivity(StartAdvertA.class).setup();
        waitFor(() -> !AdKeyProvider.getAdKey(app).isEmpty());
        return Robolectric.buildActivity(MainB.class).setup().get();
    }

    /**
     * Returns null when the click started nothing.
     */
    private Intent tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void buttonsTilesDrawerAdAndDebugTapsOpenWhatTheySay() {
        MainB main = mainWithAds();
        int[] buttons = {R.id.goldmkbtn, R.id.globalbtn, R.id.newsbtn, R.id.mychoicebtn, R.id.tradingstrategybtn,
                R.id.onlinetradingbtn, R.id.customerservicebtn};
        Class<?>[] screens = {MainPriceListA.class, GoldShopA.class, MainNewsA.class, CommonToolsA.class, HTAskMainA.class,
                NewsLiveAMarketA.class, MainCalendarEventA.class};
        // buttons and screens pair by index. For example, index 3, mychoicebtn, must open
        // CommonToolsA.
        for (int i = 0; i < buttons.length; i++) {
            assertEquals(screens[i].getName(), tap(main, buttons[i]).getComponent().getClassName());
        }
        // The static flag is read after all the taps and must end as "hq".
        assertEquals("hq", MainPriceListA.flag);

        String ads = System.getProperty("finance.host") + "/files/ad.html";
        assertEquals("模拟炒金", ((TextView) main.findViewById(R.id.home_tv_07)).getText().toString());
        // exitsoftbtn must open WebViewA with the title 名师喊单 and the ad page URL.
        Intent tile = tap(main, R.id.exitsoftbtn);
        assertEquals(WebViewA.class.getName(), tile.getComponent().getClassName());
        assertEquals("名师喊单", tile.getStringExtra("title"));
        assertEquals(ads, tile.getStringExtra("url"));

        ((DrawerLayout) main.findViewById(R.id.drawer_layout_logo)).openDrawer(Gravity.START);
        ImageView ad = main.findViewById(R.id.ad_imageview);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the drawer slides open, then the image loads
            return ad.getDrawable() != null;
        });
        // Tapped only once its image has loaded, the drawer ad opens with its own title.
        assertEquals("黄金行情早知道", tap(main, R.id.ad_imageview).getStringExtra("title"));

        // The toast is checked only after all ten taps, and its text must end in ADVERT:7.
        for (int i = 0; i < 10; i++) tap(main, R.id.secret);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("ADVERT:7"));
    }

    @Test
    public void updateInstallsOnTheActivityResult() {
        MainB main = mainWithAds();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting the offer both starts the install-permission screen for a result and asks for
        // storage.
        ShadowActivity shadow = shadowOf(main);
        ShadowActivity.IntentForResult leave = shadow.getNextStartedActivityForResult();
        assertEquals(10086, leave.requestCode); // the leave to install, asked for last
        // Answered under code 13 with both permissions reported granted.
        ShadowActivity.PermissionsRequest storage = shadow.getLastRequestedPermission();
        main.onRequestPermissionsResult(13, storage.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent[] install = new Intent[1];
        waitFor(() -> {
            // the user comes back from the settings screen, once the download has come in
            shadow.receiveResult(leave.intent, Activity.RESULT_OK, null);
            // Every started intent is drained on each poll, so the ACTION_VIEW one is found
            // wherever it falls in the queue.
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (Intent.ACTION_VIEW.equals(next.getAction())) install[0] = next;
            }
            return install[0] != null;
        });
        // The file to install is the one named upgrade.apk.
        assertTrue(install[0].getData().getPath().endsWith("upgrade.apk"));
    }
}
