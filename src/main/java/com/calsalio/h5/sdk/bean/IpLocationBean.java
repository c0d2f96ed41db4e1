/*
 * A serializable holder of eight strings describing a place: country, province and city names,
 * each in a local and an English form, plus latitude and longitude. It has only plain getters and
 * setters, with no toString or equality methods.
 */
package com.calsalio.h5.sdk.bean;

import java.io.Serializable;

public class IpLocationBean implements Serializable {

    private String countryEnName;

    private String cityEnName;

    private String cityName;

    private String provinceEnName;

    private String provinceName;

    /**
     * Latitude and longitude are stored as text. Any numeric use needs parsing, and the values may
     * be null or blank when they were never set.
     */
    private String latitude;

    private String longitude;

    private String countryName;

    public String getCityEnName() {
        return cityEnName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCountryEnName() {
        return countryEnName;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getProvinceEnName() {
        return provinceEnName;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setCityEnName(String cityEnName) {
        this.cityEnName = cityEnName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCountryEnName(String countryEnName) {
        this.countryEnName = countryEnName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setProvinceEnName(String provinceEnName) {
        this.provinceEnName = provinceEnName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }
}
