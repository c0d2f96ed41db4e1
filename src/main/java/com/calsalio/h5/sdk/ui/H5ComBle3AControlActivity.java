package com.calsalio.h5.sdk.ui;

import android.content.Context;
import android.content.Intent;

import com.calsalio.h5.sdk.bean.H5PackParamBean;

/**
 * Control page of a BLE "3A" device (real-time data, device time, history over BLE) opened from
 * a downloaded H5 package. The BLE work is that of H5ComBle3AControlActivityV5X
 * (BleControlDelegate); subclasses adjust the web view in initData before the page loads.
 */
public class H5ComBle3AControlActivity extends H5ComBle3AControlActivityV5X {

    /**
     * Opens the page for the package's device and URL; the extra key (with its trailing "= ") is
     * the one H5CommonBaseControlActivity.initData reads.
     */
    public static void openBle3AControl(Context context, H5PackParamBean h5PackParamBean) {
        Intent intent = new Intent(context, H5ComBle3AControlActivity.class);
        intent.putExtra("HH5_PACK_PARAM_BEAN= ", h5PackParamBean);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
