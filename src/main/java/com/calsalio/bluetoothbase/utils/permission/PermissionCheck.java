/*
 * Decides whether a BLE link can be opened and reports the answer as one tag through a tag-keyed
 * event bus. An app stores the application context with init, or with checkPermissions from an
 * Activity, which also calls init. It then registers an action per tag and calls check. check
 * tests support and permission first, then the Bluetooth switch, then location, and posts the
 * first failing tag or the ready tag. Posted actions always run on the main thread.
 */
package com.calsalio.bluetoothbase.utils.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.calsalio.bluetoothbase.utils.BleUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.functions.Action1;

/**
 * Checks that a BLE link can be opened (Bluetooth present and on, location permission granted and
 * location on) and tells the registered actions the outcome by tag:
 * "bluetooth_ready", "bluetooth_deny", "defy_open_bluetooth", "defy_open_gps".
 */
public final class PermissionCheck {

    public static final String BLUETOOTH_READY = "bluetooth_ready";
    public static final String BLUETOOTH_DENY = "bluetooth_deny";
    public static final String DEFY_OPEN_BLUETOOTH = "defy_open_bluetooth";
    public static final String DEFY_OPEN_GPS = "defy_open_gps";
    /**
     * Passed to requestPermissions; the Activity's permission result carries it back, so that
     * answer can be matched to this request.
     */
    public static final int REQUEST_CODE = 0x0b1e;

    /** Tag-addressed events: one action a tag, the latest registration wins. */
    public static final class EventBus {
        /**
         * Concurrent map, so registering and posting may happen on different threads.
         */
        private final Map<String, Action1<Object>> actions = new ConcurrentHashMap<>();
        /**
         * Bound to the main looper, so actions posted from other threads run on the main thread.
         */
        private final Handler main = new Handler(Looper.getMainLooper());

        public void register(String tag, Action1<Object> action) {
            if (tag == null) {
                return;
            }
            // Registering a null action clears the tag, the same as unregister.
            if (action == null) {
                actions.remove(tag);
            } else {
                actions.put(tag, action);
            }
        }

        public void unregister(String tag) {
            actions.remove(tag);
        }

        /** Runs the action of tag on the main thread (at once when already on it). */
        public void post(String tag, final Object event) {
            // A tag with no action drops the event; nothing is kept for a later registration.
            final Action1<Object> action = actions.get(tag);
            if (action == null) {
                return;
            }
            // On the main thread the action runs before post returns; from any other thread it
            // runs later, after post has returned.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                action.call(event);
            } else {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        action.call(event);
                    }
                });
            }
        }
    }

    private static final PermissionCheck INSTANCE = new PermissionCheck();
    /**
     * Static and set only by init. check reads it, so a check before init posts BLUETOOTH_DENY.
     */
    private static Context appContext;

    public final EventBus eventBus = new EventBus();

    private PermissionCheck() {
    }

    public static PermissionCheck getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        if (context != null) {
            // The application context is kept rather than the passed one, so this static field
            // does not hold an Activity; the passed context is used only when it has no
            // application context.
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public void register(String tag, Action1<Object> action) {
        eventBus.register(tag, action);
    }

    private static String[] locationPermissions() {
        return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    }

    private static boolean locationGranted(Context context) {
        // Below API level M permissions are granted at install time, so location always counts as
        // granted there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // Either fine or coarse location is enough. For example, coarse granted with fine denied
        // returns true.
        for (String p : locationPermissions()) {
            if (context.checkSelfPermission(p) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /** Asks the user for the location permission BLE scans need, when it is missing. */
    public static void checkPermissions(Activity activity) {
        if (activity == null) {
            return;
        }
        init(activity);
        // A request is made only when neither location permission is granted, so missing then
        // holds both.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !locationGranted(activity)) {
            List<String> missing = new ArrayList<>();
            for (String p : locationPermissions()) {
                if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(p);
                }
            }
            // Nothing is posted here. The user's answer reaches the Activity's permission result
            // with REQUEST_CODE, and only a later check reports the new state.
            activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    /** Checks the state and posts exactly one of the four tags. */
    public void check() {
        Context context = appContext;
        if (context == null) {
            // Without init no state can be read, so this is reported as a deny, with a reason
            // string as the event.
            eventBus.post(BLUETOOTH_DENY, "no context");
            return;
        }
        // The tests run in order and the first failure wins. For example, with Bluetooth off and
        // location off together, only DEFY_OPEN_BLUETOOTH is posted.
        if (!BleUtil.isSupportBle(context) || !locationGranted(context)) {
            eventBus.post(BLUETOOTH_DENY, null);
        } else if (!BleUtil.isBleEnabled(context)) {
            eventBus.post(DEFY_OPEN_BLUETOOTH, null);
        } else if (BleUtil.isLocationDisabled(context)) {
            eventBus.post(DEFY_OPEN_GPS, null);
        } else {
            eventBus.post(BLUETOOTH_READY, null);
        }
    }
}
