/*
 * Holds a remote server's address (serverIp, serverPort), an optional userKey and productId, and a
 * separate local server's ip, port and MAC, all as plain serializable fields. Each constructor
 * sets the address plus at most one of userKey or productId. Anything not passed stays null or 0
 * until it is set.
 */
package com.calsalio.module.bean;

import java.io.Serializable;

public class ServerInfoBean implements Serializable{

    private String serverIp;
    private int serverPort;
    private String userKey;
    private int productId;
    private String localServerIp;
    private int localServePort;
    private String localServerMac;

    /**
     * Leaves every field null or 0; callers fill them through the setters.
     */
    public ServerInfoBean() {

    }

    public ServerInfoBean(String serverIp, int serverPort) {
        this.serverIp = serverIp;
        this.serverPort = serverPort;

    }

    public ServerInfoBean(String serverIp, int serverPort, String userKey) {
        this.serverIp = serverIp;
        this.serverPort = serverPort;
        this.userKey = userKey;
    }

    /**
     * The overload is chosen by the third parameter's type: an int becomes productId and a String
     * becomes userKey. For example, ServerInfoBean(ip, 8080, 3) sets productId to 3 and leaves
     * userKey null.
     */
    public ServerInfoBean(String serverIp, int serverPort, int productId) {
        this.serverIp = serverIp;
        this.serverPort = serverPort;
        this.productId = productId;
    }

    public int getLocalServePort() {
        return localServePort;
    }

    public String getLocalServerIp() {
        return localServerIp;
    }

    public String getLocalServerMac() {
        return localServerMac;
    }

    public int getProductId() {
        return productId;
    }

    public String getServerIp() {
        return serverIp;
    }

    public int getServerPort() {
        return serverPort;
    }

    public String getUserKey() {
        return userKey;
    }

    public void setLocalServePort(int localServePort) {
        this.localServePort = localServePort;
    }

    public void setLocalServerIp(String localServerIp) {
        this.localServerIp = localServerIp;
    }

    public void setLocalServerMac(String localServerMac) {
        this.localServerMac = localServerMac;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    /**
     * Prints only serverIp, serverPort and userKey; productId and the local server fields are left
     * out.
     */
    @Override
    public String toString() {
        return "ServerInfoBean{" +
                "serverIp='" + serverIp + '\'' +
                ", serverPort=" + serverPort +
                ", userKey='" + userKey + '\'' +
                '}';
    }
}
