/*
 * Persists the list of featured products through ActiveAndroid and keeps one static copy of it:
 * getDeviceHotTypes reads the whole table once under a class lock, getHotDevices only returns what
 * is cached, and setHotDevices overwrites the cache. Each instance mixes catalogue columns with
 * runtime fields such as ip, port, MAC address, signal, ScanResult and a bind flag, which are
 * never written to the table. compareTo sorts by that bind flag, and clone gives a shallow copy.
 */
package com.calsalio.bind.bean.device;

import android.net.wifi.ScanResult;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.io.Serializable;
import java.util.List;

@Table(name = "devhotproductbean")
public class DevHotProductBean extends Model implements Serializable, Cloneable, Comparable {
    /**
     * Static cache shared by all callers; stays null until getDeviceHotTypes or setHotDevices
     * fills it.
     */
    private static List<DevHotProductBean> hotDevices;
    @Column
    private String appId;
    @Column
    private int bindType;
    @Column
    private String createTime;
    @Column
    private int devSubKeyId;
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
    @Column
    private String hotId;
    private String ip;
    private boolean isBind;
    @Column
    private int isCombine;
    @Column
    private int mergeComm;
    @Column
    private int mode;
    @Column
    private long modifyTime;
    @Column
    private int moduleId;
    @Column
    private String orderNum;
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
    @Column
    private String remark;
    private ScanResult scanResult;
    private int signal;
    @Column
    private int status;
    /**
     * Defaults to 1 rather than 0, and as a non-column field it keeps that value on every row
     * loaded from the table.
     */
    private int brandId = 1;

    public static List<DevHotProductBean> getDeviceHotTypes() {
        if (hotDevices == null) {
            synchronized (DevHotProductBean.class) {
                if (hotDevices == null) {
                    // Rows come in random order; once stored, the list is reused and the table is
                    // not read again unless setHotDevices(null) clears the cache first.
                    hotDevices = new Select().from(DevHotProductBean.class).orderBy("RANDOM()").execute();
                }
            }
        }
        return hotDevices;
    }

    public static List<DevHotProductBean> getHotDevices() {
        // Returns the cache without touching the database, so it is null before the first
        // getDeviceHotTypes or setHotDevices call.
        return hotDevices;
    }

    public static void setHotDevices(List<DevHotProductBean> hotDevices) {
        DevHotProductBean.hotDevices = hotDevices;
    }

    /**
     * Ordering depends only on the bind flags: unbound objects order before bound ones, and two
     * objects with the same flag compare equal. Throws ClassCastException for
     * other types.
     */
    public int compareTo(Object obj) {
        boolean otherBind = ((DevHotProductBean) obj).isBind();
        // Because same-flag objects compare as 0, a stable sort such as List.sort moves unbound
        // entries first without reordering inside each group: bound A, unbound B, bound C becomes
        // B, A, C.
        if (this.isBind == otherBind) {
            return 0;
        }
        return otherBind ? -1 : 1;
    }

    public String getAppId() {
        return this.appId;
    }

    public int getBindType() {
        return this.bindType;
    }

    public int getBrandId() {
        return this.brandId;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    public int getDevSubKeyId() {
        return this.devSubKeyId;
    }

    public int getDeveloperId() {
        return this.developerId;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public String getDeviceKey() {
        return this.deviceKey;
    }

    public String getDeviceMacAddr() {
        return this.deviceMacAddr;
    }

    /**
     * Rewrites the stored field rather than a copy, so repeated calls return the same value and a
     * later save stores the reduced number.
     */
    public int getDeviceSubtypeId() {
        // Strips an 11000 offset, then keeps only the last three digits: 11005 gives 5, 12003
        // gives 1003 then 3, 1500 gives 500, and 11000 gives 0 through the second step.
        if (this.deviceSubtypeId > 11000) {
            this.deviceSubtypeId -= 11000;
        }
        if (this.deviceSubtypeId > 1000) {
            this.deviceSubtypeId %= 1000;
        }
        return this.deviceSubtypeId;
    }

    public int getDeviceTypeId() {
        return this.deviceTypeId;
    }

    public String getHotId() {
        return this.hotId;
    }

    public String getIp() {
        return this.ip;
    }

    public int getIsCombine() {
        return this.isCombine;
    }

    public int getMergeComm() {
        return this.mergeComm;
    }

    public int getMode() {
        return this.mode;
    }

    public long getModifyTime() {
        return this.modifyTime;
    }

    public int getModuleId() {
        return this.moduleId;
    }

    public String getOrderNum() {
        return this.orderNum;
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

    public String getRemark() {
        return this.remark;
    }

    public ScanResult getScanResult() {
        return this.scanResult;
    }

    public int getSignal() {
        return this.signal;
    }

    public int getStatus() {
        return this.status;
    }

    public boolean isBind() {
        return this.isBind;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDevSubKeyId(int devSubKeyId) {
        this.devSubKeyId = devSubKeyId;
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

    public void setHotId(String hotId) {
        this.hotId = hotId;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setIsBind(boolean isBind) {
        this.isBind = isBind;
    }

    public void setIsCombine(int isCombine) {
        this.isCombine = isCombine;
    }

    public void setMergeComm(int mergeComm) {
        this.mergeComm = mergeComm;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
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

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setScanResult(ScanResult scanResult) {
        this.scanResult = scanResult;
    }

    public void setSignal(int signal) {
        this.signal = signal;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Object.clone copies every field, including the inherited row id, and shares references such
     * as scanResult and strings with the source; the catch branch returns null.
     */
    public DevHotProductBean clone() {
        DevHotProductBean devHotProductBean = null;
        try {
            devHotProductBean = (DevHotProductBean) super.clone();
            return devHotProductBean;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return devHotProductBean;
        }
    }
}
