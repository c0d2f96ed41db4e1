/*
 * Maps the ListenerRegistry calls onto H5DownManager, one manager call each. removeListener
 * restarts the download with the given listener, addListener loads the common and device plugins
 * for a device, registerListener updates a given plugin, and release clears every listener.
 */
package com.calsalio.h5.sdk;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.h5.sdk.bean.DevPluginBean;
import com.calsalio.h5.sdk.down.H5DownManager;
import com.calsalio.h5.sdk.down.callback.OnPlugDownloadListener;
import com.calsalio.library.h5.ListenerRegistry;

/**
 * HFive 下载支持类
 *
 */
 public class HFiveDownSDK  implements ListenerRegistry<DeviceBean, DevPluginBean, OnPlugDownloadListener>{

    @Override
    public  void removeListener(OnPlugDownloadListener onPlugDownloadListener){
        // Passes the listener to restartDownload rather than detaching it.
        H5DownManager.getInstance().restartDownload(onPlugDownloadListener);
    }

    @Override
    public  void addListener(DeviceBean deviceBean, OnPlugDownloadListener onPlugDownloadListener){
        H5DownManager.getInstance().loadCommAndDevFirst(deviceBean,onPlugDownloadListener);
    }

    @Override
    public  void registerListener(DevPluginBean devPluginBean, OnPlugDownloadListener onPlugDownloadListener){
        H5DownManager.getInstance().updateDevPlugin(devPluginBean,onPlugDownloadListener);
    }

    @Override
    public  void release(){
        H5DownManager.getInstance().clearListeners();
    }

}
