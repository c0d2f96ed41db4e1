/*
 * Carries one device message as a numeric type, a payload whose type the caller chooses, the
 * device identifier and a JSON string, with plain getters and setters and a toString for logging.
 * Nothing here keeps data and json in step: each is set on its own, so either may be null while
 * the other is filled.
 */
package com.calsalio.library.mqtt.bean;

public class HeTDevMqData<T> {

    private int type;
    private T data;
    private String deviceId;

    private String json;


    public T getData() {
        return data;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getJson() {
        return json;
    }

    public int getType() {
        return type;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "HeTDevMqData{" +
                "type=" + type +
                ", data=" + data +
                ", deviceId='" + deviceId + '\'' +
                ", json='" + json + '\'' +
                '}';
    }
}
