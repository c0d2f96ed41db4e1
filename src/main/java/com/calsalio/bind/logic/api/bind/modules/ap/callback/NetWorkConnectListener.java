/*
 * Abstract listener for the Wi-Fi connection flow: subclasses handle device-AP timeouts, network
 * timeouts, device configuration completion and a successful network connection. It also carries
 * tunable limits, a timeout defaulting to 10 and an AP connect count defaulting to 15, which can
 * be set through the constructors or the setters. The two trigger flags are plain state;
 * WiFiHelper clears the connect-count flag after every connect step.
 */
package com.calsalio.bind.logic.api.bind.modules.ap.callback;

import android.content.Context;

/**
 * 网络连接超时监听器
 */
public abstract class NetWorkConnectListener {
    public abstract boolean onConnDeviceApTimeout(Context ctx, String deviceMac);

    public abstract void onNetworkConnTimeout(Context ctx);

    public abstract void onDeviceConfigComplete(Context ctx);

    public abstract void onNetworkConnected(Context ctx);

    private int timeout = 10;//网络连接超时
    private boolean isTimeoutTrigger = false;
    private boolean isconnApCountTrigger = false;
    private int connApCount = 15;

    public int getConnApCount() {
        return connApCount;
    }

    public int getTimeout() {
        return timeout;
    }

    public boolean isconnApCountTrigger() {
        return this.isconnApCountTrigger;
    }

    public boolean isTimeoutTrigger() {
        return isTimeoutTrigger;
    }

    public void setConnApCount(int connApCount) {
        this.connApCount = connApCount;
    }

    public void setIsconnApCountTrigger(boolean isconnApCountTrigger) {
        this.isconnApCountTrigger = isconnApCountTrigger;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setTimeoutTrigger(boolean isTimeoutTrigger) {
        this.isTimeoutTrigger = isTimeoutTrigger;
    }

    public NetWorkConnectListener() {

    }

    public NetWorkConnectListener(int timeout) {
        this.timeout = timeout;
    }

    public NetWorkConnectListener(int timeout, int connApCount) {
        this.timeout = timeout;
        this.connApCount = connApCount;
    }
}
