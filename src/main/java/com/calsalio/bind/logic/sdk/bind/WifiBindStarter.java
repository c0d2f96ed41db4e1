/*
 * Runnable that wifiBindBiz posts 1000 ms later. It requests the bind server config, sends success
 * to ServerInfoHandler and errors to WifiBindErrorHandler, and both read bindLogic and bean from
 * this object.
 */
package com.calsalio.bind.logic.sdk.bind;

import com.calsalio.bind.logic.api.ApiBind;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;

import rx.Subscription;

/**
 * Wi-Fi 绑定的启动器
 */

class WifiBindStarter implements Runnable {

    final AbstractBindLogic bindLogic;
    final DeviceProductBean bean;

    WifiBindStarter(AbstractBindLogic bindLogic, DeviceProductBean bean) {
        this.bindLogic = bindLogic;
        this.bean = bean;
    }

    @Override
    public void run() {
        Subscription s = ApiBind.getInstance()
                .getBindConfig()
                .subscribe(new ServerInfoHandler(this), new WifiBindErrorHandler(this));

        // Tracked so release() can cancel the fetch.
        bindLogic.subscriptions.add(s);//获取绑定服务器信息
    }
}
