/*
 * Plain data holder for one log record, filled field by field through setters and read back
 * through getters, with toString dumping every field for console or debug output. It does no
 * validation, so any setter accepts null or empty values and nothing is required before a getter
 * is called. Every one of its fifteen fields has exactly one getter and one setter.
 */
package com.calsalio.log;

/**
 * <p>
 * desc   : 日志记录信息
 */
public class HetLogBean {
    private String name;

    /**
     * 日志内容
     */
    private String msg;

    /**
     * Primitive field, so it reads 0 until setTag is called; it cannot hold null like the String
     * fields.
     */
    private int tag;
    private String tp;
    private String exception;
    private String traceLog;
    private String imei;
    /**
     * 日志记录的时间
     */
    private long time;

    private String appversion;
    private String bundleId;
    private String device;
    private String system;
    private String appId;
    private String platform;
    private String channelId;

    /**
     * Stores the value as given; no range is checked.
     */
    public void setTag(int tag) {
        this.tag = tag;
    }

    /**
     * Takes whatever long is passed; the unit is not enforced here.
     */
    public void setTime(long time) {
        this.time = time;
    }

    public void setTp(String tp) {
        this.tp = tp;
    }

    public void setTraceLog(String traceLog) {
        this.traceLog = traceLog;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppversion() {
        return appversion;
    }

    public String getBundleId() {
        return bundleId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getDevice() {
        return device;
    }

    public String getException() {
        return exception;
    }

    public String getImei() {
        return imei;
    }

    public String getMsg() {
        return msg;
    }

    public String getName() {
        return name;
    }

    public String getPlatform() {
        return platform;
    }

    public String getSystem() {
        return system;
    }

    public int getTag() {
        return tag;
    }

    public long getTime() {
        return time;
    }

    public String getTp() {
        return tp;
    }

    public String getTraceLog() {
        return traceLog;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppversion(String appversion) {
        this.appversion = appversion;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setException(String exception) {
        this.exception = exception;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    /**
     * Replaces the message outright; passing null clears it, and toString then prints msg='null'.
     */
    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    @Override
    public String toString() {
        // Quotes are added around each String field but not around tag or time, so a blank record
        // prints name='null', tag=0, time=0 and so on. A null field becomes the text null inside
        // the quotes rather than being left out, which keeps the output's shape the same for every
        // record.
        return "HetLogBean{" +
                "name='" + name + '\'' +
                ", msg='" + msg + '\'' +
                ", tag=" + tag +
                ", tp='" + tp + '\'' +
                ", exception='" + exception + '\'' +
                ", traceLog='" + traceLog + '\'' +
                ", imei='" + imei + '\'' +
                ", time=" + time +
                ", appversion='" + appversion + '\'' +
                ", bundleId='" + bundleId + '\'' +
                ", device='" + device + '\'' +
                ", system='" + system + '\'' +
                ", appId='" + appId + '\'' +
                ", platform='" + platform + '\'' +
                ", channelId='" + channelId + '\'' +
                '}';
    }
}
