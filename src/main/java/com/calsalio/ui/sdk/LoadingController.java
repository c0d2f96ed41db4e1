/*
 * Pairs showLoading, which returns the shown view, with hideLoading, which closes it.
 */
package com.calsalio.ui.sdk;

import android.app.Activity;

/**
 * @param <T> 具体显示view界面
 */
public interface LoadingController<T> {

	T showLoading(Activity act, String message);

	void hideLoading(T t);
}
