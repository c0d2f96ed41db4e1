/*
 * Flat serializable record of a single city: ids, names, an index string, a numeric code,
 * coordinates and the province id. Unlike CitiesEntity, it carries no nested areas.
 */
package com.calsalio.agriculture.bean.city;

import java.io.Serializable;

public class CityBean implements Serializable {

    private String cityEnglishName;
    private long cityId;
    private String cityIndex;
    private String cityName;
    /**
     * The code is a long held separately from cityId, and nothing in this class links the two.
     */
    private long code;
    /**
     * Latitude and longitude are plain doubles with no range check, so any value that is set is
     * kept as given.
     */
    private double latitude;
    private double longitude;
    private int provinceId;

    public String getCityEnglishName() {
        return cityEnglishName;
    }

    public long getCityId() {
        return cityId;
    }

    public String getCityIndex() {
        return cityIndex;
    }

    public String getCityName() {
        return cityName;
    }

    public long getCode() {
        return code;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public void setCityEnglishName(String cityEnglishName) {
        this.cityEnglishName = cityEnglishName;
    }

    public void setCityId(long cityId) {
        this.cityId = cityId;
    }

    public void setCityIndex(String cityIndex) {
        this.cityIndex = cityIndex;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCode(long code) {
        this.code = code;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    /**
     * Prints all eight fields, with null strings shown as 'null' inside quotes, for example
     * cityName='null' for a city whose name was never set.
     */
    @Override
    public String toString() {
        return "CityBean{" +
                "code=" + code +
                ", cityName='" + cityName + '\'' +
                ", cityEnglishName='" + cityEnglishName + '\'' +
                ", cityIndex='" + cityIndex + '\'' +
                ", cityId=" + cityId +
                ", provinceId=" + provinceId +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                '}';
    }
}
