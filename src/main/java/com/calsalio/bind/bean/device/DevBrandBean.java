/*
 * Persists one brand row with ActiveAndroid, linked upward to its device type through the
 * devTypeIdBean column and downward to DevProductBean rows that point back to it. The product list
 * is not a column: getProduct loads it once through products and keeps it, and setProduct replaces
 * that cached list.
 */
package com.calsalio.bind.bean.device;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;
import java.util.List;

@Table(name = "devbrandbean")
public class DevBrandBean extends Model implements Serializable {
    @Column
    private int brandId;
    @Column
    private int developerId;
    @Column
    private String fullName;
    @Column
    private String shortName;
    @Column
    private String logo;
    @Column
    private long createTime;
    @Column
    private long modifyTime;
    @Column
    private int deviceTypeId;
    /**
     * ActiveAndroid stores the referenced DevTypeIdBean's id in this column, which is what ties
     * the brand to its type.
     */
    @Column(name = "devTypeIdBean")
    private DevTypeIdBean devTypeIdBean;
    /**
     * Held only in memory; null means not loaded yet, while an empty list counts as loaded and is
     * not queried again.
     */
    private List<DevProductBean> product;

    public int getBrandId() {
        return brandId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public DevTypeIdBean getDevTypeIdBean() {
        return devTypeIdBean;
    }

    public int getDeveloperId() {
        return developerId;
    }

    public int getDeviceTypeId() {
        return deviceTypeId;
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

    public List<DevProductBean> getProduct() {
        // Loads on first call only, so products saved later are not seen until setProduct(null)
        // clears the cache.
        if (product == null) {
            product = products();
        }
        return product;
    }

    public String getShortName() {
        return shortName;
    }

    /**
     * Queries the database on every call, unlike getProduct, matching DevProductBean rows whose
     * devbrandbean column equals this brand's id.
     */
    public List<DevProductBean> products() {
        return getMany(DevProductBean.class, "devbrandbean");
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDevTypeIdBean(DevTypeIdBean devTypeIdBean) {
        this.devTypeIdBean = devTypeIdBean;
    }

    public void setDeveloperId(int developerId) {
        this.developerId = developerId;
    }

    public void setDeviceTypeId(int deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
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

    /**
     * Passing null makes the next getProduct query the database again.
     */
    public void setProduct(List<DevProductBean> product) {
        this.product = product;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    @Override
    public String toString() {
        // Prints product as cached in the field, so a brand whose list was never requested shows
        // product=null; devTypeIdBean is left out.
        return "DevBrandBean{" +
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
