/*
 * Stores one product of the device catalogue as an ActiveAndroid row linked to its brand through
 * deviceBrandBean and to its type through deviceTypeIdBean; DeviceBrandBean.products() finds
 * products through the brand link. Besides the columns, the class carries many values that are
 * kept only on the object and never saved, such as the address, versions, router details, QR code
 * and bind state. compareTo sorts unbound products first, toLog prints a short summary of the main
 * column values, and clone returns a shallow copy.
 */
package com.calsalio.bind.logic.bean.device;

import android.net.wifi.ScanResult;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.calsalio.bind.logic.api.bind.bean.ModuleType;
import com.calsalio.bind.logic.api.bind.modules.ble.model.BelDetailBean;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.constant.BindMode;

import java.io.Serializable;

@Table(name = "deviceproductbean")
public class DeviceProductBean extends Model implements Serializable, Cloneable,Comparable {
    /**
     * Stored as the brand's row id, so the brand must already be saved for products() on that
     * brand to find this row.
     */
    @Column(name = "deviceBrandBean")
    private DeviceBrandBean deviceBrandBean;// 品牌数据Bean
    @Column
    private String brandName; // 品牌名称
    @Column
    private int bindType; // 绑定类型
    @Column
    private String brandIcon; // 品牌小图标
    @Column
    private String productIcon; // 产品图标
    @Column
    private String productCode; // 品牌编码
    @Column
    private int mergeComm; // 品牌连接编码  ESP  0
    @Column
    private int moduleId; // 品牌模组id
    @Column
    private int developerId; // 开发者ID
    @Column
    private int productId; // 品牌设备的id
    @Column
    private String createTime; // 创建时间
    @Column
    private long modifyTime; // 修改时间
    @Column
    private int deviceTypeId; // 设备一级分类
    @Column
    private int productVersion; // 设备本版号
    @Column
    private String deviceKey; // 设备密钥
    @Column
    private int deviceSubtypeId; // 设备二级分类
    /**
     * Stored as the type's row id, in the same way as deviceBrandBean.
     */
    @Column(name = "deviceTypeIdBean")
    private DeviceTypeIdBean deviceTypeIdBean;// 设备类型数据Bean
    @Column
    private String productName; // 产品名称

    @Column
    private String radioCastName;//设备广播名称 > ESP 设备必填

    /**
     * Not a column, so the IMEI is not saved with the row.
     */
    private String imei;

    /**
     * apPassword is a column but apSsid below is not, so a bean read from the table has the
     * password and a null SSID until setApSsid is called.
     */
    @Column
    private String apPassword;

    private String apSsid;


    /**
     * From here down no field is a column; a bean read from the table starts with bindMode NORMAL,
     * brandId 1, autoBind false and zero, false or null elsewhere.
     */
    private String deviceId;
    private BelDetailBean bleBean;


    private BindMode bindMode = BindMode.NORMAL;
    private ModuleType moduleType;
    private int brandId = 1; // 品牌ID

    private int protocolVersion;
    private String deviceMacAddr; // 设备的MAC地址
    private boolean autoBind = false;
    private int signal; // 信号量
    private String ip; // 扫描到设备的IP地址
    private int port; // 扫描到设备的 port 接口
    private ScanResult scanResult;
    private String mcuVersion;
    private String bluetoothVersion;
    private String qrCode;
    /**
     * In-memory bind flag that compareTo sorts on; it is not stored.
     */
    private boolean isBind;
    //公版设备ID
    private String bindCode;
    private SSidInfoBean router;
    /**
     * Holds any value a caller sets; this class only stores and returns it.
     */
    private Object object;

    /**
     * Orders by the isBind flag only: unbound beans come before bound ones, and beans with the
     * same flag compare as equal.
     */
    public int compareTo(Object o) {
        // The cast throws ClassCastException for any other type, so only lists of
        // DeviceProductBean can be sorted this way; a stable sort keeps the original order inside
        // the unbound and bound groups.
        boolean otherBind = ((DeviceProductBean)o).isBind();
        if (isBind == otherBind) {
            return 0;
        }
        return isBind ? 1 : -1;
    }

    public String getApPassword() {
        return apPassword;
    }

