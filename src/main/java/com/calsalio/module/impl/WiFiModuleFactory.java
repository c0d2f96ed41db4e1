/*
 * Base for factories that learn a device's address from UDP replies. onModuleConfig takes the
 * request and response APIs from moduleApi when it is a NetWorkApi, stores the activity, listener
 * and bean, and calls startConfig; onModuleConnect calls startRegister. As the UdpCodec, decode
 * runs each received object through the subclass's matchDevice. On a match it copies ip, port, MAC
 * and the protocol bytes into the stored bean. onDestroy and onStopConfig forward to release and
 * stopConfig.
 */
package com.calsalio.module.impl;

import android.app.Activity;

import com.calsalio.module.api.NetWorkApi;
import com.calsalio.module.api.net.HttpResponseListener;
import com.calsalio.module.api.net.UdpCodec;
import com.calsalio.module.api.net.UdpEventListener;
import com.calsalio.module.base.BaseModuleFactory;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.callback.ResultCallback;
import com.calsalio.module.callback.StatusCallback;
import com.calsalio.module.util.Logc;

public abstract class WiFiModuleFactory extends BaseModuleFactory implements UdpCodec {

    protected HttpResponseListener httpApi;
    protected UdpEventListener socketUdpApi;
    protected ResultCallback onModuleRegisterListener;
    protected StatusCallback onModuleConfigListener;
    protected ModuleBean moduleBean;
    protected Activity activity;

    /**
     * 配网开始
     *
     * @param activity            activity页面
     * @param object          配网数据实体类 {@link ModuleBean}
     * @param onModuleConfigListener  配网监听回调
     * @return 传入对象为空返回1，否则返回startConfig的结果
     */
    @Override
    public int onModuleConfig(Activity activity, Object object, StatusCallback onModuleConfigListener) {
        // Listener and activity are saved before the null check, so they are replaced even when
        // the call returns 1.
        this.onModuleConfigListener = onModuleConfigListener;
        this.activity = activity;
        if(moduleApi!=null &&moduleApi instanceof NetWorkApi){
            NetWorkApi netWorkApi = (NetWorkApi) moduleApi;
            socketUdpApi = netWorkApi.getRequestApi();
            httpApi = (HttpResponseListener)netWorkApi.getResponseListener();
            if(httpApi==null){
               Logc.error("httpApi is null");
            }
        }
        if (object == null)return 1;
        // A non-ModuleBean still reaches startConfig, which leaves the subclass to reject it;
        // SmartLinkModuleFactory returns 2 in that case.
        if(object instanceof ModuleBean){
            moduleBean = (ModuleBean) object;
        }
        return startConfig(this.activity,object);
    }

    /**
     * 模块注册接口启动
     *
     * @param object           参数：{@link ModuleBean} 实体类
     * @param onModuleRegisterListener 注册回调
     * @return 传入对象为空返回1，不是{@link ModuleBean}返回2，否则返回startRegister的结果
     */
    @Override
    public int onModuleConnect(Object object, ResultCallback onModuleRegisterListener) {
        this.onModuleRegisterListener = onModuleRegisterListener;
        if (object == null)return 1;
        if(object instanceof ModuleBean){
            moduleBean = (ModuleBean) object;
            return startRegister(moduleBean);
        }
        return 2;
    }

    @Override
    public void onDestroy() {
        release();
    }

    @Override
    public void onStopConfig() {
        stopConfig();
    }

    /**
     * Receives the same bean that onModuleConnect has just stored in moduleBean.
     */
    protected abstract int startRegister(Object object);

    protected abstract boolean matchDevice(Object data);

    @Override
    public void decode(Object object) {
        // matchDevice decides whether the object is this device and may have side effects such as
        // notifying the listener. The copy below is skipped if onModuleConfig or onModuleConnect
        // never stored a bean.
        if(matchDevice(object)){
            if(object instanceof ModuleBean){
                ModuleBean moduleBean = (ModuleBean) object;
                if(this.moduleBean!=null){
                    this.moduleBean.setIp(moduleBean.getIp());
                    this.moduleBean.setPort(moduleBean.getPort());
                    this.moduleBean.setDevMacAddr(moduleBean.getDevMacAddr());
                    this.moduleBean.setProtocolHead(moduleBean.getProtocolHead());
                    this.moduleBean.setProtocolVersion(moduleBean.getProtocolVersion());
                }
            }
        }
    }

    @Override
    public int getInterval() {
        return 0;
    }

}
