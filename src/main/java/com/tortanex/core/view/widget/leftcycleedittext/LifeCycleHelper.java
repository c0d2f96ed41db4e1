/*
 * A lazily created singleton that sends a View's hosting-Activity lifecycle to an observer through
 * a fragment with no UI added to that Activity. attachToLifeCycle unwraps the view's context until
 * it reaches an Activity, taking the androidx path for a FragmentActivity and the platform path
 * otherwise. Both paths look up a fragment by a tag built from the Activity's hash code, add one
 * only if none is found, then register the observer on it.
 */
package com.tortanex.core.view.widget.leftcycleedittext;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.calsalio.log.Logc;

public class LifeCycleHelper {
    private static final String FRAGMENT_TAG = "tag_fragment";

    /**
     * The holder class is loaded on the first getInstance call, and class initialization creates
     * the single instance once, across threads.
     */
    private static class SingleInstance {
        private static final LifeCycleHelper INSTANCE = new LifeCycleHelper();
    }

    public static LifeCycleHelper getInstance() {
        return SingleInstance.INSTANCE;
    }

    private LifeCycleHelper() {
    }

    /**
     * 添加监听目标的上下文的生命周期标的生命周期 这里是给Fragment添加生命周期监听，实际上是由Fragment来
     * 转发生命周期更新
     *
     * @param targetView 需要添加生命周期的目标
     */
    void attachToLifeCycle(@NonNull View targetView, @NonNull LifeCycleObserver observer) {
        Logc.d("===>>>attachToLifeCycle, start");
        Context context = targetView.getContext();
        // FragmentActivity is tested before Activity because it is also an Activity. The loop ends
        // without attaching at a context that is not a ContextWrapper, so a view outside any
        // Activity gets no callbacks.
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                attachToV4Activity((FragmentActivity) context, observer);
                break;
            } else if (context instanceof Activity) {
                attachToActivity((Activity) context, observer);
                break;
            }
            context = ((ContextWrapper) context).getBaseContext();
            Logc.d("===>>>attachToLifeCycle, context: " + context);
        }
        Logc.d("===>>>attachToLifeCycle, end");
    }

    private void attachToActivity(Activity activity, @NonNull LifeCycleObserver observer) {
        Logc.d("===>>>attachToActivity, start");
        FragmentManager fragmentManager = activity.getFragmentManager();
        // One fragment per activity, found again by the tag it was added under.
        LifeCycleFragment fragment = (LifeCycleFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG + activity.hashCode());
        if (null == fragment) {
            fragment = new LifeCycleFragment();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // For example, a hash code of 12345 gives the tag "tag_fragment12345", the same string
            // the lookup above builds.
            String tag = FRAGMENT_TAG + activity.hashCode();
            Logc.d("===>>>attachToActivity, tag: " + tag);
            transaction.add(fragment, tag);
            // The commit is only scheduled, so a second attach before it runs does not find the
            // fragment by its tag and adds another. Allowing state loss avoids the exception
            // thrown after the Activity has saved its state.
            transaction.commitAllowingStateLoss();
        }
        // An observer added before the fragment is attached still receives onCreate, onStart and
        // onResume as the fragment catches up to the Activity's state.
        fragment.addObserver(observer);
    }

    private void attachToV4Activity(FragmentActivity activity, @NonNull LifeCycleObserver observer) {
        Logc.d("===>>>attachToV4Activity, start");
        androidx.fragment.app.FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // Found again by the same tag, as in attachToActivity.
        LifeCycleV4Fragment fragment = (LifeCycleV4Fragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG + activity.hashCode());
        if (null == fragment) {
            fragment = new LifeCycleV4Fragment();
            androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
            String tag = FRAGMENT_TAG + activity.hashCode();
            Logc.d("===>>>attachToV4Activity, tag: " + tag);
            transaction.add(fragment, FRAGMENT_TAG + activity.hashCode());
            transaction.commitAllowingStateLoss();
        }
        fragment.addObserver(observer);
    }
}
