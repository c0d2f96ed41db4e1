/*
 * Serializable model of one grid entry, with mutable fields and a toString for logging.
 */
package com.calsalio.agriculture.bean;

import java.io.Serializable;

/**
 * One entry of a function grid (farming, village, …): an id the page switches on when the entry
 * is tapped, its shown name, the drawable id of its icon and, for web entries, the address to open.
 */
public class ItemBean implements Serializable {
    private int id;
    private String name;
    /**
     * Address of a web entry; empty for native entries.
     */
    private String url;
    /**
     * Drawable resource id of the icon.
     */
    private int iconRes;

    /**
     * Shorthand for native entries: url becomes "" rather than null. The argument order here is
     * id, iconRes, name, unlike the four-argument constructor.
     */
    public ItemBean(int id, int iconRes, String name) {
        this(id, name, "", iconRes);
    }

    /**
     * Full constructor. url is stored as given, so passing null makes getUrl return null.
     */
    public ItemBean(int id, String name, String url, int iconRes) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.iconRes = iconRes;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    @Override
    public String toString() {
        // Includes every field, for debugging.
        return "ItemBean{id=" + id + ", name='" + name + "', url='" + url + "', iconRes=" + iconRes + '}';
    }
}
