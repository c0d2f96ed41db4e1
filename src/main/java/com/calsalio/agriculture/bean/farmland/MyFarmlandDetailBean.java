/*
 * Holds the detail of one farmland record as a plain Serializable value object, with the same
 * kinds of data as FarmlandDetailBean plus a household position and a separate crop list. Several
 * shared fields use different types here: farmlandId and reviewerId are long, while populationId
 * is a String. Values moved between the two classes therefore need conversion, and unset ones read
 * 0 or null according to their type. Getters and setters store and return values as given, with no
 * checks or copies.
 */
package com.calsalio.agriculture.bean.farmland;

import com.calsalio.agriculture.bean.FarmlandCropVOBean;

import java.io.Serializable;
import java.util.List;

public class MyFarmlandDetailBean implements Serializable {

    private long areaId;
    private String areaName;
    private int auditStatus;
    private long auditTime;
    private long cityId;
    private String cityName;
    private long createTime;
    private String cropId;
    private String cropName;

    private double cultivatedLandArea;
    private int cultivatedLandCount;
    /**
     * A primitive long, so an unset id reads 0 rather than null, unlike the Integer id in
     * FarmlandDetailBean.
     */
    private long farmlandId;

    /**
     * Per-plot entries; the getter returns and the setter stores this exact list object.
     */
    private List<FarmlandCropVOBean> farmlandPlotVos;

    private String homeAddress;

    private String householdAddress;
    /**
     * Kept as a String, whereas FarmlandManageBean stores its householdPosition as an int.
     */
    private String householdPosition;
    private String idCard;

    private String localPoint;
    private long mechanismId;
    private String mechanismName;
    private String phone;
    /**
     * A String here, although FarmlandDetailBean and FarmlandManageBean hold populationId as a
     * long; it is null when unset.
     */
    private String populationId;
    private long provinceId;
    private String provinceName;
    private String remark;
    /**
     * A long here, while FarmlandDetailBean keeps reviewerId as a String.
     */
    private long reviewerId;
    private String reviewerName;
    private int status;
    private long townId;
    private String townName;
    private long updateTime;
    private String userName;
    private long villageId;
    private String villageName;
    private String adminName;
    private long adminId;
    private String  auditComment;

    /**
     * Crop entries held independently of farmlandPlotVos. Neither list is derived from the other,
     * and both stay null until their setters are called.
     */
    private List<FarmlandCropVOBean.CropBean> farmlandCropList;

    public long getAdminId() {
        return adminId;
    }

    public String getAdminName() {
        return adminName;
    }

    public long getAreaId() {
        return areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getAuditComment() {
        return auditComment;
    }

    /**
     * Set directly, and nothing ties it to auditStatus, so a comment can be present alongside any
     * status.
     */
    public void setAuditComment(String auditComment) {
        this.auditComment = auditComment;
    }

    /**
     * Returns whatever code was stored; no range is enforced, and 0 is reported when the field was
     * never set.
     */
    public int getAuditStatus() {
        return auditStatus;
    }

    public long getAuditTime() {
        return auditTime;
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

    public String getCropId() {
        return cropId;
    }

    public String getCropName() {
        return cropName;
    }

    /**
     * A stored total, not computed from the plot or crop lists, so it can differ from them if they
     * are filled separately.
     */
    public double getCultivatedLandArea() {
        return cultivatedLandArea;
    }

    public int getCultivatedLandCount() {
        return cultivatedLandCount;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it alter this bean's state.
     */
    public List<FarmlandCropVOBean.CropBean> getFarmlandCropList() {
        return farmlandCropList;
    }

    public long getFarmlandId() {
        return farmlandId;
    }

    public List<FarmlandCropVOBean> getFarmlandPlotVos() {
        return farmlandPlotVos;
    }

    public String getHomeAddress() {
        return homeAddress;
    }

    public String getHouseholdAddress() {
        return householdAddress;
    }

    public String getHouseholdPosition() {
        return householdPosition;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getLocalPoint() {
        return localPoint;
    }

    public long getMechanismId() {
        return mechanismId;
    }

    public String getMechanismName() {
        return mechanismName;
    }

    public String getPhone() {
        return phone;
    }

    public String getPopulationId() {
        return populationId;
    }

    public long getProvinceId() {
        return provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getRemark() {
        return remark;
    }

    public long getReviewerId() {
        return reviewerId;
    }

    public String getReviewerName() {
        return reviewerName;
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

    public String getUserName() {
        return userName;
    }

    public long getVillageId() {
        return villageId;
    }

    public String getVillageName() {
        return villageName;
    }

    public void setAdminId(long adminId) {
        this.adminId = adminId;
    }

    public void setAdminName(String adminName) {
        this.adminName = adminName;
    }

    public void setAreaId(long areaId) {
        this.areaId = areaId;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setAuditStatus(int auditStatus) {
        this.auditStatus = auditStatus;
    }

    public void setAuditTime(long auditTime) {
        this.auditTime = auditTime;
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

    public void setCropId(String cropId) {
        this.cropId = cropId;
    }

    public void setCropName(String cropName) {
        this.cropName = cropName;
    }

    public void setCultivatedLandArea(double cultivatedLandArea) {
        this.cultivatedLandArea = cultivatedLandArea;
    }

    public void setCultivatedLandCount(int cultivatedLandCount) {
        this.cultivatedLandCount = cultivatedLandCount;
    }

    /**
     * Keeps the caller's reference, so the caller and this bean share one list afterwards.
     */
    public void setFarmlandCropList(List<FarmlandCropVOBean.CropBean> farmlandCropList) {
        this.farmlandCropList = farmlandCropList;
    }

    /**
     * Zero and negative ids are accepted unchanged.
     */
    public void setFarmlandId(long farmlandId) {
        this.farmlandId = farmlandId;
    }

    public void setFarmlandPlotVos(List<FarmlandCropVOBean> farmlandPlotVos) {
        this.farmlandPlotVos = farmlandPlotVos;
    }

    public void setHomeAddress(String homeAddress) {
        this.homeAddress = homeAddress;
    }

    public void setHouseholdAddress(String householdAddress) {
        this.householdAddress = householdAddress;
    }

    public void setHouseholdPosition(String householdPosition) {
        this.householdPosition = householdPosition;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setLocalPoint(String localPoint) {
        this.localPoint = localPoint;
    }

    public void setMechanismId(long mechanismId) {
        this.mechanismId = mechanismId;
    }

    public void setMechanismName(String mechanismName) {
        this.mechanismName = mechanismName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Any String, including null or an empty one, is stored as given; nothing checks that it is
     * numeric.
     */
    public void setPopulationId(String populationId) {
        this.populationId = populationId;
    }

    public void setProvinceId(long provinceId) {
        this.provinceId = provinceId;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setReviewerId(long reviewerId) {
        this.reviewerId = reviewerId;
    }

    public void setReviewerName(String reviewerName) {
        this.reviewerName = reviewerName;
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

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setVillageId(long villageId) {
        this.villageId = villageId;
    }

    public void setVillageName(String villageName) {
        this.villageName = villageName;
    }
}
