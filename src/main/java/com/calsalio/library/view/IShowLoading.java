/*
 * Contract for showing a loading message over an activity and hiding it.
 */
package com.calsalio.library.view;

import android.app.Activity;

import com.calsalio.library.base.HBaseInterface;

public interface IShowLoading extends HBaseInterface {

	void showLoading(Activity activity, String message);
    void hideLoading();
}
