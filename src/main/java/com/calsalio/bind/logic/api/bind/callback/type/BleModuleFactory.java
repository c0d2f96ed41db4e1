/*
 * Contract for BLE configuration. initBle supplies the device, the discovery listener and a
 * context, and connect binds a chosen device and reports through a status callback.
 */
package com.calsalio.bind.logic.api.bind.callback.type;

import android.content.Context;

import com.calsalio.bind.logic.api.bind.callback.BaseFactory;
import com.calsalio.bind.logic.api.bind.callback.IBindStatusCallback;
import com.calsalio.bind.logic.api.bind.callback.IDeviceDiscover;

public interface BleModuleFactory<T> extends BaseFactory{
    boolean initBle(T data, IDeviceDiscover<T> iDeviceDiscover, Context context) throws Exception;
    void connect(IBindStatusCallback<T> iBindStatusCallback, T deviceBean);
}
