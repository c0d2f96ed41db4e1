/*
 * Holds one message as a numeric type, a typed payload, a long timestamp and a JSON string,
 * exposed through plain getters and setters.
 */
package com.calsalio.library.mqtt.bean;

import java.io.Serializable;

/**
 * T has no bound, so serializing an instance succeeds only when the object stored in data is
 * itself serializable or null.
 */
public class HeTMqData<T> implements Serializable {
    private int type;
    private T data;
    private long timestamp;
    private String json;

    public T getData() {
        return data;
    }

    public String getJson() {
        return json;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getType() {
        return type;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setType(int type) {
        this.type = type;
    }
}
