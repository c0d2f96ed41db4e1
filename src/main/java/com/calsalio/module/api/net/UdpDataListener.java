/*
 * Called with UdpSDKDataBean objects for a port registered through UdpConnection.listen.
 */
package com.calsalio.module.api.net;

import com.calsalio.module.bean.UdpSDKDataBean;

public interface UdpDataListener {
    void onDataReceived(UdpSDKDataBean sdkDataBean);
}
