/*
 * Serializable record of one city with names, a Baidu city code, a capital flag, coordinates and
 * its province id, plus the list of AreasEntity beneath it. It sits inside the city list of
 * ProvincesBean, so serializing a province also carries its cities and their areas.
 */
package com.calsalio.agriculture.bean.city;

import java.io.Serializable;
import java.util.List;

public class CitiesEntity implements Serializable {

    private String baiduCityCode;
    private String cityEnglishName;
    private long cityId;
    private String cityName;
    private int isCapital;
    private double latitude;
    private double longitude;
    private int provinceId;
    /**
     * The list is stored and returned as is, without a copy, so changes made through getAreas or
     * to the list passed to setAreas show up in this object. Serializing also requires the list
     * implementation itself to be serializable, such as ArrayList.
     */
    private List<AreasEntity> areas;

    public List<AreasEntity> getAreas() {
        return areas;
    }

    public String getBaiduCityCode() {
        return baiduCityCode;
    }

    public String getCityEnglishName() {
        return cityEnglishName;
    }

    public long getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public int getIsCapital() {
        return isCapital;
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

    public void setAreas(List<AreasEntity> areas) {
        this.areas = areas;
    }

    public void setBaiduCityCode(String baiduCityCode) {
        this.baiduCityCode = baiduCityCode;
    }

    public void setCityEnglishName(String cityEnglishName) {
        this.cityEnglishName = cityEnglishName;
    }

    public void setCityId(long cityId) {
        this.cityId = cityId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setIsCapital(int isCapital) {
        this.isCapital = isCapital;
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
}
