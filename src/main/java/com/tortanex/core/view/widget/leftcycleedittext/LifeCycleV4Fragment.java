/*
 * The androidx counterpart of LifeCycleFragment, used for FragmentActivity hosts. It forwards
 * onCreate, onStart, onResume, onPause and onDestroy to its observers after each super call, and
 * it has no onStop override, so observers get no onStop from it.
 */
package com.tortanex.core.view.widget.leftcycleedittext;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class LifeCycleV4Fragment extends Fragment {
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
    public void onDestroy() {
        super.onDestroy();
        dispatchEvent(LifeCycleObserver::onDestroy);
    }

    private void dispatchEvent(ObserverConsumer<LifeCycleObserver> consumer) {
        // Uses the same index loop as the platform version: observers added during dispatch are
        // reached in the same pass, and a removal skips the observer after it.
        for (int i = 0; i < observers.size(); i++) {
            consumer.accept(observers.get(i));
        }
    }

    public void addObserver(@NonNull LifeCycleObserver observer) {
        // Duplicates, found with equals, are ignored.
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
