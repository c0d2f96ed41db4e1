/*
 * ARouter provider contract for the settings, question and feedback screens; both feedback entries
 * take a list of DeviceBean entries, and the add entry also needs an Activity and a security flag.
 */
package com.calsalio.agriculture.service;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.calsalio.basic.model.DeviceBean;

import java.util.ArrayList;

public interface ISettingService extends IProvider {
    void startSettingPage(Activity activity);
    void startFeedbackActivity(Context context, ArrayList<DeviceBean> deviceBeans);
    void startQuestionPage(Context context);
    void startFeedbackAddAty(Activity aty, ArrayList<DeviceBean> deviceBeans,boolean isSecurity);
}
