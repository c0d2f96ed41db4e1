/*
 * Plain serializable holder with getters and setters, so rows can be put into an Intent or Bundle.
 * productId identifies the product and checked marks the chosen row. Nothing in the class keeps
 * other rows unchecked when one is set.
 */
package com.calsalio.hetsettingsdk.bean;

import java.io.Serializable;

/**
 * One row of the "which product is this feedback about" list: a product of the user's devices,
 * with whether it is the current choice.
 */
public class BelongToDeviceBean implements Serializable {
    /**
     * Kept as a string; the class neither loads nor checks it.
     */
    private String icon;
    private String name;
    private int productId;
    private boolean checked;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
