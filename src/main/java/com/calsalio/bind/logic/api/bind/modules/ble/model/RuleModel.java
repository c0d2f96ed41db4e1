/*
 * Plain data holder for three ints and one pattern string, read and written only through getters
 * and setters; the ints default to 0 and the string to null until set.
 */
package com.calsalio.bind.logic.api.bind.modules.ble.model;

public class RuleModel {
    private int version;
    private int type;
    private int nomac;
    private String broadcastpattern;

    public String getBroadcastpattern() {
        return broadcastpattern;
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

    public void setBroadcastpattern(String broadcastpattern) {
        this.broadcastpattern = broadcastpattern;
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
        // Prints all four fields and quotes the pattern, e.g. RuleModel{version=1, type=2,
        // nomac=0, broadcastpattern='x'}.
        return "RuleModel{" +
                "version=" + version +
                ", type=" + type +
                ", nomac=" + nomac +
                ", broadcastpattern='" + broadcastpattern + '\'' +
                '}';
    }
}
