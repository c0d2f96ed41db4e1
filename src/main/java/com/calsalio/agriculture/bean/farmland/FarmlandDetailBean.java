/*
 * Holds one farmland record's detail as a mutable value object: the owner, the administrative
 * levels from province down to village (each as an id and a name), the audit state and reviewer,
 * crop and land totals, and the per-plot list. Every field is private and is reached only through
 * a plain getter and setter pair that stores or returns the value as is, with no checks,
 * conversion or copying. Because the class implements Serializable, an instance can be written and
 * rebuilt through Java serialization. That works only if the objects held in the plot list are
 * serializable too.
 */
package com.calsalio.agriculture.bean.farmland;

import com.calsalio.agriculture.bean.FarmlandCropVOBean;

import java.io.Serializable;
import java.util.List;

public class FarmlandDetailBean implements Serializable{

    /**
     * 管理员id
     */

    private long adminId;

    /**
     * 管理员名称
     */

    private String adminName;

    /**
     * 区 / 县 id
     */

    private long areaId;

    /**
     * 区 / 县 名称
     */

    private String areaName;

    /**
     * 审核意见
     */

    private String auditComment;

    /**
     * 0 = 待审核 ，1 = 已通过 ，2 = 未通过
     */

    private int auditStatus;

    /**
     * 审核时间
     */

    private long auditTime;

    /**
     * 市 ，州 id
     */

    private long cityId;

    /**
     * 市 ，州 名称
     */

    private String cityName;

    /**
     * 创建时间
     */

    private long createTime;

    /**
     * 作物id
     */

    private String cropId;

    /**
     * 作物名称
     */

    private String cropName;

    /**
     * 农地面积(亩）
     */

    private double cultivatedLandArea;

    /**
     * 地块数量
     */

    private int cultivatedLandCount;

    /**
     * id
     */

    private  Integer farmlandId;

    /**
     * 农地详情地块信息
     */

    private List<FarmlandCropVOBean> farmlandPlotVos;

    /**
     * 户籍地址
     */

    private String homeAddress;

    /**
     * 承包地址
     */

    private String householdAddress;

    /**
     * 身份证号
     */

    private String idCard;

    /**
     * 位置坐标
     */

    private String localPoint;

    /**
     * 机构id
     */

    private long mechanismId;

    /**
     * 机构名称
     */

    private String mechanismName;

    /**
     * 手机号
     */

    private String phone;

    /**
     * 农地所属居民id
     */

    private long populationId;

    /**
     * 省 id
     */

    private long provinceId;

    /**
     * 省名称
     */

    private String provinceName;

    /**
     * 备注
     */

    private String remark;

    /**
     * 审核人id
     */

    private String reviewerId;

    /**
     * 审核人名称
     */

    private String reviewerName;

    /**
     * 状态
     */

    private int status;

    /**
     * 乡（镇） id
     */

    private long townId;

    /**
     * 乡（镇） 名称
     */

    private String townName;

    /**
     * 更新时间
     */

    private long updateTime;

    /**
     * 用户名称
     */

    private String userName;

    /**
     * 村 id
     */

    private long villageId;

    /**
     * 村 名称
     */

    private String villageName;

    /**
     * Numeric fields left unset read back as zero, so an id of 0 here can mean either that no
     * value was supplied or that the real id is 0.
     */
    public long getAdminId() {
        return this.adminId;
    }

    public String getAdminName() {
        return this.adminName;
    }

    public long getAreaId() {
        return this.areaId;
    }

    public String getAreaName() {
        return this.areaName;
    }

    public String getAuditComment() {
        return this.auditComment;
    }

    /**
     * Returns the stored code unchanged, and nothing limits it to the three documented values. An
     * instance whose audit status was never set reports 0, the same as an explicitly pending
     * record.
     */
    public int getAuditStatus() {
        return this.auditStatus;
    }

    public long getAuditTime() {
        return this.auditTime;
    }

    public long getCityId() {
        return this.cityId;
    }

    public String getCityName() {
        return this.cityName;
    }

