/*
 * Error callback for the password-change request. It shows a tip from the activity's own strings
 * for error code 100021500, and for any other code it shows the exception's own message.
 */
package com.calsalio.agriculture.login.page;

import com.calsalio.agriculture.login.R;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;

import rx.functions.Action1;

class ChangePwdErrorAction implements Action1<Throwable> {

    /**
     * The Update Pwd activity.
     */
    final UpdatePwdActivity updatePwdActivity;

    ChangePwdErrorAction(final UpdatePwdActivity updatePwdActivity) {
        this.updatePwdActivity = updatePwdActivity;
    }

    @Override
    public void call(Throwable e) {
        // The cast assumes every error delivered on this stream is an ApiException.
        ApiException ex = (ApiException) e;
        if (ex.getCode() == 100021500) {
            updatePwdActivity.tips(updatePwdActivity.getString(R.string.login_error_code_100021500));
        } else {
            updatePwdActivity.tips(e.getMessage());
        }
    }
}
