/*
 * Abstract connection callback with two tunable limits: a timeout (10 by default) and a maximum AP
 * connection count (15 by default). Flags record whether either limit has fired and whether a
 * router connection should follow (true by default). Subclasses implement the start, success and
 * timeout notifications and two checks. The flags change only through their setters, so whatever
 * drives the connection must set them.
 */
package com.calsalio.ap.sdk.help;

import android.content.Context;

public abstract class NetWorkConnectListener {
    //超时时间
    private int timeout = 10;
    //超时是否触发
    private boolean timeoutTriggered = false;
    //热点数是否超过最大值
    private boolean connApCountTriggered = false;
    //是否连接路由器
    private boolean connRouter = true;
    //最大连接热点数
    private int connApCount = 15;

    public int getConnApCount() {
        return connApCount;
    }

    public int getTimeout() {
        return timeout;
    }

    public boolean isConnRouter() {
        return connRouter;
    }

    public boolean isTimeoutTriggered() {
        return timeoutTriggered;
    }

    public boolean isConnApCountTriggered() {
        return connApCountTriggered;
    }

    public void setConnApCount(int connApCount) {
        this.connApCount = connApCount;
    }

    public void setConnRouter(boolean connRouter) {
        this.connRouter = connRouter;
    }

    public void setConnApCountTriggered(boolean connApCountTriggered) {
        this.connApCountTriggered = connApCountTriggered;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setTimeoutTriggered(boolean timeoutTriggered) {
        this.timeoutTriggered = timeoutTriggered;
    }

    public NetWorkConnectListener() {

    }

    public NetWorkConnectListener(int timeout) {
        this.timeout = timeout;
    }

    /**
     * Sets both limits. The one-argument form changes only the timeout, and the no-argument form
     * keeps both defaults.
     */
    public NetWorkConnectListener(int timeout, int connApCount) {
        this.timeout = timeout;
        this.connApCount = connApCount;
    }

    public abstract void onConnectStart(Context context);

    public abstract void onConnectSuccess(Context context);

    public abstract void onConnectTimeout(Context context);

    public abstract boolean checkConnectCount(Context context);

    public abstract boolean checkApSsid(Context context, String ssid);
}
