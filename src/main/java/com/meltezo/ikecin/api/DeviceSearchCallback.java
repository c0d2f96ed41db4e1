/*
 * Reports each device found during a search, or an error code with message.
 */
package com.meltezo.ikecin.api;

import com.meltezo.ikecin.bean.IkecinUdpDataBean;

public interface DeviceSearchCallback {

    public void onDeviceFound(IkecinUdpDataBean ikecinUdpDataBean);

    public void onError(int errorCode,String message);
}
