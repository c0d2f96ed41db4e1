/*
 * Abstract LifeCycleObserver whose six callbacks have empty bodies, so a subclass overrides only
 * the events it needs and does nothing for the rest.
 */
package com.tortanex.core.view.widget.leftcycleedittext;

/**
 * {@link LifeCycleObserver} with every event ignored; override only the events of interest.
 */
public abstract class OnLifeCycleAdapter implements LifeCycleObserver {
    @Override
    public void onCreate() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }
}
