/*
 * Base for a configuration flow whose subclass supplies connect and a permission-result handler.
 * onModuleConfig gathers the request, connection and response APIs from the inherited moduleApi,
 * keeps the activity, listener and bean, then hands off to startConfig. onModuleConnect stores the
 * register listener and calls connect. onDestroy closes the UDP listener on the main thread and
 * then releases.
 */
package com.calsalio.module.impl;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.calsalio.module.api.NetWorkApi;
import com.calsalio.module.api.net.HttpResponseListener;
import com.calsalio.module.api.net.UdpConnection;
import com.calsalio.module.api.net.UdpEventListener;
import com.calsalio.module.base.BaseModuleFactory;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.callback.ResultCallback;
import com.calsalio.module.callback.StatusCallback;
import com.calsalio.module.util.Logc;

public abstract class BleModuleConfigFactory extends BaseModuleFactory {
    protected HttpResponseListener httpApi;
    protected UdpEventListener socketUdpApi;
    protected UdpConnection udpSDK;
    protected ResultCallback onModuleRegisterListener;
    protected StatusCallback onModuleConfigListener;
    protected ModuleBean moduleBean;
    protected Activity activity;


    @Override
    public int onModuleConfig(Activity activity, Object object, StatusCallback onModuleConfigListener) {
        this.onModuleConfigListener = onModuleConfigListener;
        this.activity = activity;
        // These APIs are refreshed only when moduleApi is a NetWorkApi; otherwise the fields keep
        // their earlier values or null.
        if(moduleApi!=null &&moduleApi instanceof NetWorkApi){
            NetWorkApi netWorkApi = (NetWorkApi) moduleApi;
            socketUdpApi = netWorkApi.getRequestApi();
            udpSDK = netWorkApi.getConnectionApi();
            httpApi = (HttpResponseListener)netWorkApi.getResponseListener();
            if(httpApi==null){
               Logc.error("httpApi is null");
            }
        }
        // Listener and activity are already stored when this returns 1 for null. A non-ModuleBean
        // is still passed to startConfig, and moduleBean keeps its previous value.
        if (object == null)return 1;
        if(object instanceof ModuleBean){
            moduleBean = (ModuleBean) object;
        }
        return startConfig(activity,object);
    }

    @Override
    public int onModuleConnect(Object object, ResultCallback onModuleRegisterListener) {
        this.onModuleRegisterListener = onModuleRegisterListener;
        if (object == null)return 1;
        if(object instanceof ModuleBean){
            moduleBean = (ModuleBean) object;
            return connect(moduleBean);
        }
        return 2;
    }

    @Override
    public void onDestroy(){
        // The close is queued on the main looper, so when called on the main thread it runs after
        // release returns. The null check reads socketUdpApi at that later time.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if(socketUdpApi!=null)
                socketUdpApi.onClose();
            }
        });

        release();
    }

    protected abstract int connect(ModuleBean object);

    public abstract void onBlePermissionResult(int requestCode, String permission);


    @Override
    public void onStopConfig() {
        stopConfig();
    }

}
