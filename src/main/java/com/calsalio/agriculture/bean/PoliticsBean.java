/*
 * Serializable model of one politics grid entry. It has only getters, so it cannot change after
 * construction.
 */
package com.calsalio.agriculture.bean;

import java.io.Serializable;

/**
 * One entry of the politics (village affairs) grid. The name is a string resource id, resolved
 * by the adapter; the id is the entry's type (2 party affairs, 3 law and policy, 4 information
 * disclosure, 5 public services) that the page switches on.
 */
public class PoliticsBean implements Serializable {
    private int id;
    /**
     * String resource id of the shown name.
     */
    private int name;
    /**
     * Address of a web entry; empty for native entries.
     */
    private String url;
    /**
     * Drawable resource id of the icon.
     */
    private int iconRes;

    /**
     * Arguments are id, name resource, url and icon resource; url is stored as given.
     */
    public PoliticsBean(int id, int name, String url, int iconRes) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.iconRes = iconRes;
    }

    public int getId() {
        return id;
    }

    public int getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public int getIconRes() {
        return iconRes;
    }

    @Override
    public String toString() {
        // name prints as its numeric resource id, not as the resolved text.
        return "PoliticsBean{id=" + id + ", name=" + name + ", url='" + url + "', iconRes=" + iconRes + '}';
    }
}
