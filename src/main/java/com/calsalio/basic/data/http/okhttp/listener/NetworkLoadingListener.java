/*
 * Loading-dialog callbacks: the handle showLoading returns is later passed to hideLoading to close
 * it.
 */
package com.calsalio.basic.data.http.okhttp.listener;

import android.app.Activity;

/**
 * <pre>
 *     desc :网络缓冲进度加载接口
 * </pre>
 */
public interface NetworkLoadingListener<T> {

    T showLoading(Activity activity, String showMsg);

    void hideLoading(T progressDialog);
}
