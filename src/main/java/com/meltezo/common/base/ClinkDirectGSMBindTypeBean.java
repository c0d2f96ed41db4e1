/*
 * Serializable holder for a product's bind type, id and name; the int fields default to 0 and the
 * setters apply no checks.
 */
package com.meltezo.common.base;

import java.io.Serializable;

public class ClinkDirectGSMBindTypeBean implements Serializable {
    private int bindType;
    private int productId;
    private String productName;

    public int getBindType() {
        return bindType;
    }

    public int getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
