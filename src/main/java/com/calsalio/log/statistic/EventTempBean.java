/*
 * Holds one pending timed event: its id, its start time from HetLogDateUtil.nowMillis and optional
 * parameters. StatisticManager keeps these in its tempEvents map between a start call and the
 * later stop or page report.
 */
package com.calsalio.log.statistic;

import java.io.Serializable;
import java.util.HashMap;

public class EventTempBean implements Serializable{
    private String eventId;//事件id
    private long eventStartTime;//开始时间
    /**
     * Null for events started without parameters; buildEventJson then writes empty properties.
     */
    private HashMap<String, String> paramsMap;//参数集合

    public String getEventId() {
        return eventId;
    }

    public long getEventStartTime() {
        return eventStartTime;
    }

    public HashMap<String, String> getParamsMap() {
        return paramsMap;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setEventStartTime(long eventStartTime) {
        this.eventStartTime = eventStartTime;
    }

    public void setParamsMap(HashMap<String, String> paramsMap) {
        this.paramsMap = paramsMap;
    }

}
