/*
 * Serializable leaf of the province, city and area tree, pairing a long id with the string field
 * a.
 */
package com.calsalio.hetloginbizsdk.bean;

import java.io.Serializable;

public class AreasEntity implements Serializable {

    private long id;
    // area name
    private String a;

    public String getA() {
        return a;
    }

    public long getId() {
        return id;
    }

    public void setA(String a) {
        this.a = a;
    }

    public void setId(long id) {
        this.id = id;
    }
}
