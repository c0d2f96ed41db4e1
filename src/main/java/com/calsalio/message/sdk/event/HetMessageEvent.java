/*
 * Holds the string names of four message-module events, each a distinct value sharing a common
 * prefix, with no logic of its own.
 */
package com.calsalio.message.sdk.event;

public class HetMessageEvent {
    /**
     * 获取设备详情
     */
    public static final String EVENT_GET_DEVICE_DETAIL = "het_event_msg_get_device_detail";
    /**
     * 获取消息首页信息
     */
    public static final String EVENT_GET_MAIN_LIST = "het_event_msg_get_main_list";
    /**
     * 消息类型通知
     */
    public static final String EVENT_MAIN_MSG_TYPE = "het_event_main_msg_type";

    /**
     * 成功接受设备邀请请求
     */
    public static final String EVENT_AGREE_DEVICE_INVITE_SUCCESS = "het_event_msg_agree_device_invite_success";
}
