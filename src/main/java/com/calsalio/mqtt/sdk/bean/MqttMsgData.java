/*
 * Serializable record of one parsed device message with bare accessors. parseDeviceMessage fills
 * it from the JSON fields and keeps the topic it arrived on. The same instance goes to
 * HeTDevMqttSDK and to every RxManage key of the device.
 */
package com.calsalio.mqtt.sdk.bean;

import java.io.Serializable;

/**
 * One device message received over MQTT. code tells what jsonData carries: 100 config data,
 * 101 run data, 102 error data, 110 online state ("onlineStatus=1" online, "=2" offline); any other
 * code is a failure described by errId / errMsg. messageId is the id of the device the message
 * belongs to.
 */
public class MqttMsgData implements Serializable {

    private String topic;
    /**
     * 0 when the payload has no code, because that is the parser's default.
     */
    private int code;
    /**
     * When the payload has no messageId, this falls back to the device id taken from the topic.
     */
    private String messageId;
    /**
     * Starts as "", and the parser also defaults it to "", so a message without error fields
     * carries empty strings rather than null.
     */
    private String errId = "";
    private String errMsg = "";
    /**
     * The data member kept as JSON text, whether object, array or string; "" when absent or JSON
     * null.
     */
    private String jsonData;

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getErrId() {
        return errId;
    }

    public void setErrId(String errId) {
        this.errId = errId;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    @Override
    public String toString() {
        return "MqttMsgData{" +
                "topic='" + topic + '\'' +
                ", code=" + code +
                ", messageId='" + messageId + '\'' +
                ", errId='" + errId + '\'' +
                ", errMsg='" + errMsg + '\'' +
                ", jsonData='" + jsonData + '\'' +
                '}';
    }
}
