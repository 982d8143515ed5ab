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

    /**
     * As the framework's LocalActivityManager in single mode: the tab shown is resumed and paused
     * with the group, a tab left is paused, a tab shown again is resumed, and the group's stop and
     * destroy reach every tab.
     */
    @Implements(LocalActivityManager.class)
    public static class Children {
        private static final int STOPPED = 0, PAUSED = 1, RESUMED = 2;
        private final Map<String, ActivityController<? extends Activity>> built = new HashMap<>();
        private final Map<String, Integer> states = new HashMap<>();
        private String shown;
        private boolean resumed;

        @Implementation
        protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
            if (shown != null && !shown.equals(id)) move(shown, PAUSED);
            if (!built.containsKey(id)) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                built.put(id, Robolectric.buildActivity(type, intent).create().start().postCreate(null));
                states.put(id, PAUSED);
            }
            shown = id;
            move(id, resumed ? RESUMED : PAUSED);
            return built.get(id).get().getWindow();
        }

        @Implementation
        protected void dispatchResume() {
            resumed = true;
            if (shown != null) move(shown, RESUMED);
        }

        @Implementation
        protected void dispatchPause(boolean finishing) {
            resumed = false;
            if (shown != null) move(shown, PAUSED);
        }

        @Implementation
        protected void dispatchStop() {
            for (String id : built.keySet()) move(id, STOPPED);
        }

        @Implementation
        protected void dispatchDestroy(boolean finishing) {
            dispatchStop();
            for (ActivityController<? extends Activity> child : built.values()) child.destroy();
            built.clear();
        }

        /** Brings the tab's activity from its state to that one, as the framework's moveToState. */
        private void move(String id, int state) {
            ActivityController<? extends Activity> child = built.get(id);
            int from = states.put(id, state);
            if (from == STOPPED && state > STOPPED) child.restart();
            if (from == RESUMED && state < RESUMED) child.pause();
            if (from != RESUMED && state == RESUMED) child.resume();
            if (from != STOPPED && state == STOPPED) child.stop();
        }

        /** The activity of the tab with that tag, null before the tab was shown. */
        public Activity getActivity(String id) {
            return built.containsKey(id) ? built.get(id).get() : null;
        }
    }
}
