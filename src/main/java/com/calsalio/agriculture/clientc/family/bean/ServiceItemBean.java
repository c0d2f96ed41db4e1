/*
 * A mutable serializable value for one service grid cell, built either empty and filled by the
 * setters or all at once by the three-argument constructor.
 */
package com.calsalio.agriculture.clientc.family.bean;

import java.io.Serializable;

/**
 * One cell of a family-service grid: the shown name, its icon address and the H5 address it
 * opens.
 */
public class ServiceItemBean implements Serializable {
    private String name;
    private String icon;
    private String actionUrl;

    /**
     * Leaves all three fields null until the setters run.
     */
    public ServiceItemBean() {
    }

    public ServiceItemBean(String name, String icon, String actionUrl) {
        this.name = name;
        this.icon = icon;
        this.actionUrl = actionUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    @Override
    public String toString() {
        // Prints the name and the action address; the icon address is left out of the log line.
        return "ServiceItemBean{name='" + name + "', actionUrl='" + actionUrl + "'}";
    }
}
