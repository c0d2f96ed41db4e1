/*
 * Wraps one downloaded H5 plugin record and a Context as a DeviceNavigator, so callers can open
 * the matching native control screen without knowing which activity class handles it. Each start
 * method reads the record's pack-parameter bean at call time and hands it, with the stored
 * Context, to one activity's static launcher. getDownBean returns the same record unchanged.
 */
package com.calsalio.h5.sdk.callback;

import android.content.Context;

import com.calsalio.h5.sdk.down.bean.H5DownBean;
import com.calsalio.h5.sdk.ui.H5ComBle3AControlActivity;
import com.calsalio.h5.sdk.ui.H5ComGatewayActivity;
import com.calsalio.h5.sdk.ui.H5ComMsgActivity;
import com.calsalio.h5.sdk.ui.H5ComNbControlActivity;
import com.calsalio.h5.sdk.ui.H5ComPollWifiControlActivity;
import com.calsalio.h5.sdk.ui.H5ComWifiControlActivity;
import com.calsalio.h5.sdk.ui.H5ComZigbeeControlActivity;
import com.calsalio.library.h5.DeviceNavigator;

public class HFiveSDK implements DeviceNavigator<H5DownBean> {

    private H5DownBean h5DownBean;
    /**
     * Used as the launch origin for every activity below and held for this object's whole
     * lifetime.
     */
    private Context context;

    /**
     * Both arguments are stored as given; h5DownBean must be non-null before any start method
     * runs, because each one dereferences it.
     */
    public HFiveSDK(Context context, H5DownBean h5DownBean) {
        this.context = context;
        this.h5DownBean = h5DownBean;
    }

    @Override
    public void startBle3AControlActivity() {
        H5ComBle3AControlActivity.openBle3AControl(context, h5DownBean.getPackParamBean());
    }

    @Override
    public void startGatewayActivity() {
        H5ComGatewayActivity.start(context, h5DownBean.getPackParamBean());
    }

    @Override
    public void startMsgActivity() {
        H5ComMsgActivity.start(context, h5DownBean.getPackParamBean());
    }

    @Override
    public void startNBControlActivity() {
        H5ComNbControlActivity.openNbControl(context, h5DownBean.getPackParamBean());
    }

    @Override
    public void startPollWiFiControlActivity() {
        H5ComPollWifiControlActivity.openPollWifiControl(context, h5DownBean.getPackParamBean());
    }

    @Override
    public void startWiFiControlActivity() {
        H5ComWifiControlActivity.openWifiControl(context, h5DownBean.getPackParamBean());
    }

    @Override
    public void startZigbeeControlActivity() {
        H5ComZigbeeControlActivity.launch(context, h5DownBean.getPackParamBean());
    }

    @Override
    public H5DownBean getDownBean() {
        return h5DownBean;
    }
}
