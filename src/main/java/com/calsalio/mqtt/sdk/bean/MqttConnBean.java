package com.calsalio.mqtt.sdk.bean;

import java.io.Serializable;

/**
 * Broker connection settings the server hands out (MqttApiService.getConfig): where the broker
 * listens, the credentials to log in with, and the prefix under which device topics live.
 */
public class MqttConnBean implements Serializable {

    private String host;
    /**
     * Must be above zero; fetchConfig rejects a port of 0 or less, as it does an empty host.
     */
    private int port;
    /**
     * When empty, the manager generates a random "android-" id for each connection.
     */
    private String clientId;
    private String userName;
    /**
     * Set on the connection options only when not empty, like the user name.
     */
    private String password;
    /** seconds between keep-alive pings */
    private int keepAlive;
    /** put in front of a device id to form its topic, e.g. "device/" */
    private String topicPrefix;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getKeepAlive() {
        return keepAlive;
    }

    public void setKeepAlive(int keepAlive) {
        this.keepAlive = keepAlive;
    }

    public String getTopicPrefix() {
        return topicPrefix;
    }

    public void setTopicPrefix(String topicPrefix) {
        this.topicPrefix = topicPrefix;
    }

    @Override
    public String toString() {
        // The password is not part of this text, so logging the bean does not print it.
        return "MqttConnBean{host='" + host + "', port=" + port + ", clientId='" + clientId
                + "', userName='" + userName + "', keepAlive=" + keepAlive
                + ", topicPrefix='" + topicPrefix + "'}";
    }
}
