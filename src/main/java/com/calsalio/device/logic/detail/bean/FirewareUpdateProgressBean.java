/*
 * Holds one firmware upgrade progress reply as three int fields with getters and setters;
 * DeviceDetailPresent reads only progress and passes it to the upgrade callback.
 */
package com.calsalio.device.logic.detail.bean;

import java.io.Serializable;

/**
 * Fields left unset keep Java's default of 0, so a reply without progress reads as 0.
 */
public class FirewareUpdateProgressBean implements Serializable{
    /**
     * deviceVersionId : 417
     * upgradeStatus : 1
     * progress : 2
     */

    private int deviceVersionId;
    private int upgradeStatus;
    private int progress;

    public int getDeviceVersionId() {
        return deviceVersionId;
    }

    public int getProgress() {
        return progress;
    }

    public int getUpgradeStatus() {
        return upgradeStatus;
    }

    public void setDeviceVersionId(int deviceVersionId) {
        this.deviceVersionId = deviceVersionId;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setUpgradeStatus(int upgradeStatus) {
        this.upgradeStatus = upgradeStatus;
    }
}
