/*
 * Pairs a network SSID with its password and an optional payload of type T; ModuleBean holds it as
 * routerWiFi and ApWiFi. Constructors set only the values they are given, and the other fields
 * stay null.
 */
package com.calsalio.module.bean;

import android.net.wifi.ScanResult;

import java.io.Serializable;

public class WiFiBean<T> implements Serializable{
    private String ssid;
    private String password;
    /**
     * Serializing the bean also serializes data, so the object stored here has to be Serializable.
     */
    private T data;

    public WiFiBean() {
    }

    public WiFiBean(String ssid) {
        this.ssid = ssid;
    }

    public WiFiBean(String ssid, String password) {
        this.ssid = ssid;
        this.password = password;
    }
    public WiFiBean(String ssid, String password,ScanResult scanResult) {
        this.ssid = ssid;
        this.password = password;
    }

    public T getData() {
        return data;
    }

    public String getPassword() {
        return password;
    }

    /**
     * SmartLinkModuleFactory passes this ssid, together with the password, to connectWifi.
     */
    public String getSsid() {
        return ssid;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setScanResult(ScanResult scanResult) {
    }

    @Override
    public String toString() {
        return "WiFiBean{" +
                "ssid='" + ssid + '\'' +
                ", password='" + password + '\'' +
                ", data=" + data +
                '}';
    }
}
