package com.calsalio.agriculture;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calsalio.agriculture.welcome.WelcomeActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import stub.backend.Backend;

/**
 * The README's start command: the launcher under Robolectric against the backend stand-in. Prints the
 * screen it lands on (activity and visible texts), then runs the steps given in -Dsteps, separated by
 * ';' and printed after each one:
 * click:TEXT (a view showing TEXT, or whose id name is TEXT), type:ID=TEXT (an EditText by id name),
 * open:CLASS (an activity by class name), route:PATH (an ARouter path), back.
 * Not part of the test run: surefire only picks it when named (-Dtest=AppLaunch).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLaunch {

    private static Backend backend;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Activities started for a result: the started one, the caller and the request. */
    private final List<Object[]> pendingResults = new ArrayList<>();

    @BeforeClass
    public static void startBackend() {
        backend = Backend.start(Integer.getInteger("backend.port", 0));
        System.setProperty("app.host", backend.url());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void launch() {
        // a phone on Wi-Fi (Robolectric's default mobile network has no subtype name, which no device reports)
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
        // the user allows the camera, storage and location when asked
        Shadows.shadowOf(RuntimeEnvironment()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        stack.add(Robolectric.buildActivity(WelcomeActivity.class).setup());
        follow();
        print("start");
        String steps = System.getProperty("steps", "");
        for (String step : steps.split(";")) {
            if (step.trim().isEmpty()) {
                continue;
            }
            run(step.trim());
            follow();
            print(step.trim());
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

    /** Starts every activity that the current screens asked for, and hands results back to their callers. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void follow() {
        for (int guard = 0; guard < 20; guard++) {
            ShadowLooper.idleMainLooper();
            deliverResults();
            // Robolectric keeps one queue of started activities for the whole app.
            org.robolectric.shadows.ShadowActivity instrumentation = Shadows.shadowOf(stack.get(0).get());
            org.robolectric.shadows.ShadowActivity.IntentForResult r = instrumentation.getNextStartedActivityForResult();
            Intent next = r == null ? null : r.intent;
            if (next != null) {
                instrumentation.getNextStartedActivity();
            }
            Activity caller = top();
            boolean forResult = r != null && r.requestCode >= 0;
            if (next == null || next.getComponent() == null) {
                return;
            }
            try {
                Class cls = Class.forName(next.getComponent().getClassName());
                ActivityController<? extends Activity> started = Robolectric.buildActivity(cls, next).setup();
                stack.add(started);
                if (forResult) {
                    pendingResults.add(new Object[]{started.get(), caller, next});
                }
            } catch (ClassNotFoundException e) {
                System.out.println("[launch] not in the build: " + next.getComponent().getClassName());
                return;
            }
        }
    }

    /** A finished activity that was started for a result hands it to its caller. */
    private void deliverResults() {
        for (Object[] p : new ArrayList<>(pendingResults)) {
            Activity started = (Activity) p[0];
            if (started.isFinishing()) {
                pendingResults.remove(p);
                org.robolectric.shadows.ShadowActivity s = Shadows.shadowOf(started);
                Shadows.shadowOf((Activity) p[1]).receiveResult((Intent) p[2], s.getResultCode(), s.getResultIntent());
                ShadowLooper.idleMainLooper();
            }
        }
    }

    private static android.app.Application RuntimeEnvironment() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    private void run(String step) {
        Activity top = top();
        if (step.startsWith("click:")) {
            View v = find(top.getWindow().getDecorView(), step.substring(6), top);
            if (v == null) {
                System.out.println("[launch] nothing shows " + step.substring(6));
            } else {
                // a tap on a text that handles no click goes to the row or button holding it
                while (!v.isClickable() && !v.hasOnClickListeners() && v.getParent() instanceof View) {
                    v = (View) v.getParent();
                }
                v.performClick();
            }
        } else if (step.startsWith("type:")) {
            String[] kv = step.substring(5).split("=", 2);
            int id = top.getResources().getIdentifier(kv[0], "id", top.getPackageName());
            View v = top.findViewById(id);
            if (v instanceof EditText) {
                ((EditText) v).setText(kv.length > 1 ? kv[1] : "");
            } else {
                System.out.println("[launch] no EditText " + kv[0]);
            }
        } else if (step.startsWith("open:")) {
            try {
                Class<? extends Activity> cls = Class.forName(step.substring(5)).asSubclass(Activity.class);
                stack.add(Robolectric.buildActivity(cls).setup());
            } catch (ClassNotFoundException e) {
                System.out.println("[launch] not in the build: " + step.substring(5));
            }
        } else if (step.startsWith("route:")) {
            Object target = ARouter.getInstance().build(step.substring(6)).navigation(top);
            System.out.println("[launch] route " + step.substring(6) + " -> " + target);
        } else if (step.equals("back")) {
            top.onBackPressed();
        } else if (step.startsWith("wait:")) {
            // lets the given milliseconds pass: delayed work and answers from other threads arrive
            long ms = Long.parseLong(step.substring(5).trim());
            for (long t = 0; t < ms; t += 100) {
                ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    private View find(View v, String text, Activity a) {
        if (v.getId() != View.NO_ID) {
            try {
                if (a.getResources().getResourceEntryName(v.getId()).equals(text) && v.isShown()) {
                    return v;
                }
            } catch (RuntimeException ignored) {
                // a view with a generated id
            }
        }
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), text, a);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void print(String after) {
        Activity top = top();
        List<String> texts = new ArrayList<>();
        collect(top.getWindow().getDecorView(), texts);
        System.out.println("[launch] after " + after + ": " + top.getClass().getName());
        System.out.println("[launch]   texts: " + texts);
        List<String> open = new ArrayList<>();
        for (ActivityController<? extends Activity> c : stack) {
            open.add(c.get().getClass().getSimpleName() + (c.get().isFinishing() ? " (finished)" : ""));
        }
        System.out.println("[launch]   screens: " + open);
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
