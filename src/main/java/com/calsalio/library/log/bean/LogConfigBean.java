/*
 * Serializable holder for log settings: a session length in seconds, a channel id and a debug
 * switch, with plain getters and setters and a toString that lists all three.
 */
package com.calsalio.library.log.bean;

import java.io.Serializable;

/**
 * 日志配置
 */
public class LogConfigBean implements Serializable{
    private int sessionSecond;
    private int channelId;
    private boolean debug;
    /**
     * Leaves every field at its default: 0, 0 and false.
     */
    public LogConfigBean() {
    }

    /**
     * channelId stays 0 here until setChannelId is called.
     */
    public LogConfigBean(int sessionSecond, boolean debug) {
        this.sessionSecond = sessionSecond;
        this.debug = debug;
    }

    public int getChannelId() {
        return channelId;
    }

    public int getSessionSecond() {
        return sessionSecond;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setSessionSecond(int sessionSecond) {
        this.sessionSecond = sessionSecond;
    }

    @Override
    public String toString() {
        return "LogConfigBean{" +
                "sessionSecond=" + sessionSecond +
                ", channelId=" + channelId +
                ", debug=" + debug +
                '}';
    }
}
