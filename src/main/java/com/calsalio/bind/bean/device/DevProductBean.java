/*
 * Persists one catalogue product with ActiveAndroid and carries the transient state a bind flow
 * needs. Its devBrandBean and devTypeIdBean columns store the ids of its brand and type, which is
 * how DevBrandBean.products finds it. Catalogue fields and apPassword are columns, while network
 * details, bind code, QR code, IMEI, versions, bind flags and the generic payloads live only in
 * memory. compareTo orders by the bind flag, getDeviceSubtypeId normalises the subtype in place,
 * toLog prints a short subset and toString nearly everything.
 */
package com.calsalio.bind.bean.device;

import android.net.wifi.ScanResult;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.calsalio.module.bean.WiFiBean;

import java.io.Serializable;

@Table(name = "devprobean")
public class DevProductBean<T> extends Model implements Serializable, Cloneable, Comparable {
    /**
     * Persisted, unlike apSsid beside it, so a product read back from the table has a password but
     * a null SSID until one is set.
     */
    @Column
    private String apPassword;
    private String apSsid;
    private String bindCode;
    @Column
    private int bindType;
    private String bluetoothVersion;
    @Column
    private String brandIcon;
    /**
     * Not a column and defaults to 1, so every loaded product reports brand 1 until setBrandId
     * runs; the persisted brand link is devBrandBean.
     */
    private int brandId = 1;
    @Column
    private String brandName;
    @Column
    private String createTime;
    /**
     * Generic payload of type T kept only in memory; T has no bound, and both of its accessors are
     * deprecated.
     */
    private T data;
    /**
     * Holds the id of the owning brand row; this is the key DevBrandBean.products matches as
     * devbrandbean, since SQLite compares column names without regard to case.
     */
    @Column(name = "devBrandBean")
    private DevBrandBean devBrandBean;
    @Column(name = "devTypeIdBean")
    private DevTypeIdBean devTypeIdBean;
    @Column
    private int developerId;
    private String deviceId;
    @Column
    private String deviceKey;
    private String deviceMacAddr;
    @Column
    private int deviceSubtypeId;
    @Column
    private int deviceTypeId;
    private String imei;
    private String ip;
    /**
     * Memory only, so every product loaded from the table starts unbound; compareTo reads this
     * flag.
     */
    private boolean isBind;
    private String mcuVersion;
    @Column
    private int mergeComm;
    @Column
    private long modifyTime;
    @Column
    private int moduleId;
    /**
     * Untyped attachment, not persisted and separate from data; no other method here reads it.
     */
    private Object object;
    private int port;
    @Column
    private String productCode;
    @Column
    private String productIcon;
    @Column
    private int productId;
    @Column
    private String productName;
    @Column
    private int productVersion;
    private int protocolVersion;
    private String qrCode;
    @Column
    private String radioCastName;
    private int signal;
    /**
     * Kept in memory only; toString and toLog both leave it out.
     */
    private WiFiBean wiFiBean;
    /**
     * False by default and changed only through setAutoBind; toString shows it but toLog does not.
     */
    private boolean autoBind = false;

    /**
     * Only the bind flags decide the order: unbound products come before bound ones, and two
     * products with the same flag compare as 0. A non-DevProductBean argument throws
     * ClassCastException.
     */
    public int compareTo(Object obj) {
        // Casts to the raw DevProductBean type, so the generic argument plays no part; with a
        // stable sort such as List.sort, unbound products move ahead and each group keeps its
        // order.
        boolean otherBind = ((DevProductBean) obj).isBind();
        if (this.isBind == otherBind) {
            return 0;
        }
        return otherBind ? -1 : 1;
    }

    public String getApPassword() {
        return this.apPassword;
    }

    public String getApSsid() {
        return this.apSsid;
    }

    public String getBindCode() {
        return this.bindCode;
    }
    public int getBindType() {
        return bindType;
    }

