/*
 * Adapts BaseModuleFactory to a set of abstract hooks: each public lifecycle call forwards to one
 * protected method that a subclass implements. onModuleConfig fetches the QR scanner and
 * permission requester from ModuleApiService and the request and response APIs from moduleApi. It
 * then stores the activity, listener and bean and runs onModuleStartConfig. onModuleConnect stores
 * the register listener and runs onModuleStartRegiter.
 */
package com.calsalio.module.impl;

import android.app.Activity;

import com.calsalio.module.api.ModuleApiService;
import com.calsalio.module.api.NetWorkApi;
import com.calsalio.module.api.net.HttpResponseListener;
import com.calsalio.module.api.net.UdpEventListener;
import com.calsalio.module.api.permission.PermissionRequester;
import com.calsalio.module.api.qr.QrScanner;
import com.calsalio.module.base.BaseModuleFactory;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.callback.ResultCallback;
import com.calsalio.module.callback.StatusCallback;
import com.calsalio.module.util.Logc;

/**
 * 生命周期说明:
 * 1 startConfig(Activity activity,ModuleBean moduleBean)开始配网流程,由onModuleStartConfig实现
 * 2 onModuleConnect开始激活流程,由onModuleStartRegiter(ModuleBean object)实现
 * 3 release()释放模块工厂,由onModuleDestroy()实现
 */
public abstract class ClinkModuleFactory extends BaseModuleFactory<ModuleBean> {

    protected UdpEventListener socketUdpApi;
    protected HttpResponseListener httpApi;
    protected QrScanner qrScanApi;//扫码api
    protected ResultCallback onModuleRegisterListener;
    protected StatusCallback onModuleConfigListener;
    protected ModuleBean moduleBean;
    protected PermissionRequester permissionApi;
    protected Activity activity;

    /**
     * Delegates to getClinkModuleId, so each subclass reports its own id.
     */
    @Override
    public int getModuleId() {
        return getClinkModuleId();
    }

    /**
     * 配网开始
     *
     * @param activity            activity页面
     * @param moduleBean          配网数据实体类 {@link ModuleBean}
     * @param onConfigResultListener  配网监听回调
     * @return 传入对象为空或不是{@link ModuleBean}时返回1，否则返回startConfig的结果
     */
    @Override
    public int onModuleConfig(Activity activity, Object moduleBean, StatusCallback onConfigResultListener) {
        // Fetched from ModuleApiService on every call rather than kept across configurations.
        qrScanApi = ModuleApiService.getModule(QrScanner.class);
        permissionApi = ModuleApiService.getModule(PermissionRequester.class);
        this.onModuleConfigListener = onConfigResultListener;
        this.activity = activity;
        // Only the request and response APIs are read, and only when moduleApi is a NetWorkApi;
        // otherwise both fields keep their earlier values.
        if(moduleApi!=null &&moduleApi instanceof NetWorkApi){
            NetWorkApi netWorkApi = (NetWorkApi) moduleApi;
            socketUdpApi = netWorkApi.getRequestApi();
            httpApi = (HttpResponseListener)netWorkApi.getResponseListener();
            if(httpApi==null){
               Logc.error("httpApi is null");
            }
        }
        // A wrong type is rejected here with 1, while onModuleConnect uses 2, so startConfig only
        // ever receives a ModuleBean.
        if (moduleBean == null)return 1;
        if(!(moduleBean instanceof ModuleBean))return 1;
        this.moduleBean = (ModuleBean) moduleBean;
        return startConfig(this.activity,this.moduleBean);
    }

    /**
     * 模块注册接口启动
     *
     * @param object           参数：{@link ModuleBean} 实体类
     * @param onModuleRegisterListener 注册回调
     * @return 传入对象为空返回1，不是{@link ModuleBean}返回2，否则返回onModuleStartRegiter的结果
     */
    @Override
    public int onModuleConnect(Object object, ResultCallback onModuleRegisterListener) {
        // The listener is stored before the checks, so it replaces the previous one even when the
        // call returns 1 or 2.
        this.onModuleRegisterListener = onModuleRegisterListener;
        if (object == null)return 1;
        if(object instanceof ModuleBean){
            moduleBean = (ModuleBean) object;
            return onModuleStartRegiter(moduleBean);
        }
        return 2;
    }

    @Override
    public void onDestroy() {
        // onDestroy, release and onModuleDestroy form one chain, so a subclass that overrides
        // release without calling super skips onModuleDestroy.
        release();
    }

    @Override
    public void onStopConfig() {
        stopConfig();
    }

    @Override
    public void release() {
        onModuleDestroy();
    }

    /**
     * 停止配网
     */
    @Override
    public void stopConfig() {
        onModuleStopConfig();
    }

    /**
     * 配网实现
     */
    @Override
    public int startConfig(Activity activity, ModuleBean data) {
        return onModuleStartConfig(activity,data);
    }


    protected abstract int getClinkModuleId();

    /**
     * 释放当前配网资源
     */
    protected abstract void onModuleDestroy();

    protected abstract int onModuleStartConfig(Activity activity, ModuleBean data);

    protected abstract void onModuleStopConfig();

    protected abstract int onModuleStartRegiter(ModuleBean object);

    /**
     * Always 0 here; subclasses can override it.
     */
    @Override
    public int getInterval() {
        return 0;
    }

}
