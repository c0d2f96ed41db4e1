/*
 * Contract for a module that discovers devices through the callback given to init, receives router
 * credentials, and moves a chosen device onto the router.
 */
package com.calsalio.bind.logic.api.bind.modules.hybird;

import android.content.Context;

import com.calsalio.bind.logic.api.bind.callback.BaseFactory;
import com.calsalio.bind.logic.api.bind.callback.IBindStatusCallback;
import com.calsalio.bind.logic.api.bind.callback.IDeviceDiscover;

public interface HybirdModuleFactory<T> extends BaseFactory {



    /**
     * @param bindBean  待绑定的设备
     * @param discover  扫描设备的回调
     * @param context   上下文
     * @param exxtNsid  附加信息，可为null
     * @return 暂时false
     */
    boolean init(T bindBean, IDeviceDiscover<T> discover, Context context, Object exxtNsid) throws Exception;

    /**
     * True once discovery has taken the AP path; BybirdModuleImpl sets it when it reports devices
     * and clears it in release.
     */
    boolean isAp();

    void release();

    void setSSID(String ssid);

    void setSSIDPassword(String password);


    void switchRouter(IBindStatusCallback<T> callBack, T data);

}
