/*
 * Stores one brand of the device catalogue as an ActiveAndroid row that points at its device type
 * through the deviceTypeIdBean column, while DeviceProductBean rows point back at the brand
 * through their deviceBrandBean column. products() runs that reverse query each time it is called.
 * getProduct() runs it once and keeps the list in a field that is not a column.
 */
package com.calsalio.bind.logic.bean.device;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;
import java.util.List;

@Table(name = "devicebrandbean")
public class DeviceBrandBean extends Model implements Serializable {

    /**
     * Not a column: it is never written to the table and stays null until getProduct or setProduct
     * fills it.
     */
    private List<DeviceProductBean> product; // 设备列表

    @Column
    private int brandId; // 品牌ID
    @Column
    private int developerId; // 开发者ID
    @Column
    private String fullName; // 品牌名称
    @Column
    private String shortName; // 品牌快捷名称
    @Column
    private String logo; // 品牌图标地址
    @Column
    private long createTime; // 创建时间
    @Column
    private long modifyTime; // 修改时间
    @Column
    private int deviceTypeId; // 设备类型ID
    /**
     * ActiveAndroid stores the referenced type's row id here, so the type must already be saved
     * for the link to hold.
     */
    @Column(name = "deviceTypeIdBean")
    private DeviceTypeIdBean deviceTypeIdBean;// 总类数据Bean

    public int getBrandId() {
        return brandId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getDeveloperId() {
        return developerId;
    }

    public int getDeviceTypeId() {
        return deviceTypeId;
    }

    public DeviceTypeIdBean getDeviceTypeIdBean() {
        return deviceTypeIdBean;
    }

    public String getFullName() {
        return fullName;
    }

    public String getLogo() {
        return logo;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public List<DeviceProductBean> getProduct() {
        // Once cached, products saved or deleted later are not reflected until setProduct replaces
        // the list.
        if (product == null)
            product = products();
        return product;
    }

    public String getShortName() {
        return shortName;
    }

    public List<DeviceProductBean> products() {
        // No caching here: every call queries the product table by this brand's row id.
        return getMany(DeviceProductBean.class, "deviceBrandBean");
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDeveloperId(int developerId) {
        this.developerId = developerId;
    }

    public void setDeviceTypeId(int deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public void setDeviceTypeIdBean(DeviceTypeIdBean deviceTypeIdBean) {
        this.deviceTypeIdBean = deviceTypeIdBean;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setProduct(List<DeviceProductBean> product) {
        this.product = product;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    @Override
    public String toString() {
        // Prints product only if it was already loaded and leaves out deviceTypeIdBean, so
        // printing never runs a query.
        return "DeviceBrandBean{" +
                "brandId=" + brandId +
                ", developerId=" + developerId +
                ", fullName='" + fullName + '\'' +
                ", shortName='" + shortName + '\'' +
                ", logo='" + logo + '\'' +
                ", createTime=" + createTime +
                ", modifyTime=" + modifyTime +
                ", deviceTypeId=" + deviceTypeId +
                ", product=" + product +
                '}';
    }

}
