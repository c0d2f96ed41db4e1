/*
 * Polling options: config, run, error and UDP data are each on by default, and the poll interval
 * is 5000 ms.
 */
package com.calsalio.device.sdk.bean;

public class DeviceParamBean {
    public boolean supportConfig = true;   //支持设备的配置信息
    public boolean supportRun = true;      //支持设备的运行信息
    public boolean supportError = true;    //支持设备的错误信息
    public boolean supportUdp = true;    //支持设备的UDP通信
    public long interval = 5 * 1000; //轮询时间，默认5s

    public DeviceParamBean() {
    }
}
