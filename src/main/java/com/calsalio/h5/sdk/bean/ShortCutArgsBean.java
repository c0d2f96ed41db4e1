/*
 * Pairs an Activity with an optional user id so both can be passed as one argument; the
 * one-argument constructor leaves userId null.
 */
package com.calsalio.h5.sdk.bean;

import android.app.Activity;

import java.io.Serializable;

public class ShortCutArgsBean implements Serializable {
    /**
     * Activity does not implement Serializable, so Java serialization of this bean succeeds only
     * while this is null.
     */
    private Activity activity;
    private String userId;

    public ShortCutArgsBean(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getUserId() {
        return userId;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public ShortCutArgsBean(Activity activity, String userId) {
        this.activity = activity;
        this.userId = userId;
    }
}
