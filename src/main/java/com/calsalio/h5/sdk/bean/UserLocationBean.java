/*
 * Serializable holder of one position and its place names. It only carries values; nothing here
 * fills or checks them. latitude and longitude read 0.0 until set.
 */
package com.calsalio.h5.sdk.bean;

import java.io.Serializable;

/**
 * A user position handed to the page by the userLocation bridge call (wrapped in
 * {@link LocationBean} as {"data":{...}}): coordinates, city and a readable address.
 */
public class UserLocationBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private double latitude;
    private double longitude;
    private String cityName;
    private String address;
    private String name;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
