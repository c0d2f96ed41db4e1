/*
 * Serializable holder for a remote server address and port, a local server address, port and MAC,
 * a user key and a product id. Three constructors set different subsets of these fields.
 */
package com.calsalio.bind.logic.bean;

import java.io.Serializable;

public class ServerInfoBean implements Serializable {

    /**
     * serverIp and serverPort are the only fields that every argument constructor sets.
     */
    private String serverIp;
    private int serverPort;
    private int localServePort;
    private String localServerIp;
    private String userKey;
    private String localServerMac;
    private int productId;

    public ServerInfoBean() {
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
     * Only serverIp, serverPort and userKey are printed; the local server fields and productId are
     * left out.
     */
    @Override
    public String toString() {
        return "ServerInfoBean{" +
                "serverIp='" + serverIp + '\'' +
                ", serverPort=" + serverPort +
                ", userKey='" + userKey + '\'' +
                '}';
    }

    /**
     * Every field not passed in stays at its default: 0 for the ints and null for the Strings.
     */
    public ServerInfoBean(String serverIp, int serverPort) {
        this.serverIp = serverIp;
        this.serverPort = serverPort;
    }

    /**
     * productId is set here, while userKey stays null.
     */
    public ServerInfoBean(String serverIp, int serverPort, int productId) {
        this.serverIp = serverIp;
        this.serverPort = serverPort;
        this.productId = productId;
    }

    /**
     * userKey is set here, while productId stays 0.
     */
    public ServerInfoBean(String serverIp, int serverPort, String userKey) {
        this.serverIp = serverIp;
        this.serverPort = serverPort;
        this.userKey = userKey;
    }
}
