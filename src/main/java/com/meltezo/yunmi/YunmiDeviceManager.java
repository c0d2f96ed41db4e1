/*
 * Declares a device manager's steps: initialize and isInitialized, login, querying devices as a
 * JSON array, and binding a product ID to a reported ClinkDeviceType.
 */
package com.meltezo.yunmi;

import android.content.Context;

public interface YunmiDeviceManager {

    void initialize();

    void login(Context context, StringCallback callback);

    void queryDevices(Context context, JsonArrayCallback callback);

    void bindDevice(Context context, int productID, DeviceTypeCallback callback);

    boolean isInitialized();

    public void setCallback(StringCallback callback);
}
