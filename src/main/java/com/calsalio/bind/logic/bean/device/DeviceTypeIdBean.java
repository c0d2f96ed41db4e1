/*
 * Holds one device category row for an ActiveAndroid table, with a showType that chooses how the
 * category is displayed and whether it lists brands or products. The brand and product lists are
 * not columns. Their getters load them on first use through getMany on the related rows'
 * deviceTypeIdBean column, then keep the loaded list in the field. isExpanded is likewise kept
 * only in memory as a view state.
 */
package com.calsalio.bind.logic.bean.device;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;
import java.util.List;

/**
 * 功    能： 描述：大类与品牌品类实体
 * 包    名： com.calsalio.bind.logic.bean.device
 */

@Table(name = "devicetypeidbean")
public class DeviceTypeIdBean extends Model implements Serializable {

    /**
     * 设备展示类型 -1：默认独立大类下面显示小类
     * =0:独立大类直接显示产品
     * =1:独立显示品牌下面有产品
     * =2:合并品牌和品类后的大类
     * =3:合并品牌和品类后的品牌启用
     */
    @Column
    private int showType;
    @Column
    private int deviceTypeId;
    @Column
    private String deviceTypeName;
    @Column
    private String deviceIcon;
    @Column
    private long createTime;
    @Column
    private long modifyTime;

    //表示是否展开
    private boolean isExpanded;

    public int getShowType() {
        return showType;
    }

    public int getDeviceTypeId() {
        return deviceTypeId;
    }

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    public String getDeviceIcon() {
        return deviceIcon;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }


    @Override
    public String toString() {
        return "DeviceTypeIdBean{" +
                "showType=" + showType +
                ", deviceTypeId=" + deviceTypeId +
                ", deviceTypeName='" + deviceTypeName + '\'' +
                ", deviceIcon='" + deviceIcon + '\'' +
                ", createTime=" + createTime +
                ", modifyTime=" + modifyTime +
                ", isExpanded=" + isExpanded +
                '}';
    }

    /**
     * True for showType 1 and 3; isMerge is true for 2 and 3, so showType 3 is both a brand view
     * and a merged category.
     */
    public boolean isShowBrand() {
        return (showType == 1 || showType == 3);
    }

    public boolean isMerge() {
        return (showType == 2 || showType == 3);
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setIsExpanded(boolean isExpanded) {
        this.isExpanded = isExpanded;
    }

     /*
     * 如果不展示brand,则显示大品类下的所有小品类
     * 如果展示brand,则显示品牌下的所有小品类，和合并品类下的所有小品类
     *
     * 如果哪个字段为空，则通过数据库重新查询
     */

    @Column(name = "deviceAllDataBean")
    private DeviceAllDataBean deviceAllDataBean;

    private List<DeviceBrandBean> brand;
    private List<DeviceProductBean> product;

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setDeviceTypeId(int deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public void setDeviceTypeName(String deviceTypeName) {
        this.deviceTypeName = deviceTypeName;
    }

    public void setDeviceIcon(String deviceIcon) {
        this.deviceIcon = deviceIcon;
    }

    public List<DeviceBrandBean> getBrand() {
        // Loads from the database only while the field is null and showType is 1 or 3. For any
        // other showType it returns what setBrand stored, which may be null. Once loaded the list
        // is cached, so later rows are not seen until setBrand(null) clears it.
        if (brand == null && (showType == 1 || showType == 3)) {
            brand = brands();
        }

        return brand;
    }

    public void setBrand(List<DeviceBrandBean> brand) {
        this.brand = brand;
    }

    public List<DeviceProductBean> getProduct() {
        // The exact complement of getBrand's test: any showType other than 1 and 3, including -1,
        // 0 and 2, loads products. For example, showType 2 loads products here while getBrand
        // returns null unless one was set.
        if (product == null && (showType != 1 && showType != 3)) {
            product = products();
        }
        return product;
    }

    public void setProduct(List<DeviceProductBean> product) {
        this.product = product;
    }

    public List<DeviceBrandBean> brands() {
        // Queries DeviceBrandBean rows whose deviceTypeIdBean column refers to this model's row
        // id, without reading or updating the cached brand field.
        return getMany(DeviceBrandBean.class, "deviceTypeIdBean");
    }

    public List<DeviceProductBean> products() {
        return getMany(DeviceProductBean.class, "deviceTypeIdBean");
    }

    public void setDeviceAllDataBean(DeviceAllDataBean deviceAllDataBean) {
        this.deviceAllDataBean = deviceAllDataBean;
    }

    public DeviceAllDataBean getDeviceAllDataBean() {
        return deviceAllDataBean;
    }
}
