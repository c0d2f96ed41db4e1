/*
 * Carries one resident's profile for farmland management: name, sex, identity number, phone,
 * household role code, resident id and the address split from province to village. It is a plain
 * Serializable holder whose getters and setters store and return values as given, without
 * validation or formatting. Any checks on these values therefore fall to the code that fills or
 * reads the bean.
 */
package com.calsalio.agriculture.bean.farmland;

import java.io.Serializable;

public class FarmlandManageBean implements Serializable {
    private String areaName;
    private String cityName;
    private String householdAddress;
    /**
     * Stored here as an int code, while MyFarmlandDetailBean keeps its householdPosition as a
     * String. No meaning is assigned to the codes in this class.
     */
    private int householdPosition;
    private String identityNumber;
    private String name;
    private String phone;
    /**
     * A primitive long, so it reads 0 rather than null when never set.
     */
    private long populationId;
    private String provinceName;
    /**
     * An int code with no mapping defined here; an unset instance reports 0.
     */
    private int sex;
    private String townName;
    private String villageName;

    public String getAreaName() {
        return areaName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getHouseholdAddress() {
        return householdAddress;
    }

    public int getHouseholdPosition() {
        return householdPosition;
    }

    public String getIdentityNumber() {
        return identityNumber;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public long getPopulationId() {
        return populationId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public int getSex() {
        return sex;
    }

    public String getTownName() {
        return townName;
    }

    public String getVillageName() {
        return villageName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setHouseholdAddress(String householdAddress) {
        this.householdAddress = householdAddress;
    }

    public void setHouseholdPosition(int householdPosition) {
        this.householdPosition = householdPosition;
    }

    public void setIdentityNumber(String identityNumber) {
        this.identityNumber = identityNumber;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPopulationId(long populationId) {
        this.populationId = populationId;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setTownName(String townName) {
        this.townName = townName;
    }

    public void setVillageName(String villageName) {
        this.villageName = villageName;
    }
}
