/*
 * Holds one household-registration person record as a mutable Serializable bean: the head of
 * household's name, sex, ID number and phone, a population id, the registered address and
 * position, and the province, city, district, town and village names. The block comment just below
 * lists each JSON key with a sample type, either string or 0. The field names match those keys one
 * to one, so a renamed field no longer lines up with its key. Getters and setters copy values in
 * and out with no checks or conversion.
 */
package com.calsalio.agriculture.bean.homestead;

import java.io.Serializable;

/**
 * 户籍换宅地管理
 */
public class HomestedManageBean implements Serializable{

    /**
     * areaName : string
     * cityName : string
     * householdAddress : string
     * householdPosition : 0
     * identityNumber : string
     * name : string
     * phone : string
     * populationId : 0
     * provinceName : string
     * sex : 0
     * townName : string
     * villageName : string
     */
    //区名称
    private String areaName;
    //市名称
    private String cityName;
    //户籍地址
    private String householdAddress;
    //户籍位置
    private int householdPosition;
    //身份证号
    private String identityNumber;
    //户主名字
    private String name;
    //电话
    private String phone;
    //人口ID
    private int populationId;
    //省名称
    private String provinceName;
    //性别
    private int sex;
    //镇名称
    private String townName;
    //村名称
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

    /**
     * The household position is an int code whose values are not defined here, and it reads as 0
     * when never set.
     */
    public int getHouseholdPosition() {
        return householdPosition;
    }

    /**
     * The ID number is kept as a String, so leading zeros and any non-digit characters are
     * preserved as given.
     */
    public String getIdentityNumber() {
        return identityNumber;
    }

    public String getName() {
        return name;
    }

    /**
     * The phone number is also a String and is not validated or normalised here.
     */
    public String getPhone() {
        return phone;
    }

    /**
     * The population id is a plain int, so a missing id and an id of 0 cannot be told apart.
     */
    public int getPopulationId() {
        return populationId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    /**
     * Sex is an int code with no mapping in this class, and it defaults to 0 like the other int
     * fields.
     */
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

    public void setPopulationId(int populationId) {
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
