/*
 * Keeps a process-wide, insertion-ordered list of Activity references behind a lazily created
 * singleton. All list operations synchronise on that instance. The bulk finish methods iterate
 * over a copy, because finishing removes entries while they run. The last element added counts as
 * the current activity.
 */
package com.calsalio.basic.utils;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of open activities (HetBaseActivity adds itself on create and removes itself on
 * destroy), so flows can close screens by class or all at once.
 */
public class ActivityManager {

    private static volatile ActivityManager instance;

    /**
     * Holds strong references, so an activity stays reachable until removeActivity or a finish
     * method drops it.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityManager getInstance() {
        // Double-checked locking: volatile makes a fully built instance visible to threads that
        // skip the lock.
        if (instance == null) {
            synchronized (ActivityManager.class) {
                if (instance == null) {
                    instance = new ActivityManager();
                }
            }
        }
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        // Duplicates are ignored, so an activity appears at most once and a single remove fully
        // forgets it.
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * @return the most recently added activity still open, or null
     */
    public synchronized Activity currentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * Finishes activity and forgets it.
     */
    public synchronized void finishActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        activities.remove(activity);
        // isFinishing avoids calling finish a second time on an activity that is already closing.
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Finishes every open activity of class cls.
     */
    public synchronized void finishActivity(Class<?> cls) {
        if (cls == null) {
            return;
        }
        // Iterates over a copy because finishActivity removes from the list. Matching uses the
        // exact class, so subclasses of cls stay open.
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    /**
     * Finishes every open activity.
     */
    public synchronized void finishAllActivity() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // The list is cleared after finishing, so activities that remove themselves later find
        // nothing left to remove.
        activities.clear();
    }

    /**
     * Closes every screen and ends the app's process.
     */
    public void appExit(Context context) {
        finishAllActivity();
        // The process is killed right after the finish() calls, so the activities' later lifecycle
        // callbacks may never run.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