    public String getApSsid() {
        return apSsid;
    }

    public String getBindCode() {
        return bindCode;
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

    public String getBluetoothVersion() {
        return bluetoothVersion;
    }

    public String getBrandIcon() {
        return brandIcon;
    }

    public int getBrandId() {
        return brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getDeveloperId() {
        return developerId;
    }

    public DeviceBrandBean getDeviceBrandBean() {
        return deviceBrandBean;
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
        // Reduces and writes back the subtype, so the field, toLog and any later save see the
        // reduced value only after this getter has run. For example 11012 becomes 12; 13450
        // becomes 2450 and then 450; 1000 stays 1000 because only values above 1000 are reduced.
        if (deviceSubtypeId > 11000) {
            deviceSubtypeId = deviceSubtypeId - 11000;
        }
        if (deviceSubtypeId > 1000) {
            deviceSubtypeId = deviceSubtypeId % 1000;
        }
        return deviceSubtypeId;
    }

    public int getDeviceTypeId() {
        return deviceTypeId;
    }

    public DeviceTypeIdBean getDeviceTypeIdBean() {
        return deviceTypeIdBean;
    }

    public String getImei() {
        return imei;
    }

    public String getIp() {
        return ip;
    }

    public String getMcuVersion() {
        return mcuVersion;
    }

    public int getMergeComm() {
        return mergeComm;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public int getModuleId() {
        return moduleId;
    }

    public ModuleType getModuleType() {
        return moduleType;
    }

    public Object getObject() {
        return object;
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

    public String getQrCode() {
        return qrCode;
    }

    public String getRadioCastName() {
        return radioCastName;
    }

    public SSidInfoBean getRouter() {
        return router;
    }

    public ScanResult getScanResult() {
        return scanResult;
    }

    public int getSignal() {
        return signal;
    }

    public boolean isAutoBind() {
        return autoBind;
    }

    public boolean isBind() {
        return isBind;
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

    public void setBindMode(BindMode bindMode) {
        this.bindMode = bindMode;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public void setBleBean(BelDetailBean bleBean) {
        this.bleBean = bleBean;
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

    public void setDeveloperId(int developerId) {
        this.developerId = developerId;
    }

    public void setDeviceBrandBean(DeviceBrandBean deviceBrandBean) {
        this.deviceBrandBean = deviceBrandBean;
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

    public void setDeviceTypeIdBean(DeviceTypeIdBean deviceTypeIdBean) {
        this.deviceTypeIdBean = deviceTypeIdBean;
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

    public void setModuleType(ModuleType moduleType) {
        this.moduleType = moduleType;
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

    public void setRouter(SSidInfoBean router) {
        this.router = router;
    }

    public void setScanResult(ScanResult scanResult) {
        this.scanResult = scanResult;
    }

    public void setSignal(int signal) {
        this.signal = signal;
    }

    public String toLog() {

        // Reads deviceSubtypeId from the field, so it shows the raw stored value unless
        // getDeviceSubtypeId has already reduced it; brand, type bean, address and bind state are
        // left out.
        return "DevProductBean{" +
                "productId=" + productId +
                ", deviceSubtypeId=" + deviceSubtypeId +
                ", deviceTypeId=" + deviceTypeId +
                ", productName='" + productName + '\'' +
                ", productCode='" + productCode + '\'' +
                ", bindType=" + bindType +
                ", moduleId=" + moduleId +
                ", radioCastName='" + radioCastName + '\'' +
                ", apPassword='" + apPassword + '\'' +
                ", apSsid='" + apSsid + '\'' +
                '}';
    }

    @Override
    public DeviceProductBean clone() {
        DeviceProductBean stu = null;
        try {
            // Shallow copy: the row id from Model, deviceBrandBean, deviceTypeIdBean, router,
            // bleBean, scanResult and object are shared with the original, so saving the copy
            // writes to the same row and a change to a shared object shows in both.
            stu = (DeviceProductBean) super.clone();
        } catch (CloneNotSupportedException e) {
            // Since the class implements Cloneable, Object.clone does not throw here; the catch
            // only satisfies the checked exception, leaving null as the fallback.
            e.printStackTrace();
        }
        return stu;
    }
}
