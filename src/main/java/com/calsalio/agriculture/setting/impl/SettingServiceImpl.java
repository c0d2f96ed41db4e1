/*
 * Implements ISettingService and is registered with ARouter under the path /settings/service. Four
 * of its methods open the settings, feedback list, add-feedback or question screen. Three of them
 * delegate to a static starter on the target activity and pass the linked devices list and the
 * logout flag as given, while init does nothing.
 */
package com.calsalio.agriculture.setting.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calsalio.agriculture.service.ISettingService;
import com.calsalio.agriculture.setting.AgriFeedBackActivity;
import com.calsalio.agriculture.setting.AgriFeedbackAddActivity;
import com.calsalio.agriculture.setting.QuestionActivity;
import com.calsalio.agriculture.setting.SettingActivity;
import com.calsalio.basic.model.DeviceBean;

import java.util.ArrayList;

@Route(path = "/settings/service")
public class SettingServiceImpl implements ISettingService {


    @Override
    public void init(Context context) {

    }


    @Override
    public void startSettingPage(Activity activity) {
        SettingActivity.start(activity);
    }

    @Override
    public void startFeedbackActivity(Context context, ArrayList<DeviceBean> mLinkedDevicesList) {
        AgriFeedBackActivity.startFeedbackActivity(context,mLinkedDevicesList);
    }

    @Override
    public void startFeedbackAddAty(Activity activity, ArrayList<DeviceBean> mLinkedDevicesList, boolean isFromLogout) {
        AgriFeedbackAddActivity.startFeedbackAddAty(activity, mLinkedDevicesList,isFromLogout);
    }

    @Override
    public void startQuestionPage(Context context) {
        // Unlike the other starters, this one builds the intent here and starts it straight from
        // the given context.
        Intent intent = new Intent(context, QuestionActivity.class);
        context.startActivity(intent);
    }

}
