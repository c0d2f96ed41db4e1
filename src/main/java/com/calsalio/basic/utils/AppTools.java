/*
 * Starts another activity of the app from an activity, optionally passing a bundle as extras and
 * optionally finishing the caller. The short overloads pass a null bundle and false to the
 * four-argument form, which builds an explicit intent. The for-result form does the same but calls
 * startActivityForResult, so the answer comes back to the caller under requestCode.
 */
package com.calsalio.basic.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Screen navigation helpers.
 */
public class AppTools {

    public static void startForwardActivity(Activity context, Class<?> target) {
        startForwardActivity(context, target, null, false);
    }

    /**
     * @param isFinish true to finish context after starting target
     */
    public static void startForwardActivity(Activity context, Class<?> target, Boolean isFinish) {
        startForwardActivity(context, target, null, isFinish);
    }

    /**
     * Starts target with bundle as its extras.
     *
     * @param isFinish true to finish context after starting target
     */
    public static void startForwardActivity(Activity context, Class<?> target, Bundle bundle, Boolean isFinish) {
        // A null activity or class does nothing and throws nothing, so the caller gets no sign
        // that the screen did not open.
        if (context == null || target == null) {
            return;
        }
        Intent intent = new Intent(context, target);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
        // Boolean.TRUE.equals treats a null isFinish as false instead of failing on unboxing;
        // finish runs only after the new screen has been requested.
        if (Boolean.TRUE.equals(isFinish)) {
            context.finish();
        }
    }

    /**
     * Starts target for a result with bundle as its extras.
     *
     * @param isFinish true to finish context after starting target
     */
    public static void startForResultActivity(Activity context, Class<?> target, int requestCode, Bundle bundle, Boolean isFinish) {
        if (context == null || target == null) {
            return;
        }
        Intent intent = new Intent(context, target);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivityForResult(intent, requestCode);
        // Same null-tolerant test as the forward form, so null means keep the caller open.
        if (Boolean.TRUE.equals(isFinish)) {
            context.finish();
        }
    }
}
