/*
 * Holds the four parts of a broadcast rule. BleBindUtil.parseRule splits a rule on "/" into at
 * most four parts, so "1/2/0/het-.*" gives version 1, type 2, nomac 0 and pattern "het-.*". A
 * non-numeric part becomes 0, and the pattern keeps any further slashes.
 */
package com.calsalio.bind.ble.bean;

/**
 * <p>描述：规则相关描述类</p>
 */
public class RuleModel {

    private int version;
    private int type;
    private int nomac;
    private String broadcastPattern;

    public String getBroadcastPattern() {
        return broadcastPattern;
    }

    public int getNomac() {
        return nomac;
    }

    public int getType() {
        return type;
    }

    public int getVersion() {
        return version;
    }

    public void setBroadcastPattern(String broadcastPattern) {
        this.broadcastPattern = broadcastPattern;
    }

    public void setNomac(int nomac) {
        this.nomac = nomac;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "RuleModel{" +
                "version=" + version +
                ", type=" + type +
                ", nomac=" + nomac +
                ", broadcastpattern='" + broadcastPattern + '\'' +
                '}';
    }
}
