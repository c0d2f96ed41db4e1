/*
 * Generic serializable container that pairs a product id, a broadcast name and router SSID and
 * password strings with one payload of type T. Values are only stored and returned, never
 * validated, and productId reads 0 until set.
 */
package com.meltezo.ikecin.bean;

import java.io.Serializable;

public class KecinBean<T> implements Serializable {

    private int productId;
    private String radioCastName;
    private String routerPassword;
    private String routerSsid;
    /**
     * Java serialization of the bean succeeds only if the runtime payload object is serializable
     * or null.
     */
    private T data;

    public int getProductId() {
        return productId;
    }

    public String getRadioCastName() {
        return radioCastName;
    }

    public String getRouterPassword() {
        return routerPassword;
    }

    public String getRouterSsid() {
        return routerSsid;
    }

    public T getData() {
        return data;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setRadioCastName(String radioCastName) {
        this.radioCastName = radioCastName;
    }

    public void setRouterPassword(String routerPassword) {
        this.routerPassword = routerPassword;
    }

    public void setRouterSsid(String routerSsid) {
        this.routerSsid = routerSsid;
    }

    public void setData(T data) {
        this.data = data;
    }

}
