/*
 * Success callback for the password-change request. When the ApiResult reports ok, it shows the
 * success tip and closes the UpdatePwdActivity; a result that is not ok is dropped without any
 * message.
 */
package com.calsalio.agriculture.login.page;

import com.calsalio.agriculture.login.R;
import com.calsalio.basic.model.ApiResult;

import rx.functions.Action1;

class ChangePwdSuccessAction implements Action1<ApiResult<String>> {

    /**
     * The Update Pwd activity.
     */
    final UpdatePwdActivity updatePwdActivity;

    ChangePwdSuccessAction(final UpdatePwdActivity updatePwdActivity) {
        this.updatePwdActivity = updatePwdActivity;
    }

    @Override
    public void call(final ApiResult<String> s) {
        if (s.isOk()) {
            updatePwdActivity.tips(updatePwdActivity.getString(R.string.login_pwd_change_success));
            updatePwdActivity.finish();
        }
    }
}
