/*
 * Opens the Wi-Fi control web page in a new task with the given parameter bean, enabling WebView
 * file access before the inherited initialization.
 */
package com.calsalio.agriculture.h5;

import android.content.Context;
import android.content.Intent;

import com.calsalio.h5.sdk.bean.H5PackParamBean;
import com.calsalio.h5.sdk.ui.H5ComWifiControlActivity;

public class DVH5ComWifiControlActivity extends H5ComWifiControlActivity {

    public static void openWifiControl(Context context, H5PackParamBean h5PackParamBean) {
        Intent intent = new Intent(context, DVH5ComWifiControlActivity.class);
        // Uses the same extra key string as the other launchers in this package; change it in
        // every launcher or none.
        intent.putExtra("HH5_PACK_PARAM_BEAN= ", h5PackParamBean);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void initData() {
        mWebView.getSettings().setAllowFileAccess(true);
        super.initData();
    }
}