    /**
     * Timestamps are plain long values that the bean never fills in itself, so both creation and
     * update times read 0 until a caller assigns them.
     */
    public long getCreateTime() {
        return this.createTime;
    }

    public String getCropId() {
        return this.cropId;
    }

    public String getCropName() {
        return this.cropName;
    }

    /**
     * Returned as stored and not derived from farmlandPlotVos, so keeping the total consistent
     * with the plots is up to whoever fills the bean.
     */
    public double getCultivatedLandArea() {
        return this.cultivatedLandArea;
    }

    /**
     * This count is not the size of the plot list: a bean given three plots but never given a
     * count still returns 0.
     */
    public int getCultivatedLandCount() {
        return this.cultivatedLandCount;
    }

    /**
     * Unlike the other ids, this one is a boxed Integer, so it returns null until set. Assigning
     * the result to an int unboxes it and throws NullPointerException in that case.
     */
    public Integer getFarmlandId() {
        return this.farmlandId;
    }

    /**
     * Returns the list object itself, not a copy, so changes a caller makes to it are seen through
     * this bean. It is null until set.
     */
    public List<FarmlandCropVOBean> getFarmlandPlotVos() {
        return this.farmlandPlotVos;
    }

    public String getHomeAddress() {
        return this.homeAddress;
    }

    public String getHouseholdAddress() {
        return this.householdAddress;
    }

    public String getIdCard() {
        return this.idCard;
    }

    public String getLocalPoint() {
        return this.localPoint;
    }

    public long getMechanismId() {
        return this.mechanismId;
    }

    public String getMechanismName() {
        return this.mechanismName;
    }

    public String getPhone() {
        return this.phone;
    }

    public long getPopulationId() {
        return this.populationId;
    }

    public long getProvinceId() {
        return this.provinceId;
    }

    public String getProvinceName() {
        return this.provinceName;
    }

    public String getRemark() {
        return this.remark;
    }

    /**
     * The reviewer id is a String while the other ids in this bean are numeric, so it reads null
     * rather than 0 when unset.
     */
    public String getReviewerId() {
        return this.reviewerId;
    }

    public String getReviewerName() {
        return this.reviewerName;
    }

    /**
     * A status code kept separately from auditStatus; no values are defined for it in this class,
     * and it reads 0 when never set.
     */
    public int getStatus() {
        return this.status;
    }

    public long getTownId() {
        return this.townId;
    }

    public String getTownName() {
        return this.townName;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    public String getUserName() {
        return this.userName;
    }

    public long getVillageId() {
        return this.villageId;
    }

    public String getVillageName() {
        return this.villageName;
    }

    /**
     * Setters assign their argument directly with no validation, so it is the caller's job to pass
     * matching id and name pairs for each administrative level.
     */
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

    public void setAuditComment(String auditComment) {
        this.auditComment = auditComment;
    }

    /**
     * No range check is made: values outside 0 to 2 are stored as given.
     */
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

    /**
     * Any double is accepted, including negative values and NaN.
     */
    public void setCultivatedLandArea(double cultivatedLandArea) {
        this.cultivatedLandArea = cultivatedLandArea;
    }

    public void setCultivatedLandCount(int cultivatedLandCount) {
        this.cultivatedLandCount = cultivatedLandCount;
    }

    /**
     * Accepts null, which clears the id back to its unset state.
     */
    public void setFarmlandId(Integer farmlandId) {
        this.farmlandId = farmlandId;
    }

    /**
     * Stores the caller's list reference, so later changes the caller makes to that list show up
     * in this bean; null is accepted.
     */
    public void setFarmlandPlotVos(List<FarmlandCropVOBean> farmlandPlotVos) {
        this.farmlandPlotVos = farmlandPlotVos;
    }

    public void setHomeAddress(String homeAddress) {
        this.homeAddress = homeAddress;
    }

    public void setHouseholdAddress(String householdAddress) {
        this.householdAddress = householdAddress;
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

    public void setPopulationId(long populationId) {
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

    public void setReviewerId(String reviewerId) {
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
