/*
 * A platform Fragment with no UI that passes its own lifecycle, from onCreate through onDestroy
 * and including onStop, to its registered LifeCycleObservers, each event after the matching super
 * call. LifeCycleHelper adds one such fragment per Activity, so its observers follow that
 * Activity.
 */
package com.tortanex.core.view.widget.leftcycleedittext;

import android.app.Fragment;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class LifeCycleFragment extends Fragment {
    private List<LifeCycleObserver> observers = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dispatchEvent(LifeCycleObserver::onCreate);
    }

    @Override
    public void onStart() {
        super.onStart();
        dispatchEvent(LifeCycleObserver::onStart);
    }

    @Override
    public void onResume() {
        super.onResume();
        dispatchEvent(LifeCycleObserver::onResume);
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchEvent(LifeCycleObserver::onPause);
    }

    @Override
    public void onStop() {
        super.onStop();
        dispatchEvent(LifeCycleObserver::onStop);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dispatchEvent(LifeCycleObserver::onDestroy);
    }

    private void dispatchEvent(ObserverConsumer<LifeCycleObserver> consumer) {
        // The size is read on each pass, so an observer added during dispatch is called in the
        // same pass, while a removal shifts the list and the observer after it is skipped.
        for (int i = 0; i < observers.size(); i++) {
            consumer.accept(observers.get(i));
        }
    }

    public void addObserver(@NonNull LifeCycleObserver observer) {
        // Duplicates are found with equals, so adding the same observer twice leaves one entry and
        // one call per event.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeObserver(@NonNull LifeCycleObserver observer) {
        observers.remove(observer);
    }

    public void clearObservers() {
        if (null != observers) {
            observers.clear();
        }
    }
}
