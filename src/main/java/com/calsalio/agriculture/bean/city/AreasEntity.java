/*
 * Serializable record of one area under a city, with names, a weather code and a towns value. It
 * links to its city through cityId and is the element type of the area list in CitiesEntity.
 */
package com.calsalio.agriculture.bean.city;

import java.io.Serializable;

public class AreasEntity implements Serializable {

    private String areaEnglishName;
    /**
     * Ids here are long, matching the long cityId used by the city classes.
     */
    private long areaId;
    private String areaName;
    private long cityId;
    /**
     * Towns is typed as Object, so it accepts any value and callers must cast what getTowns
     * returns. Serialization succeeds only if the stored value is itself serializable or null.
     */
    private Object towns;
    private String weatherCode;

    public String getAreaEnglishName() {
        return areaEnglishName;
    }

    public long getAreaId() {
        return areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public long getCityId() {
        return cityId;
    }

    public Object getTowns() {
        return towns;
    }

    public String getWeatherCode() {
        return weatherCode;
    }

    public void setAreaEnglishName(String areaEnglishName) {
        this.areaEnglishName = areaEnglishName;
    }

    public void setAreaId(long areaId) {
        this.areaId = areaId;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setCityId(long cityId) {
        this.cityId = cityId;
    }

    public void setTowns(Object towns) {
        this.towns = towns;
    }

    public void setWeatherCode(String weatherCode) {
        this.weatherCode = weatherCode;
    }
}
