package com.calsalio.library.hfive.callback;

import android.app.Activity;

import com.calsalio.library.base.HBaseInterface;

/**
 * H5右侧按钮点击监听器
 */
public interface OnH5RightClick<T> extends HBaseInterface {
    /**
     * 点击右侧按钮后回调
     * @param t
     */
    boolean onRightClick(final Activity activity, T t);
}
