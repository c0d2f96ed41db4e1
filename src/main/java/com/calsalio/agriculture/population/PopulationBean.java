/*
 * Holds one person's household-registration record as plain mutable fields, with matching getters
 * and setters and no checks or logic. PopulationHelper converts it to JSON and back with a default
 * Gson, which maps each field by its own name. Renaming or retyping a field therefore changes the
 * stored and parsed keys, and records cached earlier lose that value. Unset numbers read as 0 and
 * unset strings read as null.
 */
package com.calsalio.agriculture.population;

import java.io.Serializable;

/**
 * Describe: 一户人口信息
 *
 */
public class PopulationBean implements Serializable {

  /**
   * Plain ids with no range check. A record parsed from JSON that lacks the key keeps 0 here, and
   * callers cannot tell that apart from a real id of 0.
   */
  private long adminId;
  private long areaId;
  /**
   * Each place level (province, city, area, town, village) is kept as an id and a name in separate
   * fields that are set independently, so nothing here keeps a name matching its id.
   */
  private String areaName;
  /**
   * Kept as the text it arrives in; no date format is parsed or enforced.
   */
  private String birthday;
  private String cityName;
  private long cityId;
  /**
   * Raw long values; this class neither sets nor compares createTime and updateTime.
   */
  private long createTime;
  private int educateDegree;//学历

  private String familyType;//家庭类型
  private String householdAddress;
  private String honor;
  /**
   * Stored as a bare int with no range check.
   */
  private int householdPosition;
  private long mechanismId;
  private String identityNumber;

  /**
   * Unlike the other ids, this one is a String, so it is compared with equals and is null, not 0,
   * when absent.
   */
  private String householderId;//户主Id
  private String name;
  private String phone;
  /**
   * status, sex, nationId and politicsStatus are bare ints. The class defines no constants for
   * them and accepts any value.
   */
  private int status;
  private int sex;
  private int nationId;//民族id
  /**
   * The record's own id; like the place ids, it stays 0 until set.
   */
  private long populationId;
  private long provinceId;
  private String provinceName;

  private long townId;
  private String townName;
  private long updateTime;
  private long villageId;
  private String villageName;
  /**
   * Free text, unlike the int-coded fields around it.
   */
  private String relationWithHouseholder;//与户主关系
  private int politicsStatus; //政治面貌


  public long getAdminId() {
    return adminId;
  }

  public long getAreaId() {
    return areaId;
  }

  public String getAreaName() {
    return areaName;
  }

  public String getBirthday() {
    return birthday;
  }

  public long getCityId() {
    return cityId;
  }

  public String getCityName() {
    return cityName;
  }

  public long getCreateTime() {
    return createTime;
  }

  /**
   * @return 学历
   */
  public int getEducateDegree() {
    // Returns the stored code as is, which is 0 when it was never set or was absent from the
    // parsed JSON.
    return educateDegree;
  }

  public String getFamilyType() {
    return familyType;
  }

  public String getHonor() {
    return honor;
  }

  public String getHouseholdAddress() {
    return householdAddress;
  }

  public int getHouseholdPosition() {
    return householdPosition;
  }

  public String getHouseholderId() {
    return householderId;
  }

  public String getIdentityNumber() {
    return identityNumber;
  }

  public long getMechanismId() {
    return mechanismId;
  }

  public String getName() {
    return name;
  }

  public int getNationId() {
    return nationId;
  }

  public String getPhone() {
    return phone;
  }

  /**
   * @return 政治面貌
   */
  public int getPoliticsStatus() {
    return politicsStatus;
  }

  public long getPopulationId() {
    return populationId;
  }

  public long getProvinceId() {
    return provinceId;
  }

  public String getProvinceName() {
    return provinceName;
  }

  public String getRelationWithHouseholder() {
    return relationWithHouseholder;
  }

  public int getSex() {
    return sex;
  }

  public int getStatus() {
    return status;
  }

  public long getTownId() {
    return townId;
  }

  public String getTownName() {
    return townName;
  }

  public long getUpdateTime() {
    return updateTime;
  }

  public long getVillageId() {
    return villageId;
  }

  public String getVillageName() {
    return villageName;
  }

  /**
   * Every setter stores its argument as given, including null for strings, and each getter returns
   * that same value.
   */
  public void setAdminId(long adminId) {
    this.adminId = adminId;
  }

  public void setAreaId(long areaId) {
    this.areaId = areaId;
  }

  public void setAreaName(String areaName) {
    this.areaName = areaName;
  }

  public void setBirthday(String birthday) {
    this.birthday = birthday;
  }

  public void setCityId(long cityId) {
    this.cityId = cityId;
  }

  public void setCityName(String cityName) {
    this.cityName = cityName;
  }

  public void setCreateTime(long createTime) {
    this.createTime = createTime;
  }

  public void setEducateDegree(int educateDegree) {
    this.educateDegree = educateDegree;
  }

  public void setFamilyType(String familyType) {
    this.familyType = familyType;
  }

  public void setHonor(String honor) {
    this.honor = honor;
  }

  public void setHouseholdAddress(String householdAddress) {
    this.householdAddress = householdAddress;
  }

  public void setHouseholdPosition(int householdPosition) {
    this.householdPosition = householdPosition;
  }

  public void setHouseholderId(String householderId) {
    this.householderId = householderId;
  }

  public void setIdentityNumber(String identityNumber) {
    this.identityNumber = identityNumber;
  }

  public void setMechanismId(long mechanismId) {
    this.mechanismId = mechanismId;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setNationId(int nationId) {
    this.nationId = nationId;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }

  public void setPoliticsStatus(int politicsStatus) {
    this.politicsStatus = politicsStatus;
  }

  public void setPopulationId(long populationId) {
    this.populationId = populationId;
  }

  public void setProvinceId(long provinceId) {
    this.provinceId = provinceId;
  }

  public void setProvinceName(String provinceName) {
    this.provinceName = provinceName;
  }

  public void setRelationWithHouseholder(String relationWithHouseholder) {
    this.relationWithHouseholder = relationWithHouseholder;
  }

  public void setSex(int sex) {
    this.sex = sex;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public void setTownId(long townId) {
    this.townId = townId;
  }

  public void setTownName(String townName) {
    this.townName = townName;
  }

  public void setUpdateTime(long updateTime) {
    this.updateTime = updateTime;
  }

  public void setVillageId(long villageId) {
    this.villageId = villageId;
  }

  /**
   * Setting a village name does not touch villageId, so callers update both when the village
   * changes.
   */
  public void setVillageName(String villageName) {
    this.villageName = villageName;
  }
}
