/*
 * Serializable message envelope holding a command number, direction, message id, priority,
 * creation timestamp, version string and a RouteBean payload that carries an SSID, password and
 * URL. The caller chooses only cmd and data; the other fields start from fixed defaults and can be
 * changed through setters.
 */
package com.calsalio.ap.sdk.bean;

import java.io.Serializable;

public class NetworkModel implements Serializable {
    /**
     * The 1001 default and the new RouteBean below are always replaced, because the only
     * constructor assigns both cmd and data.
     */
    private long cmd = 1001;
    private String dir = "20";
    private int msgId = 30;
    private int prio = 1;
    /**
     * Milliseconds since the epoch, captured when the object is constructed.
     */
    private long timestamp = System.currentTimeMillis();
    private String ver = "1.0";
    private RouteBean data = new RouteBean();

    public NetworkModel(long cmd, RouteBean data) {
        this.cmd = cmd;
        // A null data argument is stored as is, replacing the default empty RouteBean.
        this.data = data;
    }

    public long getCmd() {
        return cmd;
    }

    public RouteBean getData() {
        return data;
    }

    public String getDir() {
        return dir;
    }

    public int getMsgId() {
        return msgId;
    }

    public int getPrio() {
        return prio;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getVer() {
        return ver;
    }

    public void setCmd(long cmd) {
        this.cmd = cmd;
    }

    public void setData(RouteBean data) {
        this.data = data;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public void setPrio(int prio) {
        this.prio = prio;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    /**
     * Payload of SSID, password and URL; the no-argument constructor leaves all three null.
     */
    public static class RouteBean {
        private String ssid;
        private String password;
        private String url;

        public RouteBean() {
        }

        public RouteBean(String ssid, String password, String url) {
            this.ssid = ssid;
            this.password = password;
            this.url = url;
        }

        public String getPassword() {
            return password;
        }

        public String getSsid() {
            return ssid;
        }

        public String getUrl() {
            return url;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setSsid(String ssid) {
            this.ssid = ssid;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
