/*
 * Base presenter holding its model, its view, its host activity and an RxManage that is created
 * per instance and cleared in onDestroy. Note the type order: E is the model and T the view, and
 * setVM takes the view first.
 */
package com.calsalio.basic.base;

import android.app.Activity;

/**
 * <pre>
 *     desc   : Presenter基类
 * </pre>
 */
public abstract class BasePresenter<E, T> {

    public E mModel;
    public T mView;

    public Activity activity;

    public RxManage mRxManage;

    public Activity getActivity() {
        return activity;
    }

    public BasePresenter() {
        mRxManage = new RxManage();
    }

    /**
     * 在框架中 {@link BaseActivity#onStart()} 会被调用
     */
    public abstract void onStart();

    /**
     * 在框架中 {@link BaseActivity#onDestroy()} 会被调用
     */
    public void onDestroy() {
        mRxManage.clear();
    }

    /**
     * 设置activity
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * 设置VM
     */
    public void setVM(T v, E m) {
        this.mView = v;
        this.mModel = m;
    }


}
