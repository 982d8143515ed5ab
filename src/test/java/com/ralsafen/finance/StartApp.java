package com.ralsafen.finance;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.ralsafen.finance.testutil.RealTabs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (not a test: surefire's default patterns leave it out):
 * {@code mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false}. It starts the
 * stand-in server and, as Android would, builds the manifest's launcher activity (or
 * -Dstart.activity=class with -Dstart.extras=k=v,...), runs the app's handlers with the clock
 * moving at twice real speed, follows each activity the app starts and each one that finishes,
 * and prints each screen's class, visible texts and toast, saving a PNG under target/screens/.
 * As the host it grants the permissions the app asks for, answers outside screens started for
 * a result with RESULT_OK, runs the services the app starts (created once, a start command for
 * each start, destroyed when stopped), resumes and pauses the tab shown with its activity, shows
 * popup windows, plays the stand-in's media and has the screen brightness setting; it prints the
 * services started and stopped, what is written to content providers and each text spoken.
 * -Dstart.input plays the user: comma-separated steps, each once the screen is still: a view's
 * id name or shown text to tap (in the popup window or dialog if one shows), id=text to type,
 * "drawer" to swipe the drawer open, "back", "launch" (open the app again), "start:class" (open
 * that screen), or several joined by "+" at once.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi", shadows = {RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Group.class,
        RealTabs.Tabs.class, RealTabs.Children.class, StartApp.Popups.class})
public class StartApp {
    private final Application app = RuntimeEnvironment.getApplication();
    /** The task's screens, bottom first; one started under another before it showed is built when uncovered. */
    private final List<Screen> stack = new ArrayList<>();
    private final Set<Object> handled = new HashSet<>();
    /** Outside screens started for a result: answered once the app is still, as a user comes back. */
    private final Deque<Object[]> results = new ArrayDeque<>();
    /** The services running, by class name. */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private Dialog dialog;
    private TextToSpeech tts;
    private int shots, inputs, written, toasts, dialogs, startIds, spoken;
    /** The last screen shown: its activity, dialog, popup window and input count. */
    private Object[] last = {};

    /** Robolectric's PopupWindow shadow keeps a popup out of the window manager; with this one the framework shows it. */
    @Implements(PopupWindow.class)
    public static class Popups {
    }

    private static class Screen {
        final Intent intent;
        ActivityController<? extends Activity> controller;

        Screen(Intent intent) {
            this.intent = intent;
        }
    }

