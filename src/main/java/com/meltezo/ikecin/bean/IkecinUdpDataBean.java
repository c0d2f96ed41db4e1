/*
 * Carries a device serial string and an integer type code as a serializable pair, built either
 * empty and filled through setters or in one step by the two-argument constructor.
 */
package com.meltezo.ikecin.bean;

import java.io.Serializable;

public class IkecinUdpDataBean implements Serializable {
    private String sn;
    private int std_type;

    public IkecinUdpDataBean() {
    }

    public String getSn() {
        return sn;
    }

    public int getStd_type() {
        return std_type;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setStd_type(int std_type) {
        this.std_type = std_type;
    }

    /**
     * Quotes sn, so a null sn prints as sn='null'.
     */
    @Override
    public String toString() {
        return "IkecinUdpDataBean{" +
                "sn='" + sn + '\'' +
                ", std_type=" + std_type +
                '}';
    }

    public IkecinUdpDataBean(String sn, int std_type) {
        this.sn = sn;
        this.std_type = std_type;
    }
}
