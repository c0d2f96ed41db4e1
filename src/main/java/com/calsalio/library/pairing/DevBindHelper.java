package com.calsalio.library.pairing;

import android.app.Activity;
import android.os.Bundle;

import com.calsalio.library.bind.ui.inter.OnDevBindListener;

/**
 *
 * 设备绑定管理
 */
public interface DevBindHelper<T,E> {
    /**
     * 入口绑定
     * @param activity
     * @param config
     * @param listener
     */
    void bindWith(Activity activity, E config, final OnDevBindListener<T> listener);


    /**
     * 取消绑定
     * @param activity
     * @param listener
     */
   void unbindDevice(Activity activity, final OnDevBindListener<T> listener);

    /**
     *
     * 恢复绑定
     * @param activity
     * @param savedInstance
     * @param listener
     */
     void resumeBind(final Activity activity, Bundle savedInstance, OnDevBindListener<T> listener);

    /**
     * 取消绑定
     */
    void cancelBind(final Activity activity, final OnDevBindListener<T> listener);
}
