/*
 * Turns the model's verification-code requests for registration and password recovery into view
 * callbacks. Each public method builds an Observable from mModel and passes it to send or check,
 * which subscribe to it and register the subscription with mRxManage. A non-ok ApiResult and a
 * thrown error both reach mView.onFailed, so the view sees exactly one outcome per request.
 */
package com.calsalio.hetloginbizsdk.presenter;

import android.text.TextUtils;

import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.api.registerFindPwd.RegisterFindPwdContract;

import rx.Observable;

/**
 * Presenter for the verification codes of registration and of password recovery. A sent code is
 * reported through {@code mView.getVeryCode(data)}, a checked code through
 * {@code mView.checkVeryCode(randomCode)} (the server's one-time token for the next step);
 * server-side failures and transport errors both end in {@code mView.onFailed}.
 */
public class RegisterFindPwdPresenter extends RegisterFindPwdContract.Presenter {

    @Override
    public void checkRegisterVeryCode(String token, String account, String code) {
        check(mModel.checkRegisterVeryCode(token, account, code));
    }

    @Override
    public void checkFindPwdVeryCode(String token, String account, String code) {
        check(mModel.checkFindPwdVeryCode(token, account, code));
    }

    @Override
    public void getRegisterVeryCode(String token, String account) {
        send(mModel.getRegisterVeryCode(token, account));
    }

    @Override
    public void getFindPwdVeryCode(String token, String account) {
        send(mModel.getFindPwdVeryCode(token, account));
    }

    /**
     * Sends the password-recovery code to a phone number or an e-mail address.
     */
    public void getVeryCodeForPassword(String token, String account) {
        getFindPwdVeryCode(token, account);
    }

    /**
     * Checks the password-recovery code; the view gets the token the reset needs.
     */
    public void checkVeryCodeForPassword(String token, String account, String code) {
        checkFindPwdVeryCode(token, account, code);
    }

    /**
     * Subscribes to a send request. The data of a successful ApiResult is ignored, and the view
     * always gets an empty string.
     */
    private void send(Observable<ApiResult<String>> request) {
        mRxManage.add(request.subscribe(apiResult -> {
            // A reply whose isOk is false stops here with the server's code and message, so
            // getVeryCode is not called for it.
            if (!apiResult.isOk()) {
                mView.onFailed(apiResult.getCode(), apiResult.getMsg());
                return;
            }
            // The views read a non-empty value as a failed send, so a successful send passes "".
            mView.getVeryCode("");
        }, this::handleError));
    }

    /**
     * Subscribes to a check request and passes the returned data on to the view as the one-time
     * code.
     */
    private void check(Observable<ApiResult<String>> request) {
        mRxManage.add(request.subscribe(apiResult -> {
            if (!apiResult.isOk()) {
                mView.onFailed(apiResult.getCode(), apiResult.getMsg());
                return;
            }
            String randomCode = apiResult.getData();
            // A null or empty data value is passed as "", so checkVeryCode never receives null.
            mView.checkVeryCode(TextUtils.isEmpty(randomCode) ? "" : randomCode);
        }, this::handleError));
    }

    private void handleError(Throwable throwable) {
        // Only an ApiException carries a server code. Any other throwable, such as a transport
        // failure, is reported with code -1 and its message, which may be null.
        if (throwable instanceof ApiException) {
            ApiException apiException = (ApiException) throwable;
            mView.onFailed(apiException.getCode(), apiException.getMessage());
        } else {
            mView.onFailed(-1, throwable.getMessage());
        }
    }
}
