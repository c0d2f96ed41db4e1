/*
 * Attaches one lifecycle fragment to an activity under a fixed tag. It picks the androidx fragment
 * for FragmentActivity hosts and the platform fragment otherwise, and skips the add when the
 * activity's manager already holds that tag.
 */
package com.calsalio.agriculture.login.cyclefragment;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.calsalio.log.Logc;

public class AppCycleFragmentHelper {
    /**
     * Fragment Tag
     */
    private static final String FRAGMENT_TAG = "tag_cycle_fragment";

    /**
     * 把AppCycleFragment作为对应Activity的一个子Fragment添加进去
     */
    private static void attachFragmentToActivity(Activity activity) {
        Logc.log("===>>>attachToActivity, start");
        // Uses the platform FragmentManager; a FragmentActivity never reaches this path because
        // attachToLifeCycle routes it elsewhere.
        FragmentManager fragmentManager = activity.getFragmentManager();
        // The lookup uses the same fixed tag as the add, so a fragment restored with a recreated
        // activity is found too.
        AppCycleFragment fragment = (AppCycleFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        // Adding only when the lookup is empty keeps repeat calls for one activity from stacking
        // fragments once earlier adds have run.
        if (fragment == null) {
            fragment = new AppCycleFragment();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            String fragmentTag = FRAGMENT_TAG;
            Logc.log("===>>>attachToActivity, tag: " + fragmentTag);
            transaction.add(fragment, fragmentTag);
            // commitAllowingStateLoss does not throw if the activity state is already saved, but
            // the add may then be lost on restore.
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 将Fragment对象 添加到对应的Activity中以实现activity生命周期的检测
     */
    public static void attachToLifeCycle(@NonNull final Activity activity) {
        Logc.log("===>>>attachToLifeCycle, start");
        // Checked first because a FragmentActivity is also an Activity; the androidx manager is
        // then used.
        if (activity instanceof FragmentActivity) {
            attachToV4Activity((FragmentActivity) activity);
        } else {
            attachFragmentToActivity(activity);
        }
        Logc.log("===>>>attachToLifeCycle, end");
    }

    /**
     * 使用 v4包下的fragment
     */
    private static void attachToV4Activity(FragmentActivity activity) {
        Logc.log("===>>>attachToV4Activity, start");
        androidx.fragment.app.FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // The cast throws if another fragment type holds this tag in the support manager.
        AppCycleV4Fragment fragment = (AppCycleV4Fragment) fragmentManager
                .findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new AppCycleV4Fragment();
            androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
            String fragmentTag = FRAGMENT_TAG;
            Logc.log("===>>>attachToV4Activity, tag: " + fragmentTag);
            transaction.add(fragment, fragmentTag);
            transaction.commitAllowingStateLoss();
        }
    }
}
