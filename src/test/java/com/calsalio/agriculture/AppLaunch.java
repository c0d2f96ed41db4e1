package com.calsalio.agriculture;

import android.app.Activity;
import android.app.Service;
import android.content.ClipData;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calsalio.agriculture.welcome.WelcomeActivity;
import com.calsalio.agriculture.widget.VerificationCodeInput;
import com.yalantis.ucrop.UCrop;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import rx.plugins.RxJavaHooks;
import stub.backend.Backend;

/**
 * The README's start command: the launcher under Robolectric against the backend stand-in. Prints the
 * screen it lands on (activity, visible texts, showing dialogs and popups, toasts), then runs the steps
 * given in -Dsteps, separated by ';', and prints after each one:
 * click:TEXT (the view showing TEXT or whose id name is TEXT; the click goes where a finger would: the
 * clickable view or list row holding it), type:ID=TEXT (an EditText by id name), sms:PHONE (types the
 * code the backend last sent to PHONE into the code boxes; sms:ID=PHONE into an EditText),
 * open:CLASS?key=value&amp;key2=value2 (an activity with extras), route:PATH (an ARouter path),
 * tap:ID@fx,fy (a finger down and up at a point of a view, fractions of its width and height), swipe:ID@fx1,fy1>fx2,fy2
 * (a finger down, moved in steps, lifted), wait:SECONDS,
 * back (to a dialog over the screen first), rotate (the top screen goes and comes back from its saved state),
 * pick:FILE[,FILE2] (the photos a gallery or picker request is
 * answered with, also in the phone's gallery; also -Dpick; a UCrop request after it is answered with the picture
 * as it is), js:NAME.method(args) (the page's script calling the shown web view's interface NAME).
 * Only views on screen are reported, clicked and tapped; web pages finish loading; shown maps print their shapes.
 * click:TEXT on a link inside a text (a ClickableSpan under the middle of TEXT) taps that link;
 * texts print on one line (a line break as ⏎).
 * Before each step the clock moves one second; after it the app settles: the main looper runs
 * until background work and the backend's answers are done (bounded by -Dlaunch.wait ms). Activities
 * and services the app starts are run, and runtime permissions it asks for are granted.
 * Not part of the test run: surefire only picks it when named (-Dtest=AppLaunch).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp", shadows = AppLaunch.PageWebView.class)
public class AppLaunch {

    private static Backend backend;
    /** Background Rx actions now running (network calls on Schedulers.io() and the like). */
    private static final AtomicInteger running = new AtomicInteger();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Activities started for a result: the started one, the caller and the request. */
    private final List<Object[]> pendingResults = new ArrayList<>();
    private final Set<Object> answeredRequests = Collections.newSetFromMap(new IdentityHashMap<>());
    private int toastsPrinted;
    /** Screens paused (and stopped) under another, as the system leaves them, until they show again. */
    private final Set<Activity> paused = Collections.newSetFromMap(new IdentityHashMap<>());
    private final Set<Activity> stopped = Collections.newSetFromMap(new IdentityHashMap<>());
    /** Results of requests answered here (gallery, picker, crop): caller, request, result code, data. */
    private final List<Object[]> answers = new ArrayList<>();
    /** The photos a gallery or picker request is answered with (-Dpick, the pick: step): file paths. */
    private String picks = System.getProperty("pick", "");
    /** An exception no code of the app caught (on any thread): it ends the run. */
    private static volatile Throwable crash;

    @BeforeClass
    public static void startBackend() {
        backend = Backend.start(Integer.getInteger("backend.port", 0));
        System.setProperty("app.host", backend.url());
        RxJavaHooks.setOnScheduleAction(action -> () -> {
            running.incrementAndGet();
            try {
                action.call();
            } finally {
                running.decrementAndGet();
            }
        });
    }

    @AfterClass
    public static void stopBackend() {
        RxJavaHooks.setOnScheduleAction(null);
        backend.stop();
    }

    @Test
    public void launch() {
        // a phone on Wi-Fi (Robolectric's default mobile network has no subtype name, which no device reports)
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
        // its 2.4 GHz network (-Dwifi.ssid), told by the system's sticky connectivity broadcast
        android.net.wifi.WifiManager wm = (android.net.wifi.WifiManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.WIFI_SERVICE);
        android.net.wifi.WifiInfo wifi = org.robolectric.shadows.ShadowWifiInfo.newInstance();
        Shadows.shadowOf(wifi).setSSID("\"" + System.getProperty("wifi.ssid", "farm-wifi") + "\"");
        Shadows.shadowOf(wifi).setBSSID("02:00:00:00:00:01");
        Shadows.shadowOf(wifi).setFrequency(2437);
        Shadows.shadowOf(wm).setConnectionInfo(wifi);
        wm.setWifiEnabled(true);
        org.robolectric.RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        // frames come as the clock moves, which in settle() follows the wall clock: an endless
        // animation (the pairing screen's) can't run the clock on to a screen's timeout by itself
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        String step = "start";
        // In place of the app's crash reporter, which keeps only a snapshot of the threads.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            System.out.println("[launch] uncaught on thread " + t.getName());
            crash = e;
        });
        galleryProvider();
        try {
            stack.add(Robolectric.buildActivity(WelcomeActivity.class).setup());
            settle();
            print(step);
            for (String s : System.getProperty("steps", "").split(";")) {
                step = s.trim();
                if (step.isEmpty()) {
                    continue;
                }
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                run(step);
                settle();
                print(step);
            }
        } catch (Throwable e) {
            printException("in " + step, e);
            System.out.println("[launch]   screens: " + screens());
        }
    }

    private static void printException(String where, Throwable e) {
        System.out.println("[launch] exception " + where + ": " + e);
        for (Throwable t = e; t != null; t = t.getCause() == t ? null : t.getCause()) {
            if (t != e) {
                System.out.println("[launch]   caused by: " + t);
            }
            StackTraceElement[] frames = t.getStackTrace();
            for (int i = 0; i < Math.min(8, frames.length); i++) {
                System.out.println("[launch]     at " + frames[i]);
            }
        }
    }

    private Activity top() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) {
                return a;
            }
        }
        return stack.get(stack.size() - 1).get();
    }

    /**
     * Runs the main looper, starts what the app asked for (activities, services, results, permission
     * answers) and waits for background work, until all is quiet for a while or the bound is reached.
     */
    private void settle() throws Throwable {
        long end = System.currentTimeMillis() + Long.getLong("launch.wait", 15000);
        int quiet = 0;
        while (quiet < 6 && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            boolean scrolled = scrollFrame(top().getWindow().getDecorView());
            if (crash != null) {
                throw crash;
            }
            boolean moved = scrolled | uncover() | deliverResults() | follow() | startServices() | grantPermissions();
            if (moved || running.get() > 0 || httpBusy() || !Shadows.shadowOf(Looper.getMainLooper()).isIdle()) {
                quiet = 0;
            } else {
                quiet++;
            }
            Thread.sleep(25);
        }
        if (quiet < 6) {
            System.out.println("[launch] still busy after " + Long.getLong("launch.wait", 15000) + " ms (background "
                    + running.get() + ", http " + httpBusy() + ", main looper idle "
                    + Shadows.shadowOf(Looper.getMainLooper()).isIdle() + ")");
        }
        ShadowLooper.idleMainLooper();
    }

    /** An OkHttp call is under way (OkHttp names its thread after the URL while it runs a call). */
    private static boolean httpBusy() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("OkHttp http")) {
                return true;
            }
        }
        return false;
    }

    /** Starts the next activity the current screens asked for; true when one was started. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private boolean follow() {
        // Robolectric keeps one queue of started activities for the whole app.
        ShadowActivity instrumentation = Shadows.shadowOf(stack.get(0).get());
        ShadowActivity.IntentForResult r = instrumentation.getNextStartedActivityForResult();
        Intent next = r == null ? null : r.intent;
        if (next != null) {
            instrumentation.getNextStartedActivity();
        }
        Activity caller = top();
        boolean forResult = r != null && r.requestCode >= 0;
        if (next == null) {
            return false;
        }
        if (next.getComponent() == null) {
            if (forResult && answerPick(next, caller)) {
                return true;
            }
            // as the system does, an implicit intent goes to the app's own screen that declares it
            android.content.pm.ResolveInfo own = app().getPackageManager().resolveActivity(next, 0);
            if (own != null && app().getPackageName().equals(own.activityInfo.packageName)) {
                next = new Intent(next).setClassName(own.activityInfo.packageName, own.activityInfo.name);
            }
        }
        if (next.getComponent() == null) {
            if (forResult && android.bluetooth.BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(next.getAction())) {
                // the system's "turn Bluetooth on?" dialog, answered as a user tapping allow
                Shadows.shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
                Shadows.shadowOf(caller).receiveResult(next, Activity.RESULT_OK, null);
                System.out.println("[launch] Bluetooth turned on (the system's dialog answered allow)");
                return true;
            }
            // The system's permission dialog is answered by grantPermissions.
            if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                System.out.println("[launch] asked another app for: " + next.getAction() + " " + next.getDataString());
            }
            return true;
        }
        if (app().getPackageName().equals(next.getComponent().getPackageName())
                && app().getPackageManager().resolveActivity(next, 0) == null) {
            // as a phone does (ActivityNotFoundException): a screen the manifest does not declare is not started
            System.out.println("[launch] not declared in the manifest, not started: " + next.getComponent().getClassName());
            return true;
        }
        if (forResult && answerCrop(next, caller)) {
            return true;
        }
        if (clearFlags(next)) {
            return true;
        }
        try {
            Class cls = Class.forName(next.getComponent().getClassName());
            ActivityController<? extends Activity> below = cover();
            ActivityController<? extends Activity> started = Robolectric.buildActivity(cls, next);
            stack.add(started);
            started.setup();
            covered(below, started.get());
            if (forResult) {
                pendingResults.add(new Object[]{started.get(), caller, next});
            }
        } catch (ClassNotFoundException e) {
            System.out.println("[launch] not in the build: " + next.getComponent().getClassName());
        }
        return true;
    }

    /** A finished activity that was started for a result hands it to its caller. */
    private boolean deliverResults() {
        boolean moved = false;
        for (Object[] p : new ArrayList<>(pendingResults)) {
            Activity started = (Activity) p[0];
            if (started.isFinishing()) {
                pendingResults.remove(p);
                ShadowActivity s = Shadows.shadowOf(started);
                Shadows.shadowOf((Activity) p[1]).receiveResult((Intent) p[2], s.getResultCode(), s.getResultIntent());
                ShadowLooper.idleMainLooper();
                moved = true;
            }
        }
        return moved;
    }

    /** Runs the services the app started (InitializeService at start). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private boolean startServices() {
        Intent s = Shadows.shadowOf(app()).getNextStartedService();
        if (s == null || s.getComponent() == null) {
            return false;
        }
        System.out.println("[launch] service started: " + s.getComponent().getClassName());
        try {
            Class cls = Class.forName(s.getComponent().getClassName());
            Robolectric.buildService(cls.asSubclass(Service.class), s).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            System.out.println("[launch] not in the build: " + s.getComponent().getClassName());
        }
        return true;
    }

    /** Answers "allow" to each permission request of the open screens, as a user tapping it would. */
    private boolean grantPermissions() {
        boolean moved = false;
        for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
            Activity a = c.get();
            ShadowActivity.PermissionsRequest r = Shadows.shadowOf(a).getLastRequestedPermission();
            if (r == null || a.isDestroyed() || !answeredRequests.add(r)) {
                continue;
            }
            System.out.println("[launch] permissions granted: " + Arrays.toString(r.requestedPermissions));
            Shadows.shadowOf(app()).grantPermissions(r.requestedPermissions);
            int[] results = new int[r.requestedPermissions.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, results);
            moved = true;
        }
        return moved;
    }

    private static android.app.Application app() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    private void run(String step) throws ReflectiveOperationException {
        Activity top = top();
        if (step.startsWith("click:")) {
            View v = find(step.substring(6), top, View.class);
            android.text.style.ClickableSpan link = v instanceof TextView ? link((TextView) v, step.substring(6)) : null;
            if (v == null) {
                System.out.println("[launch] nothing shows " + step.substring(6));
            } else if (link != null && v.isEnabled() && ((TextView) v).getMovementMethod() instanceof android.text.method.LinkMovementMethod) {
                link.onClick(v); // a link in a sentence: the text's LinkMovementMethod hands a finger on its words to it
            } else {
                tap(v);
            }
        } else if (step.startsWith("type:")) {
            String[] kv = step.substring(5).split("=", 2);
            type(top, kv[0], kv.length > 1 ? kv[1] : "");
        } else if (step.startsWith("sms:")) {
            String[] kv = step.substring(4).split("=", 2);
            String phone = kv[kv.length - 1];
            String code = backend.lastSmsCode(phone);
            System.out.println("[launch] SMS code sent to " + phone + ": " + code);
            if (code == null) {
                return;
            }
            if (kv.length > 1) {
                type(top, kv[0], code);
                return;
            }
            VerificationCodeInput boxes = find(null, top, VerificationCodeInput.class);
            if (boxes == null) {
                System.out.println("[launch] no code boxes");
                return;
            }
            for (int i = 0; i < boxes.getChildCount() && i < code.length(); i++) {
                ((EditText) boxes.getChildAt(i)).setText(code.substring(i, i + 1));
            }
        } else if (step.startsWith("open:")) {
            String[] parts = step.substring(5).split("\\?", 2);
            Class<? extends Activity> cls;
            try {
                cls = Class.forName(parts[0]).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println("[launch] not in the build: " + parts[0]);
                return;
            }
            Intent intent = new Intent(app(), cls);
            if (parts.length > 1) {
                putExtras(intent, parts[1]);
            }
            ActivityController<? extends Activity> below = cover();
            ActivityController<? extends Activity> opened = Robolectric.buildActivity(cls, intent);
            stack.add(opened);
            opened.setup();
            covered(below, opened.get());
        } else if (step.startsWith("route:")) {
            Object target = ARouter.getInstance().build(step.substring(6)).navigation(top);
            System.out.println("[launch] route " + step.substring(6) + " -> " + target);
        } else if (step.startsWith("tap:") || step.startsWith("swipe:")) {
            fingerTap(top, step.substring(step.indexOf(':') + 1));
        } else if (step.startsWith("wait:")) {
            // the time passes for the app and for what runs beside it (devices, backend): both clocks move
            long end = System.currentTimeMillis() + 1000 * Long.parseLong(step.substring(5));
            while (System.currentTimeMillis() < end) {
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
                scrollFrame(top.getWindow().getDecorView());
                try {
                    Thread.sleep(25);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        } else if (step.equals("back")) {
            back(top);
        } else if (step.equals("rotate")) {
            // the top screen goes and comes back from its saved state, as on turning the phone
            ActivityController<? extends Activity> old = controller(top);
            android.os.Bundle state = new android.os.Bundle();
            old.pause().stop().saveInstanceState(state).destroy();
            ActivityController<? extends Activity> fresh = Robolectric.buildActivity(top.getClass(), top.getIntent());
            stack.set(stack.indexOf(old), fresh);
            fresh.setup(state);
        } else if (step.startsWith("js:")) {
            callScript(top, step.substring(3));
        } else if (step.startsWith("pick:")) {
            picks = step.substring(5);
            System.out.println("[launch] the gallery now answers with " + picks);
        } else {
            System.out.println("[launch] unknown step " + step);
        }
    }

    private ActivityController<? extends Activity> controller(Activity a) {
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get() == a) {
                return c;
            }
        }
        return null;
    }

    /** The screen a new one opens over: paused before the new one starts. */
    private ActivityController<? extends Activity> cover() {
        ActivityController<? extends Activity> below = controller(top());
        if (below != null && !below.get().isDestroyed() && paused.add(below.get())) {
            below.pause();
        }
        return below;
    }

    /** ... and stopped once the new one shows, unless the new one is see-through or already gone. */
    private void covered(ActivityController<? extends Activity> below, Activity above) {
        if (below == null || above.isFinishing() || below.get().isDestroyed()) {
            return;
        }
        android.content.res.TypedArray t = above.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        boolean seeThrough = t.getBoolean(0, false);
        t.recycle();
        if (!seeThrough && stopped.add(below.get())) {
            below.stop();
        }
    }

    /**
     * As the system does when the screens over one go: the uncovered screen is restarted, handed
     * the results for it and resumed; finished screens are paused, stopped and destroyed.
     */
    private boolean uncover() {
        boolean moved = false;
        Activity top = top();
        ActivityController<? extends Activity> c = controller(top);
        if (c != null && !top.isFinishing() && paused.contains(top)) {
            for (int i = stack.indexOf(c) + 1; i < stack.size(); i++) {
                if (!stack.get(i).get().isDestroyed() && paused.add(stack.get(i).get())) {
                    stack.get(i).pause();
                }
            }
            if (stopped.remove(top)) {
                c.restart();
            }
            paused.remove(top);
            deliverResults();
            for (Object[] a : new ArrayList<>(answers)) {
                if (a[0] == top) {
                    answers.remove(a);
                    Shadows.shadowOf(top).receiveResult((Intent) a[1], (Integer) a[2], (Intent) a[3]);
                }
            }
            if (top.isFinishing()) {
                paused.add(top);
            } else {
                c.resume();
            }
            moved = true;
        }
        for (ActivityController<? extends Activity> f : stack) {
            Activity a = f.get();
            if (a != top() && a.isFinishing() && !a.isDestroyed()) {
                if (paused.add(a)) {
                    f.pause();
                }
                if (stopped.add(a)) {
                    f.stop();
                }
                f.destroy();
                moved = true;
            }
        }
        return moved;
    }

    /** A request answered here as the other app would: the caller is paused and stopped, and gets the result on its return. */
    private void answer(Activity caller, Intent request, int resultCode, Intent data) {
        ActivityController<? extends Activity> c = controller(caller);
        if (c != null && paused.add(caller)) {
            c.pause();
        }
        if (c != null && stopped.add(caller)) {
            c.stop();
        }
        answers.add(new Object[]{caller, request, resultCode, data});
    }

    /**
     * A gallery, picker or chooser request for images, answered as a user choosing the photos of
     * -Dpick / pick: (comma-separated files; all of them where the request allows several).
     */
    private boolean answerPick(Intent next, Activity caller) {
        Intent req = next;
        if (Intent.ACTION_CHOOSER.equals(next.getAction()) && next.getParcelableExtra(Intent.EXTRA_INTENT) != null) {
            req = next.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        boolean images = req.getType() != null ? req.getType().startsWith("image/")
                : req.getData() == null || !req.getDataString().contains("video");
        if (!images || !Arrays.asList(Intent.ACTION_PICK, Intent.ACTION_GET_CONTENT, Intent.ACTION_OPEN_DOCUMENT).contains(req.getAction())) {
            return false;
        }
        List<Uri> uris = new ArrayList<>();
        for (String path : picks.split(",")) {
            if (path.trim().isEmpty()) {
                continue;
            }
            File f = new File(path.trim());
            if (!f.isFile()) {
                System.out.println("[launch] no photo at " + f.getAbsolutePath());
                return false;
            }
            uris.add(Uri.fromFile(f.getAbsoluteFile()));
        }
        if (uris.isEmpty()) {
            System.out.println("[launch] the app asks for a photo: give it with pick:FILE or -Dpick=FILE");
            return false;
        }
        Intent data = new Intent().setData(uris.get(0));
        if (req.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)) {
            ClipData clip = new ClipData("photos", new String[]{"image/*"}, new ClipData.Item(uris.get(0)));
            for (Uri u : uris.subList(1, uris.size())) {
                clip.addItem(new ClipData.Item(u));
            }
            data.setClipData(clip);
        } else {
            uris = uris.subList(0, 1);
        }
        System.out.println("[launch] the gallery (" + req.getAction() + ") answers with " + uris);
        answer(caller, next, Activity.RESULT_OK, data);
        return true;
    }

    /** UCrop's screen, answered as a user accepting the crop: the picture as it is, written to the output. */
    private boolean answerCrop(Intent next, Activity caller) {
        if (!"com.yalantis.ucrop.UCropActivity".equals(next.getComponent().getClassName())) {
            return false;
        }
        Uri in = next.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri out = next.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        File to = new File(out.getPath());
        to.getParentFile().mkdirs();
        try (InputStream i = "file".equals(in.getScheme()) ? new FileInputStream(in.getPath()) : app().getContentResolver().openInputStream(in);
             OutputStream o = new FileOutputStream(to)) {
            i.transferTo(o);
        } catch (IOException e) {
            System.out.println("[launch] the crop could not read " + in + ": " + e);
            answer(caller, next, Activity.RESULT_CANCELED, null);
            return true;
        }
        System.out.println("[launch] the crop answers with " + out);
        answer(caller, next, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
        return true;
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TASK (with NEW_TASK) and FLAG_ACTIVITY_CLEAR_TOP as the system applies
     * them (the screens go without their finish() being called); true when the intent went to
     * the open screen (single top), so nothing new starts.
     */
    private boolean clearFlags(Intent next) {
        int f = next.getFlags();
        if ((f & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && (f & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
            for (ActivityController<? extends Activity> c : stack) {
                ReflectionHelpers.setField(Activity.class, c.get(), "mFinished", true);
            }
            return false;
        }
        if ((f & Intent.FLAG_ACTIVITY_CLEAR_TOP) == 0) {
            return false;
        }
        int at = stack.size() - 1;
        while (at >= 0 && (stack.get(at).get().isFinishing()
                || !stack.get(at).get().getClass().getName().equals(next.getComponent().getClassName()))) {
            at--;
        }
        if (at < 0) {
            return false;
        }
        for (int i = at + 1; i < stack.size(); i++) {
            ReflectionHelpers.setField(Activity.class, stack.get(i).get(), "mFinished", true);
        }
        int mode = ActivityInfo.LAUNCH_MULTIPLE;
        try {
            mode = app().getPackageManager().getActivityInfo(next.getComponent(), 0).launchMode;
        } catch (PackageManager.NameNotFoundException ignored) {
            // not in the manifest: standard
        }
        if ((f & Intent.FLAG_ACTIVITY_SINGLE_TOP) == 0 && mode == ActivityInfo.LAUNCH_MULTIPLE) {
            ReflectionHelpers.setField(Activity.class, stack.get(at).get(), "mFinished", true);
            return false;
        }
        stack.get(at).newIntent(next);
        return true;
    }

    /** The back key as the system routes it: to the topmost window that takes keys (a dialog over the screen first). */
    private static void back(Activity top) {
        List<View> roots = windows(top);
        for (int i = roots.size() - 1; i > 0; i--) {
            ViewGroup.LayoutParams lp = roots.get(i).getLayoutParams();
            if (lp instanceof WindowManager.LayoutParams
                    && (((WindowManager.LayoutParams) lp).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0) {
                continue;
            }
            roots.get(i).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            roots.get(i).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            return;
        }
        top.onBackPressed();
    }

    /** The address each shown web view in the window was asked to load, and the shapes on each shown map. */
    private static void printWebViews(View v) {
        if (!onScreen(v)) {
            return;
        }
        if (v instanceof android.webkit.WebView) {
            System.out.println("[launch]   web view: " + Shadows.shadowOf((android.webkit.WebView) v).getLastLoadedUrl());
        } else if (v instanceof com.amap.api.maps.MapView) {
            printMap((com.amap.api.maps.MapView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                printWebViews(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    private void type(Activity top, String idName, String text) {
        EditText v = find(idName, top, EditText.class);
        if (v == null) {
            System.out.println("[launch] no EditText " + idName);
        } else {
            v.getText().replace(0, v.length(), text); // as a keyboard types: the field's own filter applies
        }
    }

    /**
     * tap:ID@fx,fy and swipe:ID@fx1,fy1>fx2,fy2 — a finger on the view with that id name (or text), at points given
     * as fractions of its width and height (the middle without @): down and up, or down, moved in steps a frame
     * apart, lifted; the touch goes into the view's window there, to whatever view a finger would reach.
     */
    private static void fingerTap(Activity top, String arg) {
        String[] at = arg.split("@", 2);
        String[] f = (at.length > 1 ? at[1] : "0.5,0.5").split("[,>]");
        View v = find(at[0], top, View.class);
        if (v == null) {
            System.out.println("[launch] nothing shows " + at[0]);
            return;
        }
        int[] loc = new int[2];
        v.getLocationInWindow(loc);
        float x0 = loc[0] + Float.parseFloat(f[0].trim()) * v.getWidth(), y0 = loc[1] + Float.parseFloat(f[1].trim()) * v.getHeight();
        float dx = loc[0] + Float.parseFloat(f[f.length - 2].trim()) * v.getWidth() - x0;
        float dy = loc[1] + Float.parseFloat(f[f.length - 1].trim()) * v.getHeight() - y0;
        int steps = f.length > 2 ? 10 : 0;
        long down = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= steps + 1; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(steps > 0 ? 16 : 50));
            float t = Math.min(1f, i / (float) steps); // the lift (a tap's too) at the last point
            v.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                    i > steps ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, x0 + dx * t, y0 + dy * t, 0));
        }
    }

    /** The ClickableSpan under the middle character of TEXT in v's text (where a finger on the words lands), or null. */
    private static android.text.style.ClickableSpan link(TextView v, String text) {
        int found = v.getText().toString().indexOf(text), at = found + text.length() / 2;
        Object[] s = found < 0 || !(v.getText() instanceof android.text.Spanned) ? new Object[0]
                : ((android.text.Spanned) v.getText()).getSpans(at, at + 1, android.text.style.ClickableSpan.class);
        return s.length > 0 ? (android.text.style.ClickableSpan) s[0] : null;
    }

    /**
     * Extras as key=value pairs joined by '&amp;' (values URL-decoded): true/false give a boolean, whole
     * numbers an int (a long past int's range), decimals a double, the rest a String; key:TYPE=value
     * (int, long, double, float, boolean, string) sets the type.
     */
    private static void putExtras(Intent intent, String query) {
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            String[] kt = kv[0].split(":", 2);
            String key = kt[0];
            String v = kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "";
            String type = kt.length > 1 ? kt[1] : v.matches("true|false") ? "boolean"
                    : v.matches("-?\\d{1,9}") ? "int" : v.matches("-?\\d{10,18}") ? "long"
                    : v.matches("-?\\d+\\.\\d+") ? "double" : "string";
            switch (type) {
                case "boolean": intent.putExtra(key, Boolean.parseBoolean(v)); break;
                case "int": intent.putExtra(key, Integer.parseInt(v)); break;
                case "long": intent.putExtra(key, Long.parseLong(v)); break;
                case "double": intent.putExtra(key, Double.parseDouble(v)); break;
                case "float": intent.putExtra(key, Float.parseFloat(v)); break;
                default: intent.putExtra(key, v);
            }
        }
    }

    /** A finger's tap on v: the clickable view holding it, or the list row holding it. */
    private static void tap(View v) {
        for (View c = v; c != null; ) {
            ViewParent p = c.getParent();
            if (c.isClickable() || c.hasOnClickListeners()) {
                if (c.isEnabled()) {
                    c.performClick();
                } else {
                    System.out.println("[launch] tapped a disabled view: nothing happens");
                }
                return;
            }
            if (p instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) p;
                int pos = list.getPositionForView(c);
                list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
                return;
            }
            if (p instanceof RecyclerView) {
                // Row listeners without a click listener (item touch listeners) get a real tap.
                RecyclerView list = (RecyclerView) p;
                float x = c.getLeft() + c.getWidth() / 2f;
                float y = c.getTop() + c.getHeight() / 2f;
                long now = SystemClock.uptimeMillis();
                MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
                MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
                list.dispatchTouchEvent(down);
                list.dispatchTouchEvent(up);
                return;
            }
            c = p instanceof View ? (View) p : null;
        }
        v.performClick();
    }

    /** The windows of the top screen: its own, then its dialogs and popups, topmost last. */
    private static List<View> windows(Activity top) {
        List<View> out = new ArrayList<>();
        out.add(top.getWindow().getDecorView());
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            java.lang.reflect.Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            for (Object o : new ArrayList<>((List<?>) views.get(instance))) {
                View root = (View) o;
                // (Activities' own windows are the decor views of other screens, owned by no activity.)
                if (!out.contains(root) && root.isShown() && owner(root.getContext()) == top) {
                    out.add(root);
                }
            }
        } catch (ReflectiveOperationException e) {
            System.out.println("[launch] windows not readable: " + e);
        }
        return out;
    }

    private static Activity owner(Context c) {
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? (Activity) c : null;
    }

    /** The shown view of that type showing text or with that id name (any view of the type for null). */
    private static <T extends View> T find(String text, Activity a, Class<T> type) {
        List<View> roots = windows(a);
        for (int i = roots.size() - 1; i >= 0; i--) {
            T found = find(roots.get(i), text, a, type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static <T extends View> T find(View v, String text, Activity a, Class<T> type) {
        if (!onScreen(v)) {
            return null;
        }
        if (type.isInstance(v)) {
            if (text == null) {
                return type.cast(v);
            }
            if (v.getId() != View.NO_ID) {
                try {
                    if (a.getResources().getResourceEntryName(v.getId()).equals(text)) {
                        return type.cast(v);
                    }
                } catch (RuntimeException ignored) {
                    // a view with a generated id
                }
            }
            if (v instanceof TextView && (text.contentEquals(((TextView) v).getText()) || link((TextView) v, text) != null
                    || v instanceof EditText && text.equals(String.valueOf(((TextView) v).getHint())))) {
                return type.cast(v);
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                T found = find(g.getChildAt(i), text, a, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void print(String after) throws ReflectiveOperationException {
        Activity top = top();
        System.out.println("[launch] after " + after + ": " + top.getClass().getName());
        List<View> roots = windows(top);
        for (int i = 0; i < roots.size(); i++) {
            List<String> texts = new ArrayList<>();
            collect(roots.get(i), texts, true);
            String kind = i == 0 ? "texts" : roots.get(i).getClass().getName().contains("Popup") ? "popup" : "dialog";
            System.out.println("[launch]   " + kind + ": " + texts);
            printWebViews(roots.get(i));
        }
        synchronized (PageWebView.handed) {
            for (String js : PageWebView.handed) {
                System.out.println("[launch]   handed to the page: " + js);
            }
            PageWebView.handed.clear();
        }
        List<Toast> toasts = Shadows.shadowOf(app()).getShownToasts();
        for (; toastsPrinted < toasts.size(); toastsPrinted++) {
            Toast t = toasts.get(toastsPrinted);
            List<String> texts = new ArrayList<>();
            Object shadow = Shadow.extract(t);
            java.lang.reflect.Field f = shadow.getClass().getDeclaredField("text");
            f.setAccessible(true);
            if (f.get(shadow) != null) {
                texts.add(f.get(shadow).toString());
            }
            if (t.getView() != null) {
                collect(t.getView(), texts, false);
            }
            System.out.println("[launch]   toast: " + String.join(" ", texts).replace("\n", "⏎"));
        }
        System.out.println("[launch]   screens: " + screens());
    }

    private List<String> screens() {
        List<String> open = new ArrayList<>();
        for (ActivityController<? extends Activity> c : stack) {
            open.add(c.get().getClass().getSimpleName() + (c.get().isFinishing() ? " (finished)" : ""));
        }
        return open;
    }

    private static void collect(View v, List<String> out, boolean shownOnly) {
        if (shownOnly ? !onScreen(v) : v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                out.add(t.toString().replace("\n", "⏎"));
            }
        }
        if (v instanceof com.calsalio.agriculture.widget.BadgeView && ((com.calsalio.agriculture.widget.BadgeView) v).getBadgeText() != null) {
            out.add("badge " + ((com.calsalio.agriculture.widget.BadgeView) v).getBadgeText());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out, shownOnly);
            }
        }
    }

    // ------------------------------------------------------------------ on screen, web pages, maps, gallery

    /**
     * Shown and on screen, as a user sees it: inside each parent up to the window (the pages of a
     * ViewPager beside the current one are not), except rows a scroller can bring in by a swipe.
     */
    private static boolean onScreen(View v) {
        if (!v.isShown()) {
            return false;
        }
        android.graphics.Rect r = new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight());
        for (View c = v; c.getParent() instanceof View; c = (View) c.getParent()) {
            View p = (View) c.getParent();
            r.offset(c.getLeft() - p.getScrollX(), c.getTop() - p.getScrollY());
            if (p.getWidth() == 0 && p.getHeight() == 0) {
                continue;
            }
            boolean across = p instanceof android.widget.HorizontalScrollView;
            boolean down = p.canScrollVertically(1) || p.canScrollVertically(-1);
            if (!across && (r.left >= p.getWidth() || r.right <= 0 && r.left < 0)
                    || !down && (r.top >= p.getHeight() || r.bottom <= 0 && r.top < 0)) {
                return false;
            }
            // what a scroller brings in lies where its own view is
            if (across) {
                r.left = 0;
                r.right = p.getWidth();
            }
            if (down) {
                r.top = 0;
                r.bottom = p.getHeight();
            }
        }
        return true;
    }

    /**
     * A frame's scrolling, which a phone does as it draws the window (Robolectric draws nothing): each shown
     * view moves on its scroller (computeScroll), so a ViewPager's page a tab selects slides into view.
     * True while some view still moves.
     */
    private static boolean scrollFrame(View v) {
        if (!v.isShown()) {
            return false;
        }
        int x = v.getScrollX();
        int y = v.getScrollY();
        v.computeScroll();
        boolean moved = x != v.getScrollX() || y != v.getScrollY();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                moved |= scrollFrame(((ViewGroup) v).getChildAt(i));
            }
        }
        return moved;
    }

    /** The shapes the app put on a shown map: its polygons (each one's point count) and its markers' texts. */
    private static void printMap(com.amap.api.maps.MapView map) {
        List<Integer> polygons = new ArrayList<>();
        List<String> markers = new ArrayList<>();
        for (com.amap.api.maps.model.BaseOverlay o : map.getOverlays()) {
            if (o instanceof com.amap.api.maps.model.Polygon && ((com.amap.api.maps.model.Polygon) o).isVisible()) {
                List<?> points = ((com.amap.api.maps.model.Polygon) o).getPoints();
                polygons.add(points == null ? 0 : points.size());
            } else if (o instanceof com.amap.api.maps.model.Marker && ((com.amap.api.maps.model.Marker) o).isVisible()) {
                com.amap.api.maps.model.Marker m = (com.amap.api.maps.model.Marker) o;
                markers.add(m.getTitle() == null ? "untitled" : m.getTitle() + (m.getSnippet() == null ? "" : " " + m.getSnippet()));
            }
        }
        System.out.println("[launch]   map: " + polygons.size() + " polygons (points " + polygons + "), " + markers.size() + " markers " + markers);
    }

    /**
     * js:NAME.method(arg1,arg2) — the page's script calling a method of the interface NAME that the
     * shown web view was given (addJavascriptInterface), on a thread of its own as the JavaBridge
     * thread does. Arguments: 'quoted' or "quoted" text (commas inside kept), null, or as written
     * ({...} and [...] kept whole); true/false and numbers for parameters of those types.
     */
    private static void callScript(Activity top, String call) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\w+)\\.(\\w+)\\((.*)\\)", java.util.regex.Pattern.DOTALL).matcher(call.trim());
        if (!m.matches()) {
            System.out.println("[launch] js: not NAME.method(args): " + call);
            return;
        }
        Object bridge = null;
        for (View root : windows(top)) {
            android.webkit.WebView w = find(root, null, top, android.webkit.WebView.class);
            if (w != null && bridge == null) {
                bridge = Shadows.shadowOf(w).getJavascriptInterface(m.group(1));
            }
        }
        if (bridge == null) {
            System.out.println("[launch] no shown web view has the interface " + m.group(1));
            return;
        }
        List<String> args = scriptArgs(m.group(3));
        for (java.lang.reflect.Method method : bridge.getClass().getMethods()) {
            if (!method.getName().equals(m.group(2)) || method.getParameterCount() != args.size()
                    || !method.isAnnotationPresent(android.webkit.JavascriptInterface.class)) {
                continue;
            }
            Object[] values = new Object[args.size()];
            try {
                for (int i = 0; i < values.length; i++) {
                    values[i] = scriptValue(args.get(i), method.getParameterTypes()[i]);
                }
            } catch (IllegalArgumentException e) {
                continue;
            }
            Object target = bridge;
            Object[] result = new Object[1];
            Thread t = new Thread(() -> {
                try {
                    result[0] = method.invoke(target, values);
                } catch (ReflectiveOperationException e) {
                    // as in WebView, the page's call ends in a script error, the app goes on
                    printException("in " + m.group(1) + "." + m.group(2) + ", given to the page as a script error", e.getCause() != null ? e.getCause() : e);
                }
            }, "JavaBridge");
            t.start();
            try {
                t.join(Long.getLong("launch.wait", 15000));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            System.out.println("[launch] the page called " + m.group(1) + "." + m.group(2) + Arrays.toString(values)
                    + (method.getReturnType() == void.class ? "" : ", answered " + result[0]));
            return;
        }
        System.out.println("[launch] " + m.group(1) + " has no script method " + m.group(2) + " taking " + args.size() + " arguments");
    }

    /** The arguments of a script call, split at the commas outside quotes and brackets. */
    private static List<String> scriptArgs(String s) {
        List<String> out = new ArrayList<>();
        StringBuilder arg = new StringBuilder();
        char quote = 0;
        int depth = 0;
        for (char ch : s.toCharArray()) {
            if (quote != 0) {
                quote = ch == quote ? 0 : quote;
            } else if ((ch == '\'' || ch == '"') && depth == 0 && arg.toString().trim().isEmpty()) {
                quote = ch;
            } else if (ch == '{' || ch == '[') {
                depth++;
            } else if (ch == '}' || ch == ']') {
                depth--;
            } else if (ch == ',' && depth == 0) {
                out.add(arg.toString().trim());
                arg.setLength(0);
                continue;
            }
            arg.append(ch);
        }
        if (out.size() > 0 || !arg.toString().trim().isEmpty()) {
            out.add(arg.toString().trim());
        }
        return out;
    }

    private static Object scriptValue(String arg, Class<?> type) {
        boolean quoted = arg.length() > 1 && (arg.charAt(0) == '\'' || arg.charAt(0) == '"') && arg.charAt(arg.length() - 1) == arg.charAt(0);
        String text = quoted ? arg.substring(1, arg.length() - 1) : arg;
        if (!quoted && arg.equals("null") && !type.isPrimitive()) {
            return null;
        }
        if (type == boolean.class || type == Boolean.class) {
            if (!text.matches("true|false")) {
                throw new IllegalArgumentException(arg);
            }
            return Boolean.parseBoolean(text);
        }
        if (type == int.class || type == Integer.class) {
            return Integer.parseInt(text);
        }
        if (type == long.class || type == Long.class) {
            return Long.parseLong(text);
        }
        if (type == double.class || type == Double.class) {
            return Double.parseDouble(text);
        }
        if (type == float.class || type == Float.class) {
            return Float.parseFloat(text);
        }
        if (type == String.class || type == Object.class) {
            return text;
        }
        throw new IllegalArgumentException(arg);
    }

    /**
     * The web view's part, as on a phone: a page load is heard by its client (page started, then
     * finished); what the app hands the page (javascript: loads, evaluateJavascript) is kept for the
     * screen report and does not change the page's address.
     */
    @Implements(android.webkit.WebView.class)
    public static class PageWebView extends ShadowWebView {
        static final List<String> handed = new ArrayList<>();

        @org.robolectric.annotation.RealObject
        private android.webkit.WebView view;

        @Implementation
        @Override
        protected void loadUrl(String url, java.util.Map<String, String> headers) {
            if (url != null && url.startsWith("javascript:")) {
                synchronized (handed) {
                    handed.add(url);
                }
                return;
            }
            super.loadUrl(url, headers);
            new android.os.Handler(Looper.getMainLooper()).post(() -> {
                if (getWebViewClient() != null) {
                    getWebViewClient().onPageStarted(view, url, null);
                }
                if (getWebChromeClient() != null) {
                    getWebChromeClient().onProgressChanged(view, 100);
                }
                if (getWebViewClient() != null) {
                    getWebViewClient().onPageFinished(view, url);
                }
            });
        }

        @Implementation
        @Override
        protected void evaluateJavascript(String script, android.webkit.ValueCallback<String> callback) {
            synchronized (handed) {
                handed.add(script);
            }
            super.evaluateJavascript(script, callback);
        }
    }

    /** The phone's gallery (MediaStore's images) holds the photos of -Dpick / pick:, so the app's own album lists them. */
    private void galleryProvider() {
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(android.provider.MediaStore.AUTHORITY, new android.content.ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
                String[] columns = projection != null ? projection : new String[]{android.provider.MediaStore.Images.Media._ID,
                        android.provider.MediaStore.Images.Media.DATA, android.provider.MediaStore.Images.Media.DISPLAY_NAME};
                android.database.MatrixCursor c = new android.database.MatrixCursor(columns);
                if (!uri.toString().startsWith(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())) {
                    return c;
                }
                long id = 0;
                for (String path : picks.split(",")) {
                    File f = new File(path.trim()).getAbsoluteFile();
                    if (path.trim().isEmpty() || !f.isFile()) {
                        continue;
                    }
                    id++;
                    Object[] row = new Object[columns.length];
                    for (int i = 0; i < columns.length; i++) {
                        switch (columns[i]) {
                            case android.provider.MediaStore.Images.Media._ID: row[i] = id; break;
                            case android.provider.MediaStore.Images.Media.DATA: row[i] = f.getPath(); break;
                            case android.provider.MediaStore.Images.Media.DISPLAY_NAME: row[i] = f.getName(); break;
                            case android.provider.MediaStore.Images.Media.DATE_ADDED:
                            case android.provider.MediaStore.Images.Media.DATE_MODIFIED: row[i] = f.lastModified() / 1000; break;
                            case android.provider.MediaStore.Images.Media.SIZE: row[i] = f.length(); break;
                            case android.provider.MediaStore.Images.Media.MIME_TYPE: row[i] = f.getName().toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg"; break;
                            case android.provider.MediaStore.Images.Media.BUCKET_DISPLAY_NAME: row[i] = f.getParentFile().getName(); break;
                            default: row[i] = null;
                        }
                    }
                    c.addRow(row);
                }
                return c;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, android.content.ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
    }
}
