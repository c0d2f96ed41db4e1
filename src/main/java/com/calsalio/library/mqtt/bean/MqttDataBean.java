/*
 * Collects what is known about one MQTT message: its topic, a result code, an error id and text, a
 * device identifier and the payload as JSON text.
 */
package com.calsalio.library.mqtt.bean;

public class MqttDataBean {

    private String  topic;

    /**
     * The code and error fields start as 0 and empty strings rather than null, so a bean whose
     * error setters were never called reads as code 0 with blank error text. Topic, deviceId and
     * jsonData stay null until set.
     */
    private int     code = 0;
    private String  errId = "";
    private String  errMsg = "";
    private String  deviceId;
    private String  jsonData;

    public int getCode() {
        return code;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getErrId() {
        return errId;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getJsonData() {
        return jsonData;
    }

    public String getTopic() {
        return topic;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setErrId(String errId) {
        this.errId = errId;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    @Override
    public String toString() {
        // The label reads MqttMsgData and deviceId is left out, so log lines from this bean show
        // neither this class name nor the device.
        return "MqttMsgData{" +
                "topic='" + topic + '\'' +
                ", code=" + code +
                ", jsonData='" + jsonData + '\'' +
                ", errId='" + errId + '\'' +
                ", errMsg='" + errMsg + '\'' +
                '}';
    }
}
