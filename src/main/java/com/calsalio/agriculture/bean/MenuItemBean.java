/*
 * Describes one menu entry by id, display name and drawable id. id, name and iconId are fixed at
 * construction, while url has a setter and stays null when the three-argument constructor is used.
 */
package com.calsalio.agriculture.bean;

public class MenuItemBean {
    private int id;
    private String name;
    private int iconId;//图片id
    private String url;//web跳转的地址

    public MenuItemBean(int id, String name, int iconId) {
        this.id = id;
        this.name = name;
        this.iconId = iconId;
    }

    public int getIconId() {
        return iconId;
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

    public void setUrl(String url) {
        this.url = url;
    }

    public MenuItemBean(int id, String name, int iconId, String url) {
        this.id = id;
        this.name = name;
        this.iconId = iconId;
        this.url = url;
    }
}
