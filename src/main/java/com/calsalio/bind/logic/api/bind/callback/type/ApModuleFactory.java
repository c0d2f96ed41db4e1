/*
 * Contract for access-point configuration. init hands over the device, a discovery listener, a
 * context and an extra object. switchRouter then binds a chosen device, and release frees what
 * init set up.
 */
package com.calsalio.bind.logic.api.bind.callback.type;

import android.content.Context;

import com.calsalio.bind.logic.api.bind.callback.BaseFactory;
import com.calsalio.bind.logic.api.bind.callback.IBindStatusCallback;
import com.calsalio.bind.logic.api.bind.callback.IDeviceDiscover;

public interface ApModuleFactory<T> extends BaseFactory {

    boolean init(T data, IDeviceDiscover<T> iDeviceDiscover, Context context, Object object) throws Exception;
    /**
     * 统一接口进行切换路由器
     * @param iBindStatusCallback
     * @param deviceBean
     */
    void switchRouter(IBindStatusCallback<T> iBindStatusCallback, T deviceBean);
    void release();
}
