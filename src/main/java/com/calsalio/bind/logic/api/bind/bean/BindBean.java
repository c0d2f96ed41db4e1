/*
 * Holds an Activity together with a typed data value, set either through the two-argument
 * constructor or through the setters after using the empty one.
 */
package com.calsalio.bind.logic.api.bind.bean;

import android.app.Activity;

public class BindBean<T> {
    private Activity activity;
    private T data;

    public BindBean() {
    }

    public Activity getActivity() {
        return activity;
    }

    public T getData() {
        return data;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setData(T data) {
        this.data = data;
    }

    public BindBean(Activity activity, T data) {
        this.activity = activity;
        this.data = data;
    }
}
