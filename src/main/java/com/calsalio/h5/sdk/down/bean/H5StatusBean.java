/*
 * Serializable status message that carries one plugin download event from
 * H5DownManager.dispatchEvent to the matching OnPlugDownloadListener. The event id selects the
 * listener, mainEvent and subEvent select the handler, and the untyped data field carries a
 * payload whose type depends on the sub-event.
 */
package com.calsalio.h5.sdk.down.bean;

import java.io.Serializable;

/**
 * 插件加载的状态Bean
 */
public class H5StatusBean implements Serializable {
    /**
     * 临时ID
     */
    private Integer eventId;
    /**
     * 大事件
     */
    private int mainEvent;
    /**
     * 子事件
     */
    private int subEvent;

    private String message; //错误信息

    /**
     * OnPlugDownloadListener expects an Integer error code on failure, an H5DownBean on unzip
     * success, a Float or Integer for progress and a DevPluginBean for a new version.
     */
    private Object data; //插件路径信息 | 进度 | 错误ID


    /**
     * No constructor sets eventId, so setEventId must be called before dispatchEvent compares it
     * against the listener keys.
     */
    public H5StatusBean() {
    }

    /**
     * Leaves mainEvent at 0, which OnPlugDownloadListener's switch ignores, so the event has no
     * effect unless setMainEvent is called.
     */
    public H5StatusBean(int subEvent) {
        this.subEvent = subEvent;
    }

    public H5StatusBean(int subEvent, String message) {
        this.subEvent = subEvent;
        this.message = message;
    }

    public H5StatusBean(int mainEvent, int subEvent, String message) {
        this.mainEvent = mainEvent;
        this.subEvent = subEvent;
        this.message = message;
    }

    public H5StatusBean(int subEvent, String message, Object data) {
        this.subEvent = subEvent;
        this.message = message;
        this.data = data;
    }

    /**
     * Because data is typed Object, a call passing a String as the third argument picks the (int,
     * int, String) overload instead, and the value lands in message.
     */
    public H5StatusBean(int mainEvent, int subEvent, Object data) {
        this.mainEvent = mainEvent;
        this.subEvent = subEvent;
        this.data = data;
    }

    public H5StatusBean(int mainEvent, int subEvent, String message, Object data) {
        this.mainEvent = mainEvent;
        this.subEvent = subEvent;
        this.message = message;
        this.data = data;
    }

    public H5StatusBean(int mainEvent, int subEvent) {
        this.mainEvent = mainEvent;
        this.subEvent = subEvent;
    }

    public Object getData() {
        return data;
    }

    public Integer getEventId() {
        return eventId;
    }

    public int getMainEvent() {
        return mainEvent;
    }

    public String getMessage() {
        return message;
    }

    public int getSubEvent() {
        return subEvent;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setEventId(Integer eventId) {
        this.eventId = eventId;
    }

    public void setMainEvent(int mainEvent) {
        this.mainEvent = mainEvent;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSubEvent(int subEvent) {
        this.subEvent = subEvent;
    }

    @Override
    public String toString() {
        return "H5StatusBean{" +
                "eventId=" + eventId +
                ", mainEvent=" + mainEvent +
                ", subEvent=" + subEvent +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
