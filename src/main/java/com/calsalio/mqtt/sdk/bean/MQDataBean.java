/*
 * Mutable pair of topic and text payload. DeviceIotMqttManager builds one for each message on a
 * transfer topic, holding the full broker topic and the UTF-8 decoded payload.
 */
package com.calsalio.mqtt.sdk.bean;

/**
 * A general MQTT message handed to MQEventManager's listeners: the topic and the text payload.
 */
public class MQDataBean {

    private String topic;
    private String data;

    public MQDataBean() {
    }

    public MQDataBean(String topic, String data) {
        this.topic = topic;
        this.data = data;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "MQDataBean{topic='" + topic + "', data='" + data + "'}";
    }
}
