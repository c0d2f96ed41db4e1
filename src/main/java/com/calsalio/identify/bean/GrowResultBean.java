/*
 * Holds one grow-cycle result as eight plain fields, each with a getter and a setter; it is the
 * item type of the paged list that GrowCycleContact's model loads and its view shows. Setters
 * store values unchanged, getters return them, and fields read 0 or null until set.
 */
package com.calsalio.identify.bean;

import java.io.Serializable;

public class GrowResultBean implements Serializable {

    /**
     * accuracy is a double with no range check, so any value the setter receives is kept as is.
     */
    private double accuracy;
    private long createTime;
    private String cropCycleName;
    private String cropName;
    private int discernResultId;
    private String icon;
    private String imgUrl;
    /**
     * isDiscern is an int rather than a boolean, so any int can be stored, and an unset bean reads
     * 0.
     */
    private int isDiscern;

    public double getAccuracy() {
        return accuracy;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getCropCycleName() {
        return cropCycleName;
    }

    public String getCropName() {
        return cropName;
    }

    public int getDiscernResultId() {
        return discernResultId;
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

    public void setAccuracy(double accuracy) {
        this.accuracy = accuracy;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCropCycleName(String cropCycleName) {
        this.cropCycleName = cropCycleName;
    }

    public void setCropName(String cropName) {
        this.cropName = cropName;
    }

    public void setDiscernResultId(int discernResultId) {
        this.discernResultId = discernResultId;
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
}
