package com.calsalio.ap.sdk.help;

import android.content.Context;

import java.io.Serializable;

/**
 * Serializable, so an anonymous implementation also captures its enclosing instance.
 */
public interface OnApConnectListener extends Serializable {

    /**
     * 连接热点失败时回调
     * @param context
     * @param ssid
     * @param pswd
     */
    boolean onApConnectFailed(Context context, String ssid, String pswd);

    /**
     * 连接AP成功
     * @param addr ip地址
     */
    void onApConnected(String addr);

    /**
     * 状态变化
     * @param state 状态
     * @param tag 信息
     */
    void onApConnState(int state, String tag);

    /**
     * 获取热点连接次数
     * @return 连接次数
     */
    int getApConnectCount();
}
