/*
 * Turns the two account-binding steps, requesting a verification code and then binding an account
 * with that code, into model calls whose results go back to the view. Each subscription is kept in
 * mRxManage, and both not-ok results and thrown errors end in onFailed.
 */
package com.calsalio.hetloginbizsdk.presenter;

import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.api.bind.AccountBindContract;

public class AccountBindPresenter extends AccountBindContract.Presenter {
    @Override
    public void onStart() {

    }

    @Override
    public void sendVerifyCode(String phone, String countryCode) {
        mRxManage.add(mModel.sendVerifyCode(phone, countryCode).subscribe(apiResult -> onVeryCodeResult(apiResult),
                throwable -> handleError(throwable)));
    }

    private void onVeryCodeResult(ApiResult apiResult) {
        if (!apiResult.isOk()) {
            mView.onFailed(apiResult.getCode(), apiResult.getMsg());
            return;
        }
        // Posts the result data as the bind_getVeryCodeSuccess event before the view callback,
        // then casts the same data to String for getVeryCodeSuccess.
        mRxManage.post("bind_getVeryCodeSuccess", apiResult.getData());
        mView.getVeryCodeSuccess((String) apiResult.getData());
    }

    private void handleError(Throwable throwable) {
        // Thrown errors are read as ApiException, so their code and message reach the same
        // onFailed callback as a not-ok result.
        ApiException apiException = (ApiException) throwable;
        mView.onFailed(apiException.getCode(), apiException.getMessage());
    }

    @Override
    public void bindAccountByCode(String authType, String account, String verifyCode, String countryCode) {
        mRxManage.add(mModel.bindAccountByCode(authType, account, verifyCode, countryCode).subscribe(apiResult -> onBindResult(apiResult),
                throwable -> handleBindError(throwable)));
    }

    private void onBindResult(ApiResult apiResult) {
        if (!apiResult.isOk()) {
            mView.onFailed(apiResult.getCode(), apiResult.getMsg());
            return;
        }
        // Binding success passes the result data as a String to onBindSuccess, and no event is
        // posted here.
        mView.onBindSuccess((String) apiResult.getData());
    }

    private void handleBindError(Throwable throwable) {
        ApiException apiException = (ApiException) throwable;
        mView.onFailed(apiException.getCode(), apiException.getMessage());
    }
}