    @Test
    public void start() throws Exception {
        File[] old = new File("target/screens").listFiles();
        for (File f : old == null ? new File[0] : old) f.delete();
        String host = StandInServer.start();
        try {
            device(host);
            String name = System.getProperty("start.activity", "");
            Intent intent = name.isEmpty() ? launcher() : new Intent().setClassName(app, name);
            for (String pair : System.getProperty("start.extras", "").split(",")) {
                if (pair.contains("=")) intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
            Deque<String> input = new ArrayDeque<>();
            for (String step : System.getProperty("start.input", "").split(",")) {
                if (!step.isEmpty()) input.add(step);
            }
            open(intent, true);
            while (true) {
                settle();
                show();
                if (input.isEmpty()) break;
                String step = input.poll();
                System.out.println("== input: " + step);
                inputs++;
                for (String part : step.split("\\+")) {
                    play(part);
                    shadowOf(Looper.getMainLooper()).idle();
                }
            }
        } finally {
            StandInServer.stop();
        }
    }

    /** What a device has: a screen brightness setting, two Chinese voices and decoders for the stand-in's media. */
    private void device(String host) throws Exception {
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 102); // Android's default
        for (String name : new String[]{"cmn-cn-x-ccc-local", "cmn-cn-x-cce-local"}) {
            ShadowTextToSpeech.addVoice(new Voice(name, Locale.CHINA, Voice.QUALITY_NORMAL, Voice.LATENCY_NORMAL, false, null));
        }
        for (JsonElement entry : StandInServer.data().list("live", "list")) {
            String url = entry.getAsJsonObject().get("url").getAsString().replace("{host}", host);
            AudioInputStream media = AudioSystem.getAudioInputStream(new File("stubs/standin/data/files", url.substring(url.lastIndexOf('/') + 1)));
            int millis = (int) (media.getFrameLength() * 1000 / media.getFormat().getFrameRate());
            media.close();
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(millis, 0));
        }
    }

    private Intent launcher() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** The topmost activity that was built. */
    private Activity top() {
        for (int i = stack.size() - 1; ; i--) {
            if (stack.get(i).controller != null) return stack.get(i).controller.get();
        }
    }

    /** Puts the screen of intent on top: built now, or (build false) when it is uncovered. */
    private void open(Intent intent, boolean build) throws Exception {
        System.out.println("-> " + intent.getComponent().getClassName() + (intent.getExtras() == null ? "" : " " + intent.getExtras())
                + (build ? "" : " (under the next)"));
        if (!stack.isEmpty() && stack.get(stack.size() - 1).controller != null) {
            if (last.length == 0 || last[0] != top()) show();
            stack.get(stack.size() - 1).controller.pause().stop();
        }
        Screen screen = new Screen(intent);
        stack.add(screen);
        if (build) build(screen);
    }

    private void build(Screen screen) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(screen.intent.getComponent().getClassName());
        screen.controller = Robolectric.buildActivity(type, screen.intent).setup();
    }

    /** Runs the app until nothing has changed for two seconds and no message is due within five. */
    private void settle() throws Exception {
        long still = System.currentTimeMillis();
        while (System.currentTimeMillis() - still < 15000) {
            if (step()) {
                still = System.currentTimeMillis();
                continue;
            }
            long due = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
            if (System.currentTimeMillis() - still > 2000 && (due == 0 || due - SystemClock.uptimeMillis() > 5000)) {
                if (results.isEmpty()) return;
                Object[] result = results.poll();
                System.out.println("<- outside screen answered RESULT_OK");
                shadowOf((Activity) result[0]).receiveResult((Intent) result[1], Activity.RESULT_OK, null);
                still = System.currentTimeMillis();
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
    }

    /** One piece of the host's work; false when there was none. */
    private boolean step() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        if (stack.isEmpty()) return false;
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        for (ShadowActivity.IntentForResult next; (next = shadowOf(top()).getNextStartedActivityForResult()) != null; ) {
            started.add(0, next); // the newest comes first
        }
        Activity from = top();
        int lastOfApp = -1;
        for (int k = 0; k < started.size(); k++) {
            if (ofApp(started.get(k).intent)) lastOfApp = k;
        }
        for (int k = 0; k < started.size(); k++) {
            Intent intent = started.get(k).intent;
            if (ofApp(intent)) {
                open(intent, k == lastOfApp);
            } else if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) { // those are answered below
                System.out.println("-> outside the app: " + intent);
                if (started.get(k).requestCode >= 0) results.add(new Object[]{from, intent});
            }
        }
        if (!started.isEmpty() || ShadowDialog.getShownDialogs().size() > dialogs) {
            dialogs = ShadowDialog.getShownDialogs().size();
            return true;
        }
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            String name = service.getComponent().getClassName();
            System.out.println("-> service started: " + name);
            if (!services.containsKey(name)) {
                @SuppressWarnings("unchecked")
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(name);
                services.put(name, Robolectric.buildService(type, service).create());
            }
            services.get(name).withIntent(service).startCommand(0, ++startIds);
        }
        for (Intent service; (service = shadowOf(app).getNextStoppedService()) != null; ) {
            System.out.println("<- service stopped: " + service.getComponent().getClassName());
            ServiceController<? extends Service> running = services.remove(service.getComponent().getClassName());
            if (running != null) running.destroy();
        }
        for (String name : new ArrayList<>(services.keySet())) {
            if (shadowOf(services.get(name).get()).isStoppedBySelf()) {
                System.out.println("<- service stopped itself: " + name);
                services.remove(name).destroy();
            }
        }
        spoken();
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(app.getContentResolver()).getInsertStatements();
        for (; written < inserts.size(); written++) {
            System.out.println("-> written to " + inserts.get(written).getUri() + ": " + inserts.get(written).getContentValues());
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).controller == null) continue;
            Activity a = stack.get(i).controller.get();
            boolean top = i == stack.size() - 1;
            if (a.isFinishing()) {
                if (top && (last.length == 0 || last[0] != a)) show();
                System.out.println("<- " + a.getClass().getName() + " finished");
                ActivityController<? extends Activity> c = stack.remove(i).controller;
                if (top) c.pause().stop();
                c.destroy();
                if (top && i > 0) {
                    Screen under = stack.get(i - 1);
                    if (under.controller == null) {
                        build(under);
                    } else {
                        under.controller.restart().resume();
                    }
                }
                return true;
            }
            ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
            if (request != null && handled.add(request)) {
                System.out.println("permission granted: " + Arrays.toString(request.requestedPermissions));
                shadowOf(app).grantPermissions(request.requestedPermissions);
                int[] results = new int[request.requestedPermissions.length];
                Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                return true;
            }
        }
        return false;
    }

    /** Prints each text handed to TextToSpeech since the last look, as a device's speaker is heard. */
    private void spoken() {
        TextToSpeech latest = ShadowTextToSpeech.getLastTextToSpeechInstance();
        if (tts != null) heard(); // the last texts of an engine that a new one followed too
        if (latest != null && latest != tts) {
            tts = latest;
            spoken = 0;
            heard();
        }
    }

    private void heard() {
        List<String> texts = shadowOf(tts).getSpokenTextList();
        Voice voice = shadowOf(tts).getCurrentVoice();
        for (; spoken < texts.size(); spoken++) {
            System.out.println("   spoken" + (voice == null ? "" : " in " + voice.getName()) + ": " + texts.get(spoken));
        }
    }

    private boolean ofApp(Intent intent) {
        return intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName());
    }

    private void play(String step) throws Exception {
        if (step.equals("launch") || step.startsWith("start:")) {
            open(step.equals("launch") ? launcher() : new Intent().setClassName(app, step.substring(6)), true);
            return;
        }
        View root = popup();
        if (root == null) root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
        if (step.equals("back")) {
            top().onBackPressed();
        } else if (step.equals("drawer")) {
            ((DrawerLayout) find(root, DrawerLayout.class, null)).openDrawer(Gravity.START);
        } else if (step.contains("=")) {
            ((TextView) view(root, step.substring(0, step.indexOf('=')))).setText(step.substring(step.indexOf('=') + 1));
        } else {
            View view = view(root, step);
            while (!view.isClickable() && !(view.getParent() instanceof AdapterView) && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            if (!view.isClickable() && view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
            } else {
                view.performClick();
            }
        }
    }

    /** The view of that id name (the shown one first), else the one that shows that text. */
    private View view(View root, String name) {
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        if (id == 0) id = app.getResources().getIdentifier(name, "id", "android");
        View view = id == 0 ? find(root, TextView.class, name) : shown(root, id);
        if (view == null && id != 0) view = root.findViewById(id);
        if (view == null) throw new IllegalArgumentException("no view " + name + " on the screen");
        return view;
    }

    /** The shown view of that id, in a tab's window too, which findViewById does not enter. */
    private static View shown(View view, int id) {
        if (view.isShown() && view.getId() == id) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    private static View find(View view, Class<?> type, String text) {
        if (view.isShown() && type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) return found;
        }
        return null;
    }

    /** The topmost popup window shown over the top screen, null when none. */
    private View popup() {
        View found = null;
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            int type = ((WindowManager.LayoutParams) root.getLayoutParams()).type;
            if (type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW && type <= WindowManager.LayoutParams.LAST_SUB_WINDOW && root.isShown()
                    && root.getApplicationWindowToken() == top().getWindow().getDecorView().getApplicationWindowToken()) found = root;
        }
        return found;
    }

    /** Prints the top screen (and the dialog and popup window over it) and saves its picture. */
    private void show() throws Exception {
        if (stack.isEmpty()) return;
        dialog = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing()) dialog = shown;
        }
        View popup = popup();
        Object[] now = {top(), dialog, popup, inputs};
        if (Arrays.equals(now, last)) return;
        last = now;
        shot(top().getClass().getName(), top().getWindow().getDecorView());
        if (dialog != null) shot(top().getClass().getName() + " dialog", dialog.getWindow().getDecorView());
        if (popup != null) shot(top().getClass().getName() + " popup", popup);
        if (ShadowToast.shownToastCount() > toasts) System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        toasts = ShadowToast.shownToastCount();
    }

    private void shot(String title, View root) throws Exception {
        List<String> texts = new ArrayList<>();
        texts(root, texts);
        System.out.println("== screen " + title + ": " + String.join(" | ", texts));
        if (root.getWidth() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens", String.format("%02d-%s.png", ++shots, title.substring(title.lastIndexOf('.') + 1).replace(' ', '-')));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + file);
    }

    private static void texts(View view, List<String> out) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0) text = ((TextView) view).getHint();
            if (text != null && text.length() > 0) out.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
