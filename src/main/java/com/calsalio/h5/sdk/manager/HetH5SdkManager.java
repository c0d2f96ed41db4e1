/*
 * Process-wide entry point for the H5 plugin SDK: a lazily created singleton whose methods forward
 * to other singletons. HetH5SdkBaseManager does init, WebviewCacheManager handles cache settings,
 * AppJsNativeManager takes the location interface and H5PlugManager loads a device page. Apart
 * from the instance it holds no state.
 */
package com.calsalio.h5.sdk.manager;

import android.content.Context;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.h5.sdk.biz.H5DownloadHandler;
import com.calsalio.h5.sdk.biz.H5PlugManager;
import com.calsalio.h5.sdk.biz.HetH5SdkBaseManager;
import com.calsalio.h5.sdk.biz.WebviewCacheManager;
import com.calsalio.h5.sdk.callback.IUserLocationInterface;

/**
 * h5Plug初始化总控
 */
public class HetH5SdkManager{
    public static String COMMON_TAG="heth5sdk";
    private final String TAG = COMMON_TAG+ HetH5SdkBaseManager.class.getSimpleName();
    private static HetH5SdkManager instance;

    /**
     * Checks for null twice, outside and inside a lock on HetH5SdkBaseManager.class, so the lock
     * is taken only while no instance exists yet.
     */
    public static HetH5SdkManager getInstance() {
        if (instance == null) {
            synchronized (HetH5SdkBaseManager.class) {
                if (instance == null) {
                    instance = new HetH5SdkManager ();
                }
            }
        }
        return instance;
    }
    private HetH5SdkManager(){}
    /**
     * @desc h5插件初始化
     *
     * @param mContext
     * @param appSign
     */
    public void inith5Sdk(Context mContext,String appSign)  {
         HetH5SdkBaseManager.getInstance ().init(mContext,appSign);
    }
    /**
     * @desc 设置WebView缓存
     *
     * @param isCache 设置开启缓存存储
     */
    public void setWebviewCache(boolean isCache){
        // HtmlFiveManager reads this flag when it sets up a WebView, so the flag has to be set
        // before that manager is built to affect it.
        WebviewCacheManager.getInstance ().setCacheEnabled(isCache);
    }
    /**
     * @desc 清除Webview缓存
     */
    public void clearCache(Context mContext){WebviewCacheManager.getInstance ().clearCache(mContext);}

    /**
     * @desc 用户所在城市信息
     *
     * @param iUserLocationInterface
     */
    public void setUserLocation(IUserLocationInterface iUserLocationInterface){
        AppJsNativeManager.getInstance ().setUserLocationInterface(iUserLocationInterface);
    }

    /**
     * @desc 加载设备配置页面
     *
     * @param mContext
     * @param deviceBean
     */
    public void getH5Plug(Context mContext, DeviceBean deviceBean){
        H5PlugManager.getInstance ().loadDevicePage(mContext,deviceBean);
    }

    public void getH5Plug(Context mContext, DeviceBean deviceBean, H5DownloadHandler onH5DownloadListener){

    }


}
