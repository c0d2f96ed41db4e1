/*
 * Event name constants for getting a local URL, with success and failure variants for virtual
 * devices and for plugins; each string equals its own field name.
 */
package com.calsalio.h5.sdk.event;

/**
 * 插件事件
 */
public class HetH5PlugEvent {

    public static final String HET_EVENT_H5_VIRTUAL_GET_LOCAL_URL_SUCCESS = "HET_EVENT_H5_VIRTUAL_GET_LOCAL_URL_SUCCESS";//设备 虚拟设备 获取本地url成功
    public static final String HET_EVENT_H5_VIRTUAL_GET_LOCAL_URL_FAILED = "HET_EVENT_H5_VIRTUAL_GET_LOCAL_URL_FAILED";//设备 虚拟设备 获取本地url失败


    public static final String HET_EVENT_H5_PLUG_GET_LOCAL_URL_SUCCESS = "HET_EVENT_H5_PLUG_GET_LOCAL_URL_SUCCESS";//插件 获取本地url成功
    public static final String HET_EVENT_H5_PLUG_GET_LOCAL_URL_FAILED = "HET_EVENT_H5_PLUG_GET_LOCAL_URL_FAILED";//插件 获取本地url失败

}
