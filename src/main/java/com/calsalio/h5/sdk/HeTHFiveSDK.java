/*
 * Implements H5Loader by wrapping each H5ActionCallback in a new OnH5PlugListener for
 * H5DownManager. setH5Callback restarts the download, and loadH5 loads the common and device
 * plugins for the device.
 */
package com.calsalio.h5.sdk;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.h5.sdk.callback.OnH5PlugListener;
import com.calsalio.h5.sdk.down.H5DownManager;
import com.calsalio.library.h5.H5Loader;
import com.calsalio.library.hfive.callback.H5ActionCallback;

/**
 * HFive 加载部分支持类
 *
 */
 public class HeTHFiveSDK implements H5Loader<DeviceBean>{

    @Override
    public void setH5Callback(H5ActionCallback callback) {
        // A new wrapper is created on every call.
        H5DownManager.getInstance().restartDownload(new OnH5PlugListener(callback));
    }

    @Override
    public void loadH5(DeviceBean deviceBean, H5ActionCallback callback) {
        H5DownManager.getInstance().loadCommAndDevFirst(deviceBean,new OnH5PlugListener(callback));
    }


}
