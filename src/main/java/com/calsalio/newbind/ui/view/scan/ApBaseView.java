/*
 * Base class for the AP binding screens. The constructor inflates the subclass layout and then
 * calls initView. Because of this order, initView runs before the subclass's own field
 * initializers and constructor body.
 */
package com.calsalio.newbind.ui.view.scan;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * @Description AP绑定View基类
 */

public abstract class ApBaseView {

    protected Activity activity;

    protected View view;

    public ApBaseView(Activity activity) {
        this.activity = activity;
        // The layout is inflated with a null parent, so it is not attached to any container here,
        // and toView hands it to the caller.
        this.view = LayoutInflater.from(activity).inflate(getLayoutId(), null);
        initView(activity);
    }

    /**
     * 获得布局id
     *
     * @return 布局id
     */
    public abstract int getLayoutId();

    /**
     * 初始化view
     *
     * @param context
     */
    public abstract void initView(Context context);


    public View toView() {
        return view;
    }
}
