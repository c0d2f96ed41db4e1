/*
 * Typed contract for a module found over BLE that receives Wi-Fi over that link. The boolean
 * result and throws clause of initBle let an implementation refuse or postpone set-up. connect
 * reports through a callback typed like the product.
 */
package com.calsalio.bind.logic.api.bind.modules.ble_wifi;

import android.content.Context;

import com.calsalio.bind.logic.api.bind.callback.BaseFactory;
import com.calsalio.bind.logic.api.bind.callback.IBindStatusCallback;
import com.calsalio.bind.logic.api.bind.callback.IDeviceDiscover;

/**
 * A module that is found over BLE and given the router's Wi-Fi over that link. initBle must run
 * (and return true) before startConfig; connect then sends the Wi-Fi and reports the bound device.
 */
public interface BleWiFiModuleFactory<T> extends BaseFactory {

    boolean initBle(T data, IDeviceDiscover<T> deviceDiscover, Context context, Object ssidInfo) throws Exception;

    void connect(IBindStatusCallback<T> callback, T deviceBean);
}
