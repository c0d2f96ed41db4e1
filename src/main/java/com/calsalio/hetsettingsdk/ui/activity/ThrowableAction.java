/*
 * Wraps a HetSettingActivity as an RxJava Action1 error callback, obtained through of: each
 * emitted object is cast to Throwable and passed to onApiError.
 */
package com.calsalio.hetsettingsdk.ui.activity;

import rx.functions.Action1;

final class ThrowableAction implements Action1 {
    private final HetSettingActivity activity;

    private ThrowableAction(HetSettingActivity activity) {
        this.activity = activity;
    }

    private static Action1 create(HetSettingActivity activity) {
        return new ThrowableAction(activity);
    }

    public static Action1 of(HetSettingActivity activity) {
        return new ThrowableAction(activity);
    }

    @Override
    public void call(Object object) {
        activity.onApiError((Throwable) object);
    }
}
