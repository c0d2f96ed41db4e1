/*
 * Callback handlers that open the settings screens. onAppend and onFinish open
 * FeedbackAddActivity, and onFinish also passes hasNewProblem. onRefresh opens HetSettingActivity,
 * and onLoad does the same with a skin-change flag.
 */
package com.calsalio.hetsettingsdk;

import android.app.Activity;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.hetsettingsdk.bean.ShareAppBean;
import com.calsalio.hetsettingsdk.ui.activity.HetSettingActivity;
import com.calsalio.hetsettingsdk.ui.activity.feedback.FeedbackAddActivity;
import com.calsalio.library.j.ListCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * setting模块路由
 */
public class SettingSDK implements ListCallback<ShareAppBean, DeviceBean> {

    @Override
    public void onAppend(Activity activity, List<DeviceBean> list, boolean isOpen) {
        // The list is cast to ArrayList, so callers must pass an ArrayList instance or the cast
        // throws ClassCastException; the same holds in onFinish.
        FeedbackAddActivity.startFeedbackAddAty(activity, (ArrayList) list, isOpen);
    }

    @Override
    public void onFinish(Activity activity, List<DeviceBean> list, boolean hasNewProblem, boolean isOpen) {
        FeedbackAddActivity.startFeedbackAddAty(activity, (ArrayList) list, hasNewProblem, isOpen);
    }
    @Override
    public void onRefresh(Activity activity, ShareAppBean appVo, boolean isOpen, List<DeviceBean> devVos) {
        HetSettingActivity.launch(activity, appVo, isOpen, devVos);
    }


    @Override
    public void onLoad(Activity activity, ShareAppBean appVo, boolean isOpen, List<DeviceBean> devVos, boolean isChangeSkin) {
        // Differs from onRefresh only by forwarding isChangeSkin through launchWithSkin.
        HetSettingActivity.launchWithSkin(activity, appVo, isOpen, devVos, isChangeSkin);
    }


}
