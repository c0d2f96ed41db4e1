/*
 * Shows an H5 page without device control: initControlData and send are empty, so nothing is set
 * up and data from the page is dropped. The lifecycle overrides only call the base class. The only
 * behaviour of its own is onRightClick, which opens clazzRightClick when set and otherwise opens
 * the detail screen found by class name.
 */
package com.calsalio.h5.sdk.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calsalio.h5.sdk.base.H5CommonBaseControlActivity;
import com.calsalio.h5.sdk.bean.H5PackParamBean;
import com.calsalio.h5.sdk.biz.HetH5SdkBaseManager;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.log.Logc;

public class H5ComMsgActivity extends H5CommonBaseControlActivity {

    private final String logTag = HetH5SdkBaseManager.logTagPrefix + H5ComMsgActivity.class.getSimpleName();

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start this screen; the extra key must
     * match the reader's string exactly.
     */
    public static void start(Context context, H5PackParamBean packParamBean) {
        Intent intent = new Intent(context, H5ComMsgActivity.class);
        intent.putExtra("HH5_PACK_PARAM_BEAN= ", packParamBean);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void initControlData() {

    }

    @Override
    protected void send(String json, IMethodCallBack methodCallBack) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * ActivityNotFoundException is caught only when opening the custom page, and
     * ClassNotFoundException only for the name lookup; both are just logged.
     */
    @Override
    public void onRightClick() {
        if (clazzRightClick != null) {
            Intent statisticsActivityIntent = new Intent(this, clazzRightClick);
            statisticsActivityIntent.putExtra("DeviceBean", deviceBean);
            try {
                startActivity(statisticsActivityIntent);
            } catch (ActivityNotFoundException e) {
                Logc.exception(logTag, e);
            }
        } else {
            try {
                Class<?> deviceDetailActivity = Class.forName("com.calsalio.device.ui.DeviceDetailActivity");
                Intent statisticsActivityIntent = new Intent(this, deviceDetailActivity);
                statisticsActivityIntent.putExtra("DeviceBean", deviceBean);
                startActivity(statisticsActivityIntent);
            } catch (ClassNotFoundException e) {
                Logc.exception(logTag, e);
            }
        }
    }
}
