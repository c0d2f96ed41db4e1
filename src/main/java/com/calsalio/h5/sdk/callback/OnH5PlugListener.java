/*
 * Turns plugin download outcomes into H5ActionCallback events: a successful download bean is
 * wrapped in an HFiveSDK navigator and passed to onLoaded, while failures go to onError with their
 * code and message.
 */
package com.calsalio.h5.sdk.callback;

import android.content.Context;

import com.calsalio.h5.sdk.down.bean.H5DownBean;
import com.calsalio.h5.sdk.down.callback.OnPlugDownloadListener;
import com.calsalio.library.h5.DeviceNavigator;
import com.calsalio.library.hfive.callback.H5ActionCallback;

public class OnH5PlugListener extends OnPlugDownloadListener {

    public OnH5PlugListener(Context context) {
        super(context);
    }

    public OnH5PlugListener(H5ActionCallback onHFiveDownListener) {
        super(onHFiveDownListener);
    }

    @Override
    protected void onFailed(int errCode, String errMsg) {
        // A null action callback makes the failure silent instead of throwing.
        if (onHFiveDownListener != null)
            onHFiveDownListener.onError(errCode, errMsg);
    }

    @Override
    protected void onSucess(H5DownBean h5DownBean) {
        onSucess(new HFiveSDK(context, h5DownBean));
    }

    /**
     * Can also be called directly to deliver an already built navigator; it too skips a null
     * callback.
     */
    protected void onSucess(DeviceNavigator device) {
        if (onHFiveDownListener != null)
            onHFiveDownListener.onLoaded(device);
    }

}
