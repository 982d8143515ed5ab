package com.ralsafen.finance.testutil;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Robolectric's own TabHost and TabActivity shadows only record the tabs. With these the
 * framework's tab code runs, and a tab's activity is built by Robolectric (its ActivityThread
 * cannot launch a child activity) and shown in the tab:
 * {@code @Config(shadows = {RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Group.class,
 * RealTabs.Tabs.class, RealTabs.Children.class})}.
 */
public class RealTabs {

    @Implements(TabHost.class)
    public static class Host extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }

    @Implements(ActivityGroup.class)
    public static class Group extends ShadowActivity {
    }

    @Implements(TabActivity.class)
    public static class Tabs extends Group {
    }

    @Implements(LocalActivityManager.class)
    public static class Children {
        private final Map<String, ActivityController<? extends Activity>> built = new HashMap<>();

        @Implementation
        protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
            ActivityController<? extends Activity> child = built.get(id);
            if (child == null) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                child = Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume();
                built.put(id, child);
            }
            return child.get().getWindow();
        }

        /** The activity of the tab with that tag, null before the tab was shown. */
        public Activity getActivity(String id) {
            return built.containsKey(id) ? built.get(id).get() : null;
        }
    }
}