    public String getBluetoothVersion() {
        return bluetoothVersion;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public String getBrandIcon() {
        return this.brandIcon;
    }
    public int getBrandId() {
        return this.brandId;
    }
    public String getBrandName() {
        return this.brandName;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    @Deprecated
    public T getData() {
        return this.data;
    }

    public DevBrandBean getDevBrandBean() {
        return this.devBrandBean;
    }

    public DevTypeIdBean getDevTypeIdBean() {
        return this.devTypeIdBean;
    }

    public int getDeveloperId() {
        return this.developerId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceKey() {
        return this.deviceKey;
    }

    public String getDeviceMacAddr() {
        return deviceMacAddr;
    }

    /**
     * Mutates the stored subtype: values above 11000 lose 11000, and anything still above 1000
     * keeps its last three digits, so 11042 becomes 42 and 3007 becomes 7; values up to 1000 pass
     * through unchanged.
     */
    public int getDeviceSubtypeId() {
        if (this.deviceSubtypeId > 11000) {
            this.deviceSubtypeId -= 11000;
        }
        // Checked after the subtraction, so 13500 first drops to 2500 and then to 500.
        if(this.deviceSubtypeId> 1000) {
            this.deviceSubtypeId %= 1000;
        }
        return this.deviceSubtypeId;
    }

    public int getDeviceTypeId() {
        return this.deviceTypeId;
    }

    public String getImei() {
        return this.imei;
    }

    public String getIp() {
        return ip;
    }

    public String getMcuVersion() {
        return mcuVersion;
    }

    public int getMergeComm() {
        return this.mergeComm;
    }

    public long getModifyTime() {
        return this.modifyTime;
    }

    public int getModuleId() {
        return this.moduleId;
    }

    public Object getObject() {
        return this.object;
    }

    public int getPort() {
        return this.port;
    }

    public String getProductCode() {
        return this.productCode;
    }

    public String getProductIcon() {
        return this.productIcon;
    }

    public int getProductId() {
        return this.productId;
    }

    public String getProductName() {
        return this.productName;
    }

    public int getProductVersion() {
        return this.productVersion;
    }

    public int getProtocolVersion() {
        return this.protocolVersion;
    }

    public String getQrCode() {
        return this.qrCode;
    }

    public String getRadioCastName() {
        return this.radioCastName;
    }

    public int getSignal() {
        return this.signal;
    }

    public WiFiBean getWiFiBean() {
        return this.wiFiBean;
    }

    public boolean isAutoBind() {
        return this.autoBind;
    }

    public boolean isBind() {
        return this.isBind;
    }

    public void setApPassword(String apPassword) {
        this.apPassword = apPassword;
    }

    public void setApSsid(String apSsid) {
        this.apSsid = apSsid;
    }

    public void setAutoBind(boolean autoBind) {
        this.autoBind = autoBind;
    }

    public void setBindCode(String bindCode) {
        this.bindCode = bindCode;
    }
    public void setBluetoothVersion(String bluetoothVersion) {
        this.bluetoothVersion = bluetoothVersion;
    }

    public void setBrandIcon(String brandIcon) {
        this.brandIcon = brandIcon;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setDevBrandBean(DevBrandBean devBrandBean) {
        this.devBrandBean = devBrandBean;
    }

    public void setDevTypeIdBean(DevTypeIdBean devTypeIdBean) {
        this.devTypeIdBean = devTypeIdBean;
    }

    public void setDeveloperId(int developerId) {
        this.developerId = developerId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    public void setDeviceMacAddr(String deviceMacAddr) {
        this.deviceMacAddr = deviceMacAddr;
    }

    public void setDeviceSubtypeId(int deviceSubtypeId) {
        this.deviceSubtypeId = deviceSubtypeId;
    }

    public void setDeviceTypeId(int deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }
    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setIsBind(boolean isBind) {
        this.isBind = isBind;
    }

    public void setMcuVersion(String mcuVersion) {
        this.mcuVersion = mcuVersion;
    }

    public void setMergeComm(int mergeComm) {
        this.mergeComm = mergeComm;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setProductIcon(String productIcon) {
        this.productIcon = productIcon;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductVersion(int productVersion) {
        this.productVersion = productVersion;
    }

    public void setProtocolVersion(int protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }
    public void setRadioCastName(String radioCastName) {
        this.radioCastName = radioCastName;
    }

    /**
     * Discards its argument and stores nothing, as this class has no ScanResult field.
     */
    @Deprecated
    public void setScanResult(ScanResult scanResult) {
    }

    public void setSignal(int signal) {
        this.signal = signal;
    }

    public void setWiFiBean(WiFiBean wiFiBean) {
        this.wiFiBean = wiFiBean;
    }

    /**
     * Reads deviceSubtypeId directly rather than through the getter, so it shows the raw stored
     * value until getDeviceSubtypeId has normalised it.
     */
    public String toLog() {
        return "DevProductBean{" +
                "productId=" + this.productId +
                ", deviceSubtypeId=" + this.deviceSubtypeId +
                ", deviceTypeId=" + this.deviceTypeId +
                ", productName='" + this.productName + '\'' +
                ", productCode='" + this.productCode + '\'' +
                ", bindType=" + this.bindType +
                ", moduleId=" + this.moduleId +
                ", devMac=" + this.deviceMacAddr +
                ", radioCastName='" + this.radioCastName + '\'' +
                ", apPassword='" + this.apPassword + '\'' +
                ", apSsid='" + this.apSsid + '\'' +
                '}';
    }

    @Override
    public String toString() {
        // Nested devTypeIdBean and devBrandBean are printed through their own toString, so a
        // brand's cached product list, if loaded, appears inside this text; data, object and
        // wiFiBean are omitted.
        return "DevProductBean{" +
                "productId=" + productId +
                ", deviceSubtypeId=" + deviceSubtypeId +
                ", developerId=" + developerId +
                ", deviceTypeId=" + deviceTypeId +
                ", productVersion=" + productVersion +
                ", productIcon='" + productIcon + '\'' +
                ", productName='" + productName + '\'' +
                ", productCode='" + productCode + '\'' +
                ", deviceKey='" + deviceKey + '\'' +
                ", bindType=" + bindType +
                ", moduleId=" + moduleId +
                ", createTime='" + createTime + '\'' +
                ", modifyTime=" + modifyTime +
                ", brandName='" + brandName + '\'' +
                ", brandIcon='" + brandIcon + '\'' +
                ", radioCastName='" + radioCastName + '\'' +
                ", devTypeIdBean=" + devTypeIdBean +
                ", devBrandBean=" + devBrandBean +
                ", apPassword='" + apPassword + '\'' +
                ", apSsid='" + apSsid + '\'' +
                ", mergeComm=" + mergeComm +
                ", ip='" + ip + '\'' +
                ", port=" + port +
                ", deviceMacAddr='" + deviceMacAddr + '\'' +
                ", brandId=" + brandId +
                ", protocolVersion=" + protocolVersion +
                ", signal=" + signal +
                ", deviceId='" + deviceId + '\'' +
                ", isBind=" + isBind +
                ", bindCode='" + bindCode + '\'' +
                ", autoBind=" + autoBind +
                '}';
    }

    @Override
    public DevProductBean clone() {
        DevProductBean devProductBean = null;
        try {
            // Object.clone copies every field, including the inherited row id, and shares
            // referenced objects such as devBrandBean, wiFiBean and data with the source; the
            // catch branch returns null.
            devProductBean = (DevProductBean) super.clone();
            return devProductBean;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return devProductBean;
        }
    }
}
