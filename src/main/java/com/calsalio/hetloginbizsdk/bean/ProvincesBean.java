/*
 * Serializable top level of the location tree under CountryCityBean: a province with a long id,
 * the name field p, and its cities in cl.
 */
package com.calsalio.hetloginbizsdk.bean;

import java.io.Serializable;
import java.util.List;

public class ProvincesBean implements Serializable {

    private long id;
    // province name
    private String p;
    // cities of the province
    private List<CitiesEntity> cl;

    /**
     * Returns the stored list itself, which is null until setCl is called.
     */
    public List<CitiesEntity> getCl() {
        return cl;
    }

    public long getId() {
        return id;
    }

    public String getP() {
        return p;
    }

    public void setCl(List<CitiesEntity> cl) {
        this.cl = cl;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setP(String p) {
        this.p = p;
    }


}
