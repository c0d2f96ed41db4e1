/*
 * Serializable holder for the nursing home details that MechanismModel.getNursingHomeDetail parses
 * from its response. It holds counts of devices, residents and staff, the service centre name and
 * the current person's post.
 */
package com.calsalio.agriculture.clientb.user.bean;

import java.io.Serializable;

public class PensionBean implements Serializable {
    /**
     * Device count, reported alongside the staff and resident counts; like the other int fields,
     * it reads 0 until it is set.
     */
    private int deviceNum;
    private String jobTitle;    // 当前人所在岗位
    private int livingHomeNum;  // 社区养老院- 入住人数
    private int nursingHomeNum; // 家庭养老院 - 入住人数
    /**
     * Name of the service centre that these details belong to.
     */
    private String serviceCenterName;
    private int workerNum;      // 养老院员工数

    public int getDeviceNum() {
        return deviceNum;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public int getLivingHomeNum() {
        return livingHomeNum;
    }

    public int getNursingHomeNum() {
        return nursingHomeNum;
    }

    public String getServiceCenterName() {
        return serviceCenterName;
    }

    public int getWorkerNum() {
        return workerNum;
    }

    public void setDeviceNum(int deviceNum) {
        this.deviceNum = deviceNum;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public void setLivingHomeNum(int livingHomeNum) {
        this.livingHomeNum = livingHomeNum;
    }

    public void setNursingHomeNum(int nursingHomeNum) {
        this.nursingHomeNum = nursingHomeNum;
    }

    public void setServiceCenterName(String serviceCenterName) {
        this.serviceCenterName = serviceCenterName;
    }

    public void setWorkerNum(int workerNum) {
        this.workerNum = workerNum;
    }
}
