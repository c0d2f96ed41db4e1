/*
 * Application lifecycle hook that registers LogSDK as a tracker and starts Hetlogmanager when the
 * app is created, then stops its statistics timer when the app terminates. An optional
 * LogConfigBean overrides the default session length, channel and debug flag before any of them
 * are applied.
 */
package com.calsalio.hetlogmanagersdk;

import android.app.Application;

import com.calsalio.library.log.bean.LogConfigBean;
import com.calsalio.log.Logc;
import com.calsalio.sdk.LibraryService;
import com.calsalio.sdk.LifeCycle;

public class LogManagerLifeCycle implements LifeCycle {
    private LogConfigBean logConfig;
    /**
     * Public and static, so the channel taken from the config in onCreate is visible elsewhere;
     * without a config it stays 2.
     */
    public static int channelId = 2;
    private Integer sessionSecond = 30;
    private boolean debugMode = true;
    public LogManagerLifeCycle(LogConfigBean logConfig){
        this.logConfig = logConfig;
    }

    public LogManagerLifeCycle(){
    }
    @Override
    public void onCreate(Application application) {
        //日志拉取sdk注册
        LibraryService.registerClass(LogSDK.class);
        if(logConfig != null) {
            sessionSecond = logConfig.getSessionSecond();
            channelId = logConfig.getChannelId();
            debugMode = logConfig.isDebug();
        }
        //日志级别设置
        Logc.debug = debugMode;
        //日志埋点框架初始化
        Hetlogmanager.getInstance().setSessionContinueSecond(sessionSecond);
        // Session length and channel are set before init, so they are in place when statistics
        // start.
        Hetlogmanager.getInstance().setChannelId(channelId);
        Hetlogmanager.getInstance().init(application);

    }

    @Override
    public void onTerminate() {
        Hetlogmanager.getInstance().stop();
    }
}
