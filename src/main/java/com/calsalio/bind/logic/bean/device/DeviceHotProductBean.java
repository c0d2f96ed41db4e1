/*
 * Describes one frequently used device entry: the catalogue fields are ActiveAndroid columns,
 * while bindMode, the address, port, signal, scan result, Bluetooth details and bind flag are not
 * columns and exist only on the object. getDeviceHotTypes loads every stored row once into a
 * static list, and getHotDevices and setHotDevices read or replace that list directly without
 * touching the table. compareTo puts unbound entries ahead of bound ones, and clone returns a
 * shallow copy of an entry.
 */
package com.calsalio.bind.logic.bean.device;

import android.net.wifi.ScanResult;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.calsalio.bind.logic.api.bind.modules.ble.model.BelDetailBean;
import com.calsalio.bind.logic.constant.BindMode;

import java.io.Serializable;
import java.util.List;

/**
 * 作用:首页的 常用设备 设备model Bean
 */
@Table(name = "devicehotproductbean")
public class DeviceHotProductBean extends Model implements Serializable, Cloneable, Comparable {
    /**
     * Static cache of all rows; null until getDeviceHotTypes loads it or setHotDevices assigns it.
     */
    private static List<DeviceHotProductBean> hotDevices;


    @Column
    private String productName; // 产品名称
    @Column
    private int bindType; // 绑定类型
    @Column
    private String productIcon; // 产品小图标
    @Column
    private String productCode; // 产品编码
    @Column
    private int mergeComm; // 品牌连接编码  ESP  0
    @Column
    private int moduleId; // 品牌模组id


    @Column
    private String hotId;
    @Column
    private String orderNum;
    @Column
    private int developerId; // 开发者ID
    @Column
    private int productId; // 品牌设备的id
    @Column
    private int status; // 状态 是否正常使用
    @Column
    private String createTime; // 创建时间
    @Column
    private long modifyTime; // 修改时间
    @Column
    private int deviceTypeId; // 设备一级分类
    @Column
    private int mode;
    @Column
    private int isCombine; // 是否为合体设备
    @Column
    private String appId; // 区分测试 和正式 时的appId

    @Column
    private int productVersion; // 设备本版号
    @Column
    private String remark; // 备注
    @Column
    private int devSubKeyId;
    @Column
    private String deviceKey; // 设备密钥
    @Column
    private int deviceSubtypeId; // 设备二级分类
    /**
     * This field and those below are not columns, so they are never saved and a bean read from the
     * table starts with their initial values.
     */
    private BindMode bindMode = BindMode.NORMAL;


    private String deviceId;
    private String deviceMacAddr; // 设备的MAC地址
    /**
     * Starts at 1 on every new instance, including beans read from the table, until setBrandId
     * changes it.
     */
    private int brandId=1; // 品牌ID


    private int protocolVersion;
    private BelDetailBean bleBean;

    private String ip; // 扫描到设备的IP地址
    private int port; // 扫描到设备的 port 接口
    private int signal; // 信号量
    private ScanResult scanResult;

    /**
     * In-memory bind flag that compareTo sorts on; it is not stored.
     */
    private boolean isBind;

    public static List<DeviceHotProductBean> getDeviceHotTypes(){
        if (hotDevices == null){
            synchronized (DeviceHotProductBean.class){
                if (hotDevices == null){
                    // Reads every row in random order, so list order differs between loads; an
                    // empty table gives an empty list that stays cached, and a failing query is
                    // not caught here and leaves the cache null.
                    hotDevices = new Select().from(DeviceHotProductBean.class).orderBy("RANDOM()").execute();
                }
            }
        }
        return hotDevices;
    }
    public static List<DeviceHotProductBean> getHotDevices(){
        // Returns the cache as is, without loading, so it is null before the first
        // getDeviceHotTypes or setHotDevices call.
        return hotDevices;
    }
    public static void setHotDevices(List<DeviceHotProductBean> hotDevices) {
        // Assigning null makes the next getDeviceHotTypes call read the table again.
        DeviceHotProductBean.hotDevices = hotDevices;
    }
    /**
     * Orders unbound beans before bound ones; beans with the same bind state compare as equal.
     */
    public int compareTo(Object o) {
        // The cast throws ClassCastException for any other type, so only lists of
        // DeviceHotProductBean can be sorted this way; a stable sort such as Collections.sort
        // keeps the original order inside the unbound and bound groups.
        boolean otherBind = ((DeviceHotProductBean)o).isBind();
        if(isBind == otherBind){
            return 0;
        }
        return isBind ? 1 : -1;
    }
    public String getAppId() {
        return appId;
    }
    public BindMode getBindMode() {
        return bindMode;
    }
    public int getBindType() {
        return bindType;
    }
    public BelDetailBean getBleBean() {
        return bleBean;
    }
    public int getBrandId() {
        return brandId;
    }
    public String getCreateTime() {
        return createTime;
    }
    public int getDevSubKeyId() {
        return devSubKeyId;
    }
    public int getDeveloperId() {
        return developerId;
    }
    public String getDeviceId() {
        return deviceId;
    }
    public String getDeviceKey() {
        return deviceKey;
    }
    public String getDeviceMacAddr() {
        return deviceMacAddr;
    }
    public int getDeviceSubtypeId() {
        // Reduces the stored subtype and writes it back, so the field and any later save keep the
        // reduced value. Values above 11000 lose 11000, then values above 1000 keep the remainder
        // by 1000: 11005 gives 5, 12003 gives 1003 then 3, 1500 gives 500, and 1000 or less passes
        // unchanged.
        if(deviceSubtypeId>11000){
            deviceSubtypeId = deviceSubtypeId - 11000;
        }
        if(deviceSubtypeId>1000){
            deviceSubtypeId = deviceSubtypeId%1000;
        }
        return deviceSubtypeId;
    }
    public int getDeviceTypeId() {
        return deviceTypeId;
    }
    public String getHotId() {
        return hotId;
    }
    public String getIp() {
        return ip;
    }
    public int getIsCombine() {
        return isCombine;
    }
    public int getMergeComm() {
        return mergeComm;
    }
    public int getMode() {
        return mode;
    }
    public long getModifyTime() {
        return modifyTime;
    }
    public int getModuleId() {
        return moduleId;
    }
    public String getOrderNum() {
        return orderNum;
    }
    public int getPort() {
        return port;
    }
    public String getProductCode() {
        return productCode;
    }
    public String getProductIcon() {
        return productIcon;
    }
    public int getProductId() {
        return productId;
    }
    public String getProductName() {
        return productName;
    }
    public int getProductVersion() {
        return productVersion;
    }
    public int getProtocolVersion() {
        return protocolVersion;
    }
    public String getRemark() {
        return remark;
    }
    public ScanResult getScanResult() {
        return scanResult;
    }
    public int getSignal() {
        return signal;
    }
    public int getStatus() {
        return status;
    }
    public boolean isBind() {
        return isBind;
    }
    public void setAppId(String appId) {
        this.appId = appId;
    }
    public void setBindMode(BindMode bindMode) {
        this.bindMode = bindMode;
    }
    public void setBindType(int bindType) {
        this.bindType = bindType;
    }
    public void setBleBean(BelDetailBean bleBean) {
        this.bleBean = bleBean;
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

    @Override
    public DeviceHotProductBean clone() {
        DeviceHotProductBean stu = null;
        try{
            // Object.clone copies every field, including the row id held by Model, so the copy
            // refers to the same table row and shares bleBean, scanResult and the other references
            // with the original.
            stu = (DeviceHotProductBean) super.clone();
        }catch(CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return stu;
    }
}
