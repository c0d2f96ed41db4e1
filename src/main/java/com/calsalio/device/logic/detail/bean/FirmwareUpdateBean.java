/*
 * Serializable holder for a firmware version check reply. Private fields hold the old and new
 * version strings and ids, file paths, a release note and a status, read through getters and
 * setters. Two public lists of FirmwareInfo records are read directly. DeviceDetailPresent posts
 * the bean under "CHECKFIREWAREVERION" and passes it to startDeviceUpgrade.
 */
package com.calsalio.device.logic.detail.bean;

import java.io.Serializable;
import java.util.List;

public class FirmwareUpdateBean implements Serializable {

    /**
     * oldDeviceVersion : v1.0.0
     * filePath : 644/22/06/7786f6b76f7ec0e33c35b1b19c9bd0a59f491781/DGHD-ZG-5508.bin
     * pcbFilePath : 644/22/06/7786f6b76f7ec0e33c35b1b19c9bd0a59f491781/DGHD-ZG-5508.bin
     * deviceVersionId : 382
     * newDeviceVersion : v2.0.0
     * releaseNote : 修改了体脂PCA算法的一个标定点出错的问题。
     * deviceBleFirmId : 6
     * status : 2
     * newDeviceVersionId : 417
     */

    private String oldDeviceVersion;
    private String filePath;
    private String pcbFilePath;
    private int deviceVersionId;
    private String newDeviceVersion;
    private String releaseNote;
    private int deviceBleFirmId;
    private int status;
    private int newDeviceVersionId;
    /**
     * Both lists are public, have no accessors and are left out of toString; they stay null when a
     * reply does not fill them.
     */
    public List<FirmwareInfo> firmwareInfos;

    public List<FirmwareInfo> oldFirmwareInfos;

    /**
     * One firmware entry with every field public. It implements Serializable because Java
     * serialization of the outer bean also writes the elements of its filled lists. fileCheckValue
     * is long, while the sizes and version numbers are int.
     */
    public static class FirmwareInfo implements Serializable {
        /**
         * filePath : group1/M00/00/35/Cvv9vVeeA7GAYL4jAbhknix53uw955.bin
         * firmwareVersionType : 1
         * deviceVersionType : 0
         * totalVersion : v2.3.0
         * deviceVersionName : 一体机版本
         * deviceVersionTypeName : 一体机版本
         * firmwareVersionTypeName : 蓝牙程序
         * extVersion : 2.0.9
         * status : 1
         * fileCheckValue : 141724
         * mainVersion : 2
         * fileSize : 138
         */

        public String filePath;
        public int firmwareVersionType;
        public int deviceVersionType;
        public String totalVersion;
        public String deviceVersionName;
        public String deviceVersionTypeName;
        public String firmwareVersionTypeName;
        public String extVersion;
        public int status;
        public String releaseTime;
        public String uploadTime;
        public long fileCheckValue;
        public int mainVersion;
        public int fileSize;
        public int deviceVersionId;
        public int updateStatus;
        public int upgradeType;
    }

    public String getOldDeviceVersion() {
        return oldDeviceVersion;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getPcbFilePath() {
        return pcbFilePath;
    }

    public int getDeviceVersionId() {
        return deviceVersionId;
    }

    public String getNewDeviceVersion() {
        return newDeviceVersion;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public int getDeviceBleFirmId() {
        return deviceBleFirmId;
    }

    public int getStatus() {
        return status;
    }

    public int getNewDeviceVersionId() {
        return newDeviceVersionId;
    }

    public void setOldDeviceVersion(String oldDeviceVersion) {
        this.oldDeviceVersion = oldDeviceVersion;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setPcbFilePath(String pcbFilePath) {
        this.pcbFilePath = pcbFilePath;
    }

    public void setDeviceVersionId(int deviceVersionId) {
        this.deviceVersionId = deviceVersionId;
    }

    public void setNewDeviceVersion(String newDeviceVersion) {
        this.newDeviceVersion = newDeviceVersion;
    }

    public void setReleaseNote(String releaseNote) {
        this.releaseNote = releaseNote;
    }

    public void setDeviceBleFirmId(int deviceBleFirmId) {
        this.deviceBleFirmId = deviceBleFirmId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setNewDeviceVersionId(int newDeviceVersionId) {
        this.newDeviceVersionId = newDeviceVersionId;
    }

    /**
     * Only the private scalar fields are included, so logged output never shows firmwareInfos or
     * oldFirmwareInfos.
     */
    @Override
    public String
    toString() {
        return "FirmwareUpdateBean{" +
                "oldDeviceVersion='" + oldDeviceVersion + '\'' +
                ", filePath='" + filePath + '\'' +
                ", pcbFilePath='" + pcbFilePath + '\'' +
                ", deviceVersionId=" + deviceVersionId +
                ", newDeviceVersion='" + newDeviceVersion + '\'' +
                ", releaseNote='" + releaseNote + '\'' +
                ", deviceBleFirmId=" + deviceBleFirmId +
                ", status=" + status +
                ", newDeviceVersionId=" + newDeviceVersionId +
                '}';
    }
}
