/*
 * Connects the password and account screens to the model: checking the current password, sending a
 * bind verification code, binding, resetting, registering and changing a password. Each overridden
 * action subscribes to one model call, keeps the subscription in mRxManage and routes the result
 * to a pair of handlers. Not-ok results and thrown ApiExceptions all end in onFailure, while
 * successes go to step-specific callbacks. Registration also stores the returned token in
 * TokenManager. The last five public methods only forward to the overridden actions.
 */
package com.calsalio.hetloginbizsdk.presenter;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.R;
import com.calsalio.hetloginbizsdk.api.password.PasswordContract;

public class PasswordPresenter extends PasswordContract.Presenter {

    @Override
    public void onStart() {
    }

    /** Sends a verification code to the account being bound; the view gets getVeryCodeSuccess. */
    @Override
    public void getBindVeryCode(String token, String account) {
        mRxManage.add(mModel.getBindVeryCode(token, account).subscribe(apiResult -> onVeryCodeResult(apiResult),
                throwable -> onVeryCodeError(throwable)));
    }

    /** The view gets back the password it checked, so it can keep it for the binding step. */
    private void onCheckPasswordResult(String password, ApiResult apiResult) {
        // A check that is not ok reports the server code and message and does not hand back the
        // password.
        if (!apiResult.isOk()) {
            mView.onFailure(apiResult.getCode(), apiResult.getMsg());
            return;
        }
        mView.checkPasswordSuccess(password);
    }

    private void onCheckPasswordError(Throwable throwable) {
        ApiException apiException = (ApiException) throwable;
        String errorMsg = apiException.getMessage();
        // Code 100021500 gets its own string resource in place of the server message; every other
        // code keeps the exception message.
        if (apiException.getCode() == 100021500) {
            errorMsg = getActivity().getString(R.string.login_error_code_100021500);
        }
        mView.onFailure(apiException.getCode(), errorMsg);
    }

    @Override
    public void bindAccount(String accountType, String countryCode, String accountPassword, String verifyCode) {
        // A successful bind ends in setPasswordSuccess, the same callback used by reset and
        // registration.
        mRxManage.add(mModel.bindAccount(accountType, countryCode, accountPassword, verifyCode).subscribe(apiResult -> onResetPasswordResult(apiResult),
                throwable -> onResetPasswordError(throwable)));
    }


    private void onResetPasswordResult(ApiResult apiResult) {
        if (!apiResult.isOk()) {
            mView.onFailure(apiResult.getCode(), apiResult.getMsg());
            return;
        }
        mView.setPasswordSuccess();
    }

    private void onResetPasswordError(Throwable throwable) {
        // Thrown errors from bind keep the server message; unlike the check and change paths, no
        // code is mapped to a resource here.
        ApiException apiException = (ApiException) throwable;
        mView.onFailure(apiException.getCode(), apiException.getMessage());
    }

    /** Checks the current password (the model posts it to the check-password path). */
    @Override
    public void setBindPassword(String token, String password) {
        // The password is captured in the lambda so that onCheckPasswordResult can hand it back on
        // success.
        mRxManage.add(mModel.setBindPassword(token, password).subscribe(apiResult -> onCheckPasswordResult(password, apiResult),
                throwable -> onCheckPasswordError(throwable)));
    }

    private void onVeryCodeResult(ApiResult apiResult) {
        if (!apiResult.isOk()) {
            mView.onFailure(apiResult.getCode(), apiResult.getMsg());
            return;
        }
        // The code-sent event is posted on mRxManage before the view callback, and the data is
        // cast to String for that callback.
        mRxManage.post("bind_getVeryCodeSuccess", apiResult.getData());
        mView.getVeryCodeSuccess((String) apiResult.getData());
    }

    private void onVeryCodeError(Throwable throwable) {
        ApiException apiException = (ApiException) throwable;
        mView.onFailure(apiException.getCode(), apiException.getMessage());
    }


