/*
 * Holds a topic and a text payload as plain mutable fields and does no parsing or checking of its
 * own. The no-argument constructor and the setters let it be filled one field at a time.
 */
package com.calsalio.library.mqtt.bean;

/**
 * One raw MQTT message as the transport received it: the topic it came on and its text payload.
 * MQManager parses the payload (JSON) and routes it to the device callbacks.
 */
public class MqData {

    private String topic;
    private String message;

    public MqData() {
    }

    public MqData(String topic, String message) {
        this.topic = topic;
        this.message = message;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        // Fields that were never set print as null, and the whole payload is included however long
        // it is.
        return "MqData{topic='" + topic + "', message='" + message + "'}";
    }
}
