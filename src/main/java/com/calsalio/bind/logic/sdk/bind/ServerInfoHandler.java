/*
 * Success callback of the server-config request started by WifiBindStarter. It chooses which
 * server info the bind logic keeps in serverInfoBean, then runs basicBind for the same bean, or
 * records a reason and reports bindFailed when no server info exists.
 */
package com.calsalio.bind.logic.sdk.bind;

import com.calsalio.basic.AppDelegate;
import com.calsalio.bind.logic.R;
import com.calsalio.bind.logic.api.bind.ModuleManager;
import com.calsalio.bind.logic.bean.ServerInfoBean;

import rx.functions.Action1;

/**
 * 服务信息绑定逻辑处理器
 */
class ServerInfoHandler implements Action1<ServerInfoBean> {

    final WifiBindStarter starter;

    ServerInfoHandler(WifiBindStarter starter) {
        this.starter = starter;
    }

    @Override
    public void call(ServerInfoBean serverInfoBean) {
        // serverBean wins: when the bind logic already holds one, the fetched value is ignored
        // even if it is non-null.
        starter.bindLogic.serverInfoBean = starter.bindLogic.serverBean;
        if (starter.bindLogic.serverInfoBean == null) {
            starter.bindLogic.serverInfoBean = serverInfoBean;
        }

        // startConfigDevice needs this field set later, so the bind goes ahead only when some
        // server info exists.
        if (starter.bindLogic.serverInfoBean != null) {
            starter.bindLogic.basicBind(starter.bean);
        } else {
            if (AppDelegate.getAppContext() != null) {
                String bindStep3 = AppDelegate.getAppContext().getResources().getString(R.string.bind_step_3_failed);
                String exStr = AppDelegate.getAppContext().getResources().getString(R.string.bind_error_server_info);
                ModuleManager.getInstance().setBindFailedReason(bindStep3+exStr);
            }
            starter.bindLogic.bindFailed("get Server Info error");
        }
    }
}