    @Override
    public void resetPassword(String accountType, String countryCode, String accountPassword, String verifyCode) {
        // Reset results go through onSetPasswordResult and errors through onSetPasswordError, and
        // both only report to the view.
        mRxManage.add(mModel.resetPassword(accountType, countryCode, accountPassword, verifyCode).subscribe(apiResult -> onSetPasswordResult(apiResult),
                throwable -> onSetPasswordError(throwable)));
    }

    private void onSetPasswordResult(ApiResult apiResult) {
        if (!apiResult.isOk()) {
            mView.onFailure(apiResult.getCode(), apiResult.getMsg());
            return;
        }
        mView.setPasswordSuccess();
    }

    private void onSetPasswordError(Throwable throwable) {
        ApiException apiException = (ApiException) throwable;
        mView.onFailure(apiException.getCode(), apiException.getMessage());
    }

    @Override
    public void registerAccount(String accountType, String countryCode, String accountPassword, String verifyCode) {
        // The register call's result carries an AuthModel, which onAuthModelResult stores when the
        // result is ok.
        mRxManage.add(mModel.registerAccount(accountType, countryCode, accountPassword, verifyCode).subscribe(apiResult -> onAuthModelResult(apiResult),
                throwable -> onAuthModelError(throwable)));
    }

    /**
     * The token is stored only when the result is ok; a result that is not ok is reported
     * through onFailure.
     */
    private void onAuthModelResult(ApiResult<AuthModel> apiResult) {
        if (apiResult.isOk()) {
            TokenManager.getInstance().setAuthModel(apiResult.getData());
            mView.setPasswordSuccess();
        } else {
            mView.onFailure(apiResult.getCode(), apiResult.getMsg());
        }
    }

    private void onAuthModelError(Throwable throwable) {
        ApiException apiException = (ApiException) throwable;
        mView.onFailure(apiException.getCode(), apiException.getMessage());
    }

    @Override
    public void changePassword(String accountType, String oldPassword, String newPassword) {
        // A changed password is reported through updatePwdSuccess rather than setPasswordSuccess.
        mRxManage.add(mModel.changePassword(accountType, oldPassword, newPassword).subscribe(apiResult -> onUpdatePwdResult(apiResult),
                throwable -> onUpdatePwdError(throwable)));
    }

    private void onUpdatePwdResult(ApiResult apiResult) {
        if (!apiResult.isOk()) {
            mView.onFailure(apiResult.getCode(), apiResult.getMsg());
            return;
        }
        mView.updatePwdSuccess();
    }

    private void onUpdatePwdError(Throwable throwable) {
        ApiException apiException = (ApiException) throwable;
        String errorMsg = apiException.getMessage();
        // Uses the same 100021500 mapping as the check-password error path.
        if (apiException.getCode() == 100021500) {
            errorMsg = getActivity().getString(R.string.login_error_code_100021500);
        }
        mView.onFailure(apiException.getCode(), errorMsg);
    }

    // The names the login pages (ResetPwdActivity) call, each on the model call it stands for.

    public void checkPassword(String token, String password) {
        // Arguments pass straight through, so checkPassword reaches the model's setBindPassword
        // call.
        setBindPassword(token, password);
    }

    public void getVeryCode(String token, String account) {
        getBindVeryCode(token, account);
    }

    public void registerSetPassword(String token, String account, String password, String random) {
        // Arguments are forwarded by position, so token becomes accountType, account becomes
        // countryCode, password becomes accountPassword and random becomes verifyCode.
        registerAccount(token, account, password, random);
    }

    public void findBackSetPassword(String token, String account, String password, String random) {
        // Forwards by position in the same way to resetPassword.
        resetPassword(token, account, password, random);
    }

    public void bindSetPassword(String token, String account, String password, String code) {
        // Forwards by position to bindAccount, with code passed as verifyCode.
        bindAccount(token, account, password, code);
    }
}
