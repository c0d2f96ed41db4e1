/*
 * Mutable holder for one farming entry: an id, a url, a drawable resource id for its icon and a
 * display name. It is built either empty and filled through setters, or through the id, icon and
 * name constructor, which leaves url null.
 */
package com.calsalio.agriculture.clientc.farming.bean;

import androidx.annotation.DrawableRes;

public class FarmItemBean {
    private int id;

    private String url;

    /**
     * 图片资源
     */
    @DrawableRes
    private int iconRes;

    /**
     * 名字
     */
    private String name;

    public FarmItemBean() {

    }

    public int getIconRes() {
        return iconRes;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public FarmItemBean(int id, int iconRes, String name) {
        this.id = id;
        this.iconRes = iconRes;
        this.name = name;
    }
}
