/*
 * Callback contract with one no-argument method for each Activity lifecycle stage, implemented by
 * views that must react to those stages.
 */
package com.tortanex.core.view.widget.leftcycleedittext;

/**
 * Receives the lifecycle events of the Activity a view lives in, relayed by the headless
 * LifeCycleFragment / LifeCycleV4Fragment.
 */
public interface LifeCycleObserver {
    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
