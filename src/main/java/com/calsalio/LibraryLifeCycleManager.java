/*
 * Lazily created singleton whose synchronized methods share one queue of pending classes and one
 * ordered map of started life-cycles. init stores the application and drains the queue. Register
 * calls add to the queue and drain it at once when init has already run. startPending is guarded,
 * so a life-cycle that registers another from its onCreate does not recurse. For example, if A and
 * B are queued before init and A's onCreate registers C, the loop runs A, then B, then C.
 */
package com.calsalio;

import android.app.Application;
import android.util.Log;

import com.calsalio.sdk.LifeCycle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts the libraries' life-cycles ({@link LifeCycle} / ExtendedLifeCycle implementations) from
 * the Application: each registered class is created once and its onCreate runs with the
 * application, in registration order; a class registered after {@link #init(Application)} (also
 * from inside another life-cycle, as DeviceLifeCycle registers MqttLifeCycle) starts right away.
 * {@link #onTerminate()} ends them in reverse order. A life-cycle that fails to start is logged
 * and skipped, so the others still start.
 */
public class LibraryLifeCycleManager {

    private static final String TAG = "LibraryLifeCycle";

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built manager.
     */
    private static volatile LibraryLifeCycleManager instance;

    private Application application;
    /**
     * FIFO of classes waiting to start; it holds entries only before init or while the loop runs.
     */
    private final List<Class<?>> pending = new ArrayList<>();
    /**
     * Insertion order is start order, which onTerminate walks backwards.
     */
    private final Map<Class<?>, LifeCycle> started = new LinkedHashMap<>();
    /**
     * Caller-made instances waiting in pending, keyed by class; each is used once and then
     * removed.
     */
    private final Map<Class<?>, LifeCycle> instances = new HashMap<>();
    /**
     * Set while startPending drains. A nested call on the same thread re-enters the synchronized
     * methods and must not start a second loop.
     */
    private boolean starting;

    private LibraryLifeCycleManager() {
    }

    public static LibraryLifeCycleManager getInstance() {
        if (instance == null) {
            synchronized (LibraryLifeCycleManager.class) {
                if (instance == null) {
                    instance = new LibraryLifeCycleManager();
                }
            }
        }
        return instance;
    }

    /**
     * Gives the manager the application and starts every life-cycle registered so far.
     */
    public synchronized void init(Application application) {
        this.application = application;
        startPending();
    }

    /**
     * Registers a life-cycle class (it must implement LifeCycle and have a public no-argument
     * constructor). Registering the same class again does nothing.
     */
    public synchronized void registerLifeCycle(Class<?> clazz) {
        // Duplicates are detected by class. A class whose creation failed is in neither
        // collection, so it may be registered again.
        if (clazz == null || started.containsKey(clazz) || pending.contains(clazz)) {
            return;
        }
        if (!LifeCycle.class.isAssignableFrom(clazz)) {
            Log.w(TAG, clazz.getName() + " is not a LifeCycle; ignored");
            return;
        }
        pending.add(clazz);
        if (application != null) {
            startPending();
        }
    }

    /**
     * Registers a life-cycle made by the caller, for one that needs constructor arguments.
     * Registering an instance of an already registered class does nothing.
     */
    public synchronized void registerLifeCycle(LifeCycle lifeCycle) {
        // A null lifeCycle throws NullPointerException here.
        Class<?> clazz = lifeCycle.getClass();
        if (started.containsKey(clazz) || pending.contains(clazz)) {
            return;
        }
        instances.put(clazz, lifeCycle);
        pending.add(clazz);
        if (application != null) {
            startPending();
        }
    }

    /** Same as {@link #registerLifeCycle(Class)}. */
    public void register(Class<?> clazz) {
        registerLifeCycle(clazz);
    }

    /**
     * @return true when clazz has been registered (started or waiting for init)
     */
    public synchronized boolean isRegistered(Class<?> clazz) {
        return started.containsKey(clazz) || pending.contains(clazz);
    }

    private void startPending() {
        if (starting) {
            // A life-cycle registered another one while starting: the running loop picks it up.
            return;
        }
        starting = true;
        try {
            while (!pending.isEmpty()) {
                // Taking from the front before starting lets entries added during onCreate join
                // the same loop, after those already queued.
                Class<?> clazz = pending.remove(0);
                LifeCycle lifeCycle;
                try {
                    // Classes without a caller-made instance are created reflectively; a missing
                    // public no-argument constructor lands in the catch.
                    lifeCycle = instances.containsKey(clazz) ? instances.remove(clazz)
                            : (LifeCycle) clazz.getDeclaredConstructor().newInstance();
                } catch (Exception | LinkageError e) {
                    Log.e(TAG, "cannot create " + clazz.getName(), e);
                    // A class that cannot be created is dropped, and isRegistered reports false
                    // for it afterwards.
                    continue;
                }
                // Recorded before onCreate, so a life-cycle that registers its own class is
                // ignored, and one whose onCreate throws is still terminated later.
                started.put(clazz, lifeCycle);
                try {
                    lifeCycle.onCreate(application);
                } catch (RuntimeException | LinkageError e) {
                    Log.e(TAG, clazz.getName() + ".onCreate failed", e);
                }
            }
        } finally {
            // Reset in finally, so a later registration can drain again even if an Error other
            // than LinkageError escapes.
            starting = false;
        }
    }

    /**
     * Ends every started life-cycle, last started first.
     */
    public synchronized void onTerminate() {
        // Iterating a copy keeps the walk valid even if a terminating life-cycle registers another
        // one, which would add to started.
        List<LifeCycle> list = new ArrayList<>(started.values());
        for (int i = list.size() - 1; i >= 0; i--) {
            try {
                list.get(i).onTerminate();
            } catch (RuntimeException e) {
                Log.e(TAG, list.get(i).getClass().getName() + ".onTerminate failed", e);
            }
        }
        // Clearing lets the same classes be registered again; because application stays set, they
        // would start immediately.
        started.clear();
        pending.clear();
    }
}
