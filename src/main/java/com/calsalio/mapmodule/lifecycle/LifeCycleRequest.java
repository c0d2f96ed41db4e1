/*
 * Attaches a view-less fragment to an activity so that a caller's OnActivityLifeCycleCallback
 * receives that activity's lifecycle events. bind picks the androidx fragment for an
 * AppCompatActivity and the platform fragment otherwise. Both paths look up a fragment by one
 * shared tag, create and add one only if none is found, and then register the callback on it.
 */
package com.calsalio.mapmodule.lifecycle;

import android.app.Activity;
import android.app.FragmentManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

public class LifeCycleRequest {

    /**
     * Shared by both fragment kinds; each kind lives in its own FragmentManager, so the two do not
     * collide.
     */
    private static final String TAG_FRAGMENT = "tag_fragment";

    private void bindLifeCycleFragment(@NonNull Activity activity, @NonNull OnActivityLifeCycleCallback onActivityLifeCycleCall){
        FragmentManager fragmentManager = activity.getFragmentManager();
        OnActivityLifeCycleDispatcherFragment onActivityLifeCycleFragment = (OnActivityLifeCycleDispatcherFragment) fragmentManager.findFragmentByTag(TAG_FRAGMENT);
        if(onActivityLifeCycleFragment == null){
            onActivityLifeCycleFragment = OnActivityLifeCycleDispatcherFragment.newInstance();
            // commitAllowingStateLoss lets binding go ahead even after the activity has saved its
            // state, where commit would throw IllegalStateException.
            fragmentManager.beginTransaction().add(onActivityLifeCycleFragment, TAG_FRAGMENT).commitAllowingStateLoss();
        }
        // The add transaction runs later, so the callback is already in the new fragment's list
        // when it is attached and sees its onCreate.
        onActivityLifeCycleFragment.addLifeCycleCallback(onActivityLifeCycleCall);
    }

    private void bindLifeCycleV4Fragment(@NonNull AppCompatActivity activity, @NonNull OnActivityLifeCycleCallback onActivityLifeCycleCall){
        androidx.fragment.app.FragmentManager fragmentManager = activity.getSupportFragmentManager();
        OnActivityLifeCycleDispatcherV4Fragment onActivityLifeCycleFragment = (OnActivityLifeCycleDispatcherV4Fragment) fragmentManager.findFragmentByTag(TAG_FRAGMENT);
        if(onActivityLifeCycleFragment == null){
            onActivityLifeCycleFragment = OnActivityLifeCycleDispatcherV4Fragment.newInstance();
            // Unlike the platform path, commit throws IllegalStateException if the activity has
            // already saved its state.
            fragmentManager.beginTransaction().add(onActivityLifeCycleFragment, TAG_FRAGMENT).commit();
        }else {
            Log.d("===>>>", "bindLifeCycleV4Fragment, fragment: " + onActivityLifeCycleFragment);
        }
        onActivityLifeCycleFragment.addLifeCycleCallback(onActivityLifeCycleCall);
    }

    public void bind(@NonNull Activity activity, @NonNull OnActivityLifeCycleCallback onActivityLifeCycleCall){
        // For an activity that is finishing or destroyed, no fragment is added and the callback is
        // never registered.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if(activity instanceof AppCompatActivity){
            bindLifeCycleV4Fragment((AppCompatActivity) activity, onActivityLifeCycleCall);
        }else {
            bindLifeCycleFragment(activity, onActivityLifeCycleCall);
        }
    }
}
