/*
 * Serializable holder for one product's Wi-Fi configuration settings: config module, product id,
 * bind type, scan type, product name and model type. Each field has a plain getter and setter with
 * no checks. Being Serializable, it can be put into an Intent or Bundle extra.
 */
package com.meltezo.common.wifi.bean;

import java.io.Serializable;

public class ClinkWifiConfigBean implements Serializable{

    /**
     * The int fields stay 0 and the string fields stay null until their setters are called.
     */
    private int configModule;
    private int productId;
    private int bindType;
    private int scanType;
    private String productName;
    private String modelType;

    public int getConfigModule() {
        return configModule;
    }

    public void setConfigModule(int configModule) {
        this.configModule = configModule;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getBindType() {
        return bindType;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public int getScanType() {
        return scanType;
    }

    public void setScanType(int scanType) {
        this.scanType = scanType;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getModelType() {
        return modelType;
    }

    public void setModelType(String modelType) {
        this.modelType = modelType;
    }
}
