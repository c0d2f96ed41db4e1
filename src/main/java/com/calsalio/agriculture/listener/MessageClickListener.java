package com.calsalio.agriculture.listener;

import android.view.View;

import com.hyphenate.chat.EMMessage;

/**
 * 消息点击监听
 */
public interface MessageClickListener {

    /**
     * 消息重发
     *
     * @param view
     * @param message
     */
    void onResendClick(View view, EMMessage message);
    /**
     * 消息气泡被点击
     * @param v
     * @param message
     */
    void onBubbleClick(View v,EMMessage message);

}
