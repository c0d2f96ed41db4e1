/*
 * Describes one node in a tree of crop-type choices. Each node has its own id, a parentId link and
 * a sonList of children of the same type, so a whole hierarchy is held and passed as one
 * Serializable object. Serializing a node also serializes its entire subtree.
 */
package com.tortanex.arouter.bean;

import java.io.Serializable;
import java.util.List;

public class CropChoiceBean implements Serializable {

    private long cropTypeId;
    private String name;
    private long parentId;
    private int status;
    private String icon;
    private String remark;
    /**
     * Typed as Object, so the stored value must itself be Serializable at runtime, or writing this
     * bean to an ObjectOutputStream throws NotSerializableException.
     */
    private Object operatorId;
    private long createTime;
    private long updateTime;
    private int index;
    /**
     * Children of this node; may be null for a leaf. The list given to setSonList is kept by
     * reference, not copied.
     */
    private List<CropChoiceBean> sonList;

    public long getCropTypeId() {
        return cropTypeId;
    }

    public void setCropTypeId(long cropTypeId) {
        this.cropTypeId = cropTypeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Object getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(Object operatorId) {
        this.operatorId = operatorId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public List<CropChoiceBean> getSonList() {
        return sonList;
    }

    public void setSonList(List<CropChoiceBean> sonList) {
        this.sonList = sonList;
    }

    @Override
    public String toString() {
        // Prints sonList through List.toString, which calls toString on each child in turn. The
        // output therefore covers the full subtree and grows with its size.
        return "CropChoiceBean{" +
                "cropTypeId=" + cropTypeId +
                ", name='" + name + '\'' +
                ", parentId=" + parentId +
                ", status=" + status +
                ", icon='" + icon + '\'' +
                ", remark=" + remark +
                ", operatorId=" + operatorId +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", index=" + index +
                ", sonList=" + sonList +
                '}';
    }
}
