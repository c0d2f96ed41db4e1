/*
 * Sends a new emergency contact number for the user and reports the outcome to the view. init must
 * run first, because it creates the UserCenterModel that dialNumber uses. destroy cancels any
 * request still in flight.
 */
package com.calsalio.agriculture.clientc.user.presenter;

import android.text.TextUtils;

import com.calsalio.agriculture.clientc.user.contract.EmergencyCallContract;
import com.calsalio.agriculture.clientc.user.model.UserCenterModel;
import com.calsalio.agriculture.helper.ThirdAppTokenHelper;
import com.calsalio.agriculture.utils.SubscriptionHelper;
import com.calsalio.module.util.Logc;

import rx.Subscription;

/**
 * 更改紧急联系人
 */
public class EmergencyCallPresenter extends EmergencyCallContract.Presenter {
    private static final String TAG = EmergencyCallPresenter.class.getSimpleName();
    private UserCenterModel userCenterModel;
    private Subscription phoneSubscription;

    @Override
    public void destroy() {
        SubscriptionHelper.unsubscribe(phoneSubscription);
    }

    @Override
    public void init() {
        userCenterModel = new UserCenterModel();
    }

    @Override
    public void dialNumber(String phone) {
        // An empty number or a missing token shows the failure message, with no request and no
        // loading view.
        if (TextUtils.isEmpty(phone) || ThirdAppTokenHelper.getYangLaoTokenC() == null) {
            getView().showMessage("更改紧急联系人失败~");
            return;
        }
        // Cancels any earlier request so only the latest number's result reaches the view.
        SubscriptionHelper.unsubscribe(phoneSubscription);
        getView().showLoadingView();
        phoneSubscription = userCenterModel.addEmergencyCall(phone)
                .subscribe(v -> onAddPhoneSuccess(v), e -> onAddPhoneError(e));
    }


    private void onAddPhoneSuccess(Void aVoid) {
        Logc.info(TAG, "add or update emergency call phone success");
        // Hides the loading view before the success text goes out through showPhoneNumber.
        getView().hideLoadingView();
        getView().showPhoneNumber("更改紧急联系人成功~");
    }

    private void onAddPhoneError(Throwable throwable) {
        Logc.error(TAG, "add or update emergency call phone failure");
        getView().hideLoadingView();
        getView().showMessage("更改紧急联系人失败~");
    }
}
