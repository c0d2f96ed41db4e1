/*
 * Launches the BLE control web page in a new task, carrying the given parameter bean, and turns on
 * WebView file access before the inherited setup runs.
 */
package com.calsalio.agriculture.h5;

import android.content.Context;
import android.content.Intent;

import com.calsalio.h5.sdk.bean.H5PackParamBean;
import com.calsalio.h5.sdk.ui.H5ComBle3AControlActivity;

public class DVH5ComBle3AControlActivity extends H5ComBle3AControlActivity {

    public static void startBle3AControlActivity(Context context, H5PackParamBean h5PackParamBean) {
        Intent intent = new Intent(context, DVH5ComBle3AControlActivity.class);
        intent.putExtra("HH5_PACK_PARAM_BEAN= ", h5PackParamBean);
        // NEW_TASK lets callers start this page from a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void initData() {
        mWebView.getSettings().setAllowFileAccess(true);
        super.initData();
    }


}
