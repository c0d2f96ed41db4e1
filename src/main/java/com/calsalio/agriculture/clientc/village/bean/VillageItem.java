/*
 * A mutable serializable grid entry: the id decides what a tap does, and iconRes is a drawable
 * resource id that only has meaning inside the app's own resources.
 */
package com.calsalio.agriculture.clientc.village.bean;

import java.io.Serializable;

/**
 * One entry of the village grid: the id VillageFragment switches on (4 homestead management,
 * 5 village overview), its shown name and the drawable id of its icon.
 */
public class VillageItem implements Serializable {
    private int id;
    private String name;
    private int iconRes;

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

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    @Override
    public String toString() {
        // Prints all three fields, with the icon as its raw resource number.
        return "VillageItem{id=" + id + ", name='" + name + "', iconRes=" + iconRes + '}';
    }
}
