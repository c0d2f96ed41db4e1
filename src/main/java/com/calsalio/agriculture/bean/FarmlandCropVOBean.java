/*
 * Describes one farmland plot together with the crops recorded on it. The outer object carries
 * plot, base-land and area details, and farmlandCropLists holds one CropBean per crop entry. Both
 * classes are plain getter-and-setter holders with no logic, and nothing here checks that a
 * CropBean's farmlandId or plotId matches those of the outer object. Both implement Serializable,
 * so a whole plot with its crop list can be serialized in one step, provided the list instance
 * itself is serializable.
 */
package com.calsalio.agriculture.bean;

import java.io.Serializable;
import java.util.List;

public class FarmlandCropVOBean implements Serializable {

    /**
     * The primitive long, int and double fields default to 0 and can never be null, so a value
     * that was never set reads as 0 or 0.0.
     */
    private long adminId;
    private int baselandBlockId;
    private long baselandId;
    private String baselandName;
    /**
     * createTime and updateTime are raw longs; this class attaches no unit or time zone to them
     * and does no conversion.
     */
    private long createTime;
    private double cultivatedLandArea;
    private long farmlandId;
    /**
     * farmlandImages is a single String, not a list, and this class never splits it into separate
     * images.
     */
    private String farmlandImages;
    private int mechanismId;
    private long plotId;
    /**
     * plotLocalPoint is also kept as one raw String, and no coordinates are parsed from it here.
     */
    private String plotLocalPoint;
    private String plotName;
    private String remark;
    private int status;
    private long updateTime;
    /**
     * Stays null until setFarmlandCropLists is called. The setter keeps the caller's list by
     * reference and the getter returns that same list.
     */
    private List<CropBean> farmlandCropLists;

    public long getAdminId() {
        return adminId;
    }

    public int getBaselandBlockId() {
        return baselandBlockId;
    }

    public long getBaselandId() {
        return baselandId;
    }

    public String getBaselandName() {
        return baselandName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public double getCultivatedLandArea() {
        return cultivatedLandArea;
    }

    public long getFarmlandId() {
        return farmlandId;
    }

    public String getFarmlandImages() {
        return farmlandImages;
    }

    public int getMechanismId() {
        return mechanismId;
    }

    public long getPlotId() {
        return plotId;
    }

    public String getPlotLocalPoint() {
        return plotLocalPoint;
    }

    public String getPlotName() {
        return plotName;
    }

    public String getRemark() {
        return remark;
    }

    public int getStatus() {
        return status;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setAdminId(long adminId) {
        this.adminId = adminId;
    }

    public void setBaselandBlockId(int baselandBlockId) {
        this.baselandBlockId = baselandBlockId;
    }

    public void setBaselandId(long baselandId) {
        this.baselandId = baselandId;
    }

    public void setBaselandName(String baselandName) {
        this.baselandName = baselandName;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCultivatedLandArea(double cultivatedLandArea) {
        this.cultivatedLandArea = cultivatedLandArea;
    }

    public void setFarmlandId(long farmlandId) {
        this.farmlandId = farmlandId;
    }

    public void setFarmlandImages(String farmlandImages) {
        this.farmlandImages = farmlandImages;
    }

    public void setMechanismId(int mechanismId) {
        this.mechanismId = mechanismId;
    }

    public void setPlotId(long plotId) {
        this.plotId = plotId;
    }

    public void setPlotLocalPoint(String plotLocalPoint) {
        this.plotLocalPoint = plotLocalPoint;
    }

    public void setPlotName(String plotName) {
        this.plotName = plotName;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public List<CropBean> getFarmlandCropLists() {
        return farmlandCropLists;
    }

    public void setFarmlandCropLists(List<CropBean> farmlandCropLists) {
        this.farmlandCropLists = farmlandCropLists;
    }

    /**
     * CropBean is a static nested class, so it can be created without an outer FarmlandCropVOBean.
     * It must stay Serializable because its instances sit inside the outer object's list, which is
     * serialized with it.
     */
    public static class CropBean implements Serializable{

        /**
         * Repeats the owner identifiers farmlandId and plotId, so a crop entry still carries its
         * plot reference when it is handled apart from its parent.
         */
        private long adminId;
        private long createTime;
        private long cropId;
        private String cropName;
        /**
         * farmlandCropId and cropId are separate fields; nothing here ties one to the other or
         * keeps either unique within a list.
         */
        private long farmlandCropId;
        private long farmlandId;
        private String icon;
        private long plotId;
        private String remark;
        /**
         * status is a bare int with no named constants in this class, so any int value is
         * accepted.
         */
        private int status;
        private long updateTime;

        public long getAdminId() {
            return adminId;
        }

        public long getCreateTime() {
            return createTime;
        }

        public long getCropId() {
            return cropId;
        }

        public String getCropName() {
            return cropName;
        }

        public long getFarmlandCropId() {
            return farmlandCropId;
        }

        public long getFarmlandId() {
            return farmlandId;
        }

        public String getIcon() {
            return icon;
        }

        public long getPlotId() {
            return plotId;
        }

        public String getRemark() {
            return remark;
        }

        public int getStatus() {
            return status;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setAdminId(long adminId) {
            this.adminId = adminId;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setCropId(long cropId) {
            this.cropId = cropId;
        }

        public void setCropName(String cropName) {
            this.cropName = cropName;
        }

        public void setFarmlandCropId(long farmlandCropId) {
            this.farmlandCropId = farmlandCropId;
        }

        public void setFarmlandId(long farmlandId) {
            this.farmlandId = farmlandId;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setPlotId(long plotId) {
            this.plotId = plotId;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }
    }
}
