/*
 * An ActiveAndroid model stored in the "devtypebean" table that describes one device type and
 * points to a DevAllBean row. It loads its brand and product lists lazily from rows whose
 * "devTypeIdBean" column refers to this row. showType decides which of the two lists a getter will
 * load: 1 or 3 selects brands, any other value selects products. isMerge and isShowBrand read
 * flags from the same value.
 */
package com.calsalio.bind.bean.device;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;
import java.util.List;

@Table(name = "devtypebean")
public class DevTypeIdBean extends Model implements Serializable {

    @Column
    private long createTime;

    /**
     * ActiveAndroid stores a Model-typed column as a reference to the DevAllBean row, not as a
     * copy of its fields.
     */
    @Column(name = "devAllBean")
    private DevAllBean devAllBean;

    @Column
    private String deviceIcon;                                                                    //设备种类类型图标
    @Column
    private int deviceTypeId;                                                                    //设备种类类型id
    @Column
    private String deviceTypeName;                                                                    //设备种类名称
    @Column
    private long modifyTime;
    /**
     * Decides which lazy list loads and what isMerge and isShowBrand return. 1 shows brands, 2
     * merges, and 3 does both.
     */
    @Column
    private int showType;

    private boolean isExpanded;

    public DevTypeIdBean() {

    }

    /**
     * 查询该设备类型下的品牌列表
     */
    public List<DevBrandBean> brands() {
        // Runs a new query on every call, matching DevBrandBean rows whose "devTypeIdBean" column
        // refers to this model.
        return getMany(DevBrandBean.class, "devTypeIdBean");
    }

    public List<DevProductBean> products() {
        return getMany(DevProductBean.class, "devTypeIdBean");
    }

    /**
     * Cache filled by getBrand or setBrand. It is not persisted.
     */
    private List<DevBrandBean> brand;

    private List<DevProductBean> product;

    public List<DevProductBean> getProduct() {
        // Loads only while the cache is empty and showType is not 1 or 3. With showType 2 the
        // products are queried once. With showType 3 this returns null unless setProduct supplied
        // a list. An empty result is still non-null, so it is cached and the query is not
        // repeated.
        if(product == null && showType != 1 && showType != 3){
            product = products();
        }
        return product;
    }

    public List<DevBrandBean> getBrand() {
        // This mirrors getProduct: brands load only for showType 1 or 3, and the first result is
        // cached.
        if(brand == null && (showType == 1 || showType == 3)){
            brand = brands();
        }
        return brand;
    }

    public long getCreateTime() {
        return createTime;
    }

    public DevAllBean getDevAllBean() {
        return devAllBean;
    }

    public String getDeviceIcon() {
        return deviceIcon;
    }

    public int getDeviceTypeId() {
        return deviceTypeId;
    }

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public int getShowType() {
        return showType;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public boolean isMerge() {
        return showType == 2 || showType == 3;
    }

    public boolean isShowBrand(){
        return showType == 1 || showType == 3;
    }

    public void setBrand(List<DevBrandBean> brand) {
        this.brand = brand;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDevAllBean(DevAllBean devAllBean) {
        this.devAllBean = devAllBean;
    }

    public void setDeviceIcon(String deviceIcon) {
        this.deviceIcon = deviceIcon;
    }

    public void setDeviceTypeId(int deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public void setDeviceTypeName(String deviceTypeName) {
        this.deviceTypeName = deviceTypeName;
    }

    public void setIsExpanded(boolean isExpanded) {
        this.isExpanded = isExpanded;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setProduct(List<DevProductBean> product) {
        this.product = product;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    @Override
    public String toString() {
        // devAllBean and the two lists are left out, so building the string never triggers a
        // query.
        return "DevTypeIdBean{" +
                "showType=" + showType +
                ", deviceTypeId=" + deviceTypeId +
                ", deviceTypeName='" + deviceTypeName + '\'' +
                ", deviceIcon='" + deviceIcon + '\'' +
                ", createTime=" + createTime +
                ", modifyTime=" + modifyTime +
                ", isExpanded=" + isExpanded +
                '}';
    }
}
