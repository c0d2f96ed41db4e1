/*
 * Wraps a HetSettingActivity as an RxJava Action1, obtained through of: each emitted object is
 * cast to ApiResult and handed to onApiResult, so an item of another type fails with
 * ClassCastException.
 */
package com.calsalio.hetsettingsdk.ui.activity;

import com.calsalio.basic.model.ApiResult;

import rx.functions.Action1;

final class ApiResultAction implements Action1 {
    private final HetSettingActivity activity;

    private ApiResultAction(HetSettingActivity activity) {
        this.activity = activity;
    }

    private static Action1 create(HetSettingActivity activity) {
        return new ApiResultAction(activity);
    }

    public static Action1 of(HetSettingActivity activity) {
        return new ApiResultAction(activity);
    }

    @Override
    public void call(Object object) {
        activity.onApiResult((ApiResult) object);
    }
}
