/*
 * Holds one pest result as fourteen plain fields, each with a getter and a setter. PestRecordBean
 * extends it, the result contract's two models deliver lists of it to their callbacks, and the
 * result presenter takes single items through onResultClick. Setters store values unchanged,
 * getters return them, and fields read 0 or null until set.
 */
package com.calsalio.identify.bean;

import java.io.Serializable;

/**
 * Because PestRecordBean extends this class, changing a field here changes the serialized shape of
 * both classes.
 */
public class PestResultBean implements Serializable {

    /**
     * accuracy (a double) and accuracyPercent (a String) are set separately, and neither setter
     * updates the other, so a caller that needs both readable must set both.
     */
    private double accuracy;
    private String accuracyPercent;
    private int baselandBlockId;
    private int baselandId;
    private long createTime;
    private int cropId;
    private String detailUrl;
    private int disasterId;
    private String diseases;
    private String icon;
    private String imgUrl;
    /**
     * isDiscern is an int flag with no range check, as in GrowResultBean.
     */
    private int isDiscern;
    private int mechanismId;
    private int resultId;

    public double getAccuracy() {
        return accuracy;
    }

    public String getAccuracyPercent() {
        return accuracyPercent;
    }

    public int getBaselandBlockId() {
        return baselandBlockId;
    }

    public int getBaselandId() {
        return baselandId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getCropId() {
        return cropId;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public int getDisasterId() {
        return disasterId;
    }

    public String getDiseases() {
        return diseases;
    }

    public String getIcon() {
        return icon;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getIsDiscern() {
        return isDiscern;
    }

    public int getMechanismId() {
        return mechanismId;
    }

    public int getResultId() {
        return resultId;
    }

    public void setAccuracy(double accuracy) {
        this.accuracy = accuracy;
    }

    public void setAccuracyPercent(String accuracyPercent) {
        this.accuracyPercent = accuracyPercent;
    }

    public void setBaselandBlockId(int baselandBlockId) {
        this.baselandBlockId = baselandBlockId;
    }

    public void setBaselandId(int baselandId) {
        this.baselandId = baselandId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCropId(int cropId) {
        this.cropId = cropId;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public void setDisasterId(int disasterId) {
        this.disasterId = disasterId;
    }

    public void setDiseases(String diseases) {
        this.diseases = diseases;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setIsDiscern(int isDiscern) {
        this.isDiscern = isDiscern;
    }

    public void setMechanismId(int mechanismId) {
        this.mechanismId = mechanismId;
    }

    public void setResultId(int resultId) {
        this.resultId = resultId;
    }
}
