/*
 * Holds one grow-cycle detail as fifteen plain fields, each with a getter and a setter, and no
 * logic joining them. It is the item type that GrowCycleDetailContact's model loads and its view
 * shows. Every setter stores its argument as given, and every getter returns the stored value, so
 * a String getter hands back the same reference that was set. Until set, numeric fields read 0 and
 * String fields read null, so a reader cannot tell an unset id from an id of 0.
 */
package com.calsalio.identify.bean;

import java.io.Serializable;

/**
 * Implements Serializable with no explicit serialVersionUID, so Java serialization derives the
 * version from the class shape; adding, removing or retyping a field makes copies serialized
 * before the change unreadable.
 */
public class GrowCycleDetailBean implements Serializable {

    private long createTime;
    private int cropCycleId;
    private String cropCycleName;
    private int cropId;
    private String cropName;
    private String cycleCharacter;
    private String disasterPrevent;
    private int discernId;
    /**
     * effectiveStatus and status are separate int codes; nothing here ties one to the other or
     * limits their range, so any int a setter receives is kept.
     */
    private int effectiveStatus;
    private String farmingAdvice;
    private String imgUrl;
    private String mechanismName;
    private String pestPrevent;
    private int status;
    /**
     * createTime and updateTime are the only long fields, and no setter checks how the two relate.
     */
    private long updateTime;

    public long getCreateTime() {
        return createTime;
    }

    public int getCropCycleId() {
        return cropCycleId;
    }

    public String getCropCycleName() {
        return cropCycleName;
    }

    public int getCropId() {
        return cropId;
    }

    public String getCropName() {
        return cropName;
    }

    public String getCycleCharacter() {
        return cycleCharacter;
    }

    public String getDisasterPrevent() {
        return disasterPrevent;
    }

    public int getDiscernId() {
        return discernId;
    }

    public int getEffectiveStatus() {
        return effectiveStatus;
    }

    public String getFarmingAdvice() {
        return farmingAdvice;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getMechanismName() {
        return mechanismName;
    }

    public String getPestPrevent() {
        return pestPrevent;
    }

    public int getStatus() {
        return status;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCropCycleId(int cropCycleId) {
        this.cropCycleId = cropCycleId;
    }

    public void setCropCycleName(String cropCycleName) {
        this.cropCycleName = cropCycleName;
    }

    public void setCropId(int cropId) {
        this.cropId = cropId;
    }

    public void setCropName(String cropName) {
        this.cropName = cropName;
    }

    public void setCycleCharacter(String cycleCharacter) {
        this.cycleCharacter = cycleCharacter;
    }

    public void setDisasterPrevent(String disasterPrevent) {
        this.disasterPrevent = disasterPrevent;
    }

    public void setDiscernId(int discernId) {
        this.discernId = discernId;
    }

    public void setEffectiveStatus(int effectiveStatus) {
        this.effectiveStatus = effectiveStatus;
    }

    public void setFarmingAdvice(String farmingAdvice) {
        this.farmingAdvice = farmingAdvice;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setMechanismName(String mechanismName) {
        this.mechanismName = mechanismName;
    }

    public void setPestPrevent(String pestPrevent) {
        this.pestPrevent = pestPrevent;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
