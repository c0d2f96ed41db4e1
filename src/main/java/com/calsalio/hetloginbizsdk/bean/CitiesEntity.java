/*
 * Serializable middle level of the location tree: a city with a long id, listed in
 * ProvincesBean.cl and holding its areas in al.
 */
package com.calsalio.hetloginbizsdk.bean;

import java.io.Serializable;
import java.util.List;

public class CitiesEntity implements Serializable {

    private long id;
    // city name
    private String cty;
    // areas of the city
    private List<AreasEntity> al;

    /**
     * Returns the stored list itself, which is null until setAl is called.
     */
    public List<AreasEntity> getAl() {
        return al;
    }

    public String getCty() {
        return cty;
    }

    public long getId() {
        return id;
    }

    public void setAl(List<AreasEntity> al) {
        this.al = al;
    }

    public void setCty(String cty) {
        this.cty = cty;
    }

    public void setId(long id) {
        this.id = id;
    }
}
