/*
 * Declares the emergency call screen's view, which shows a phone number or a message, and a
 * presenter base that must implement dialling a number.
 */
package com.calsalio.agriculture.clientc.user.contract;

import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView2;

/**
 * <p>紧急呼叫
 */
public interface EmergencyCallContract {

    interface EmergencyCallView extends BaseView2 {
        void showPhoneNumber(String phoneNumber);
        void showMessage(String message);
    }

    abstract class Presenter extends BasePresenter<EmergencyCallView> {
        public abstract void dialNumber(String phoneNumber);
    }
}
