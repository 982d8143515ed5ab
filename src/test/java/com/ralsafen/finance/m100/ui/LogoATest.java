/*
 * Runs LogoA, then the StartAdvertA it opens, advancing time on the main looper, and checks where
 * a first start and a later start lead. start() waits for the advert's ad key before moving time
 * on. It then collects the next two started intents, which the tests build into activities or
 * check for null.
 */
package com.ralsafen.finance.m100.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.ralsafen.finance.R;
import com.ralsafen.finance.m001.ad.AdKeyProvider;
import com.ralsafen.finance.m001.ui.StartAdvertA;
import com.ralsafen.finance.quote.tools.WatchlistTools;
import com.ralsafen.finance.testutil.RealTabs;
import com.ralsafen.finance.testutil.StandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Group.class, RealTabs.Tabs.class, RealTabs.Children.class})
public class LogoATest {
    @Rule
    public final StandInRule server = new StandInRule();
    private final Application app = RuntimeEnvironment.getApplication();

    /** Runs the splash and the advert; returns what the advert opened, newest first. */
    private List<Intent> start() {
        Robolectric.buildActivity(LogoA.class).setup();
        // Two seconds of main-looper time let the splash start the advert screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent advert = shadowOf(app).getNextStartedActivity();
        assertEquals(StartAdvertA.class.getName(), advert.getComponent().getClassName());
        Robolectric.buildActivity(StartAdvertA.class, advert).setup();
        // Time is moved on only after the advert has stored a non-empty ad key.
        StandInRule.waitFor(() -> !AdKeyProvider.getAdKey(app).isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // getNextStartedActivity gives null when nothing more was started, so the second entry may
        // be null.
        return Arrays.asList(shadowOf(app).getNextStartedActivity(), shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void firstStartRunsSplashAdvertIntroThenMain() {
        List<Intent> opened = start();
        assertEquals("MAIN1", AdKeyProvider.getAdKey(app));
        assertTrue(WatchlistTools.hasPendingItems(app));
        assertEquals(IntroductionA.class.getName(), opened.get(0).getComponent().getClassName());
        // The intro learns from the come4 extra that this is the first open.
        assertEquals("fristopen", opened.get(0).getStringExtra("come4"));
        assertEquals(MainA.class.getName(), opened.get(1).getComponent().getClassName());

        Activity intro = Robolectric.buildActivity(IntroductionA.class, opened.get(0)).setup().get();
        ViewPager pager = intro.findViewById(R.id.a1000vPager);
        // Jumps to the fourth page without animation and idles so that page is laid out; clicking
        // the pager's first child must then finish the intro.
        pager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        pager.getChildAt(0).performClick();
        assertTrue(intro.isFinishing());
        ActivityController<MainA> main = Robolectric.buildActivity(MainA.class, opened.get(1)).setup();
        assertTrue(main.get().findViewById(R.id.ll_titletab00).isShown());
        // Destroyed here because this class has no @After step that would do it.
        main.destroy();
    }

    @Test
    public void laterStartSkipsTheIntro() {
        // The first start() makes the second one a later start, which opens MainA directly and
        // nothing after it.
        start();
        List<Intent> opened = start();
        assertEquals(MainA.class.getName(), opened.get(0).getComponent().getClassName());
        assertNull(opened.get(1));
    }
}
