/*
 * Holds one homestead land-right record as a mutable Serializable bean: audit opinion and status,
 * right area, right holder's name, certificate number, a marker point string and an image URL.
 * Each field has a plain getter and setter with no checks, so an unset number reads as 0 and an
 * unset string as null.
 */
package com.calsalio.agriculture.bean.homestead;

import java.io.Serializable;

/**
 * 宅基地
 */
public class HomesteadBean implements Serializable {

    //审核意见
    private String auditOpinion;
    //审核状态
    private int auditStatus;
    //权利面积
    private double homesteadArea;
    //权利人
    private String homesteadName;
    //证书编号
    private int homesteadNumber;
    //标识点
    private String homesteadPoint;
    //宅地确权图片
    private String imageUrl;

    public String getAuditOpinion() {
        return auditOpinion;
    }

    /**
     * The audit status is an int code whose values are not defined in this class, and it is 0
     * until set.
     */
    public int getAuditStatus() {
        return auditStatus;
    }

    public double getHomesteadArea() {
        return homesteadArea;
    }

    public String getHomesteadName() {
        return homesteadName;
    }

    /**
     * The certificate number is stored as an int, so any leading zeros in a printed number are not
     * kept.
     */
    public int getHomesteadNumber() {
        return homesteadNumber;
    }

    public String getHomesteadPoint() {
        return homesteadPoint;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setAuditOpinion(String auditOpinion) {
        this.auditOpinion = auditOpinion;
    }

    public void setAuditStatus(int auditStatus) {
        this.auditStatus = auditStatus;
    }

    public void setHomesteadArea(double homesteadArea) {
        this.homesteadArea = homesteadArea;
    }

    public void setHomesteadName(String homesteadName) {
        this.homesteadName = homesteadName;
    }

    public void setHomesteadNumber(int homesteadNumber) {
        this.homesteadNumber = homesteadNumber;
    }

    public void setHomesteadPoint(String homesteadPoint) {
        this.homesteadPoint = homesteadPoint;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
