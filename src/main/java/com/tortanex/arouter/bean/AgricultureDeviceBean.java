/*
 * Holds one agriculture-cloud device record: identity, location, crop, block, status and
 * third-party account fields. It travels between Android components as a Parcelable. writeToParcel
 * and the Parcel constructor must write and read the same fields in the same order and with the
 * same types, because a Parcel stores no field names. The framework rebuilds instances through the
 * static CREATOR field. equals and hashCode key on deviceId when it is set, so two records for the
 * same device match in sets and maps even when other fields differ. The nested CropModel and the
 * RelateBlocksBean list travel inside the same Parcel.
 */
package com.tortanex.arouter.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.calsalio.basic.model.DeviceBean;

import java.util.List;

/**
 * 农业云设备Model
 */

public class AgricultureDeviceBean implements Parcelable {

    /**
     * Declaration order here does not match the Parcel order. When adding a field, add a write in
     * writeToParcel and a read at the same position in the Parcel constructor.
     */
    private String deviceModel; //设备型号类别
    private String blockName; //地块名称
    private int baselandId; //基地id
    private String baselandName; //基地名称
    private int cropId; //作物ID
    private String cropName; //作物名称
    private String runCode;  //生长代码
    private String previewPic; //预览图片
    private String viewUrl; //预览URL
    private String typeName; //分类名称
    private String deviceIcon; //设备icon地址
    private String deviceId; //设备ID
    private String name; //设备别名
    private String imei;
    private long lastUpdateTime; //最后一次上传时间
    private String mac;
    /**
     * volt is a primitive double, so an unset value reads as 0.0, not null.
     */
    private double volt;
    private CropModel crop;
    private int blockId; //地块ID
    private String farmer; //农户姓名
    private int days; //天数
    private String deviceName; //设备名称
    private int type;
    private String cropTypeIcon; //作物icon
    private DeviceBean deviceBean;
    private String deviceImei;
    private String deviceSerialNumber;
    private String previewUrl;
    private int productId;
    private String deviceMac; //设备mac
    private String signalIntensity; //信号强度
    private String agricultureProductName; //产品名称
    private int agricultureProductTypeId;

    private String icon; //h5图
    private String appIcon; //app点位图

    /**
     * Both status fields are primitive ints, so an unset status is 0 and cannot be told apart from
     * a real 0.
     */
    private int onlineStatus; //产品在线状态
    private int netStatus; //产品入网状态

    public int getNetStatus() {
        return netStatus;
    }

    public void setNetStatus(int netStatus) {
        this.netStatus = netStatus;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }


    /**
     * May be null. It crosses the Parcel as a typed list, so a null list comes back as null and an
     * empty list comes back empty.
     */
    private List<RelateBlocksBean> relateBlocks; //关联的地块

    public List<RelateBlocksBean> getRelateBlocks() {
        return relateBlocks;
    }

    public void setRelateBlocks(List<RelateBlocksBean> relateBlocks) {
        this.relateBlocks = relateBlocks;
    }

    /**
     * These three strings are parcelled between coverUrl's predecessors and the owner/moduleType
     * ints, and they also appear in toString output.
     */
    private String ysAccount; //萤石open account
    private String ysToken; //萤石open token
    private String ysAppKey; //萤石open appKey

    public String getYsAccount() {
        return ysAccount;
    }

    public void setYsAccount(String ysAccount) {
        this.ysAccount = ysAccount;
    }

    public String getYsToken() {
        return ysToken;
    }

    public void setYsToken(String ysToken) {
        this.ysToken = ysToken;
    }

    public String getYsAppKey() {
        return ysAppKey;
    }

    public void setYsAppKey(String ysAppKey) {
        this.ysAppKey = ysAppKey;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    /**
     * Declared after its accessors; in the Parcel it sits right after ysAppKey.
     */
    private String coverUrl; //封面图


    public int getOwner() {
        return owner;
    }

    public void setOwner(int owner) {
        this.owner = owner;
    }

    private int owner; //设备归属状态


    private int moduleType; //模块类型

    public int getModuleType() {
        return moduleType;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }

    public String getPhysicalAddr() {
        return physicalAddr;
    }

    public void setPhysicalAddr(String physicalAddr) {
        this.physicalAddr = physicalAddr;
    }

    private String physicalAddr; //设备物理地址


    public String getSignalIntensity() {
        return signalIntensity;
    }

    public void setSignalIntensity(String signalIntensity) {
        this.signalIntensity = signalIntensity;
    }

    public int getProductFlag() {
        return productFlag;
    }

    public void setProductFlag(int productFlag) {
        this.productFlag = productFlag;
    }

    private int productFlag; //智能设备标志

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getRunCode() {
        return runCode;
    }

    public void setRunCode(String runCode) {
        this.runCode = runCode;
    }

    public String getPreviewPic() {
        return previewPic;
    }

    public void setPreviewPic(String previewPic) {
        this.previewPic = previewPic;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public String getViewUrl() {
        return viewUrl;
    }

    public void setViewUrl(String viewUrl) {
        this.viewUrl = viewUrl;
    }

    public DeviceBean getDeviceBean() {
        return deviceBean;
    }

    public void setDeviceBean(DeviceBean deviceBean) {
        this.deviceBean = deviceBean;
    }


    public String getWellNumber() {
        return wellNumber;
    }

    public void setWellNumber(String wellNumber) {
        this.wellNumber = wellNumber;
    }

    /**
     * Written as the last string in the Parcel, just before the two coordinates.
     */
    private String wellNumber; //井号

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }


    /**
     * Boxed Double rather than double, so a missing coordinate stays null instead of becoming 0.0,
     * which is a real position. This is why both are parcelled with writeValue rather than
     * writeDouble.
     */
    private Double latitude; //纬度
    private Double longitude; //经度

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public double getVolt() {
        return volt;
    }

    public void setVolt(double volt) {
        this.volt = volt;
    }

    public String getDeviceImei() {
        return deviceImei;
    }

    public void setDeviceImei(String deviceImei) {
        this.deviceImei = deviceImei;
    }

    public String getDeviceSerialNumber() {
        return deviceSerialNumber;
    }

    public void setDeviceSerialNumber(String deviceSerialNumber) {
        this.deviceSerialNumber = deviceSerialNumber;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public String getAgricultureProductName() {
        return agricultureProductName;
    }

    public void setAgricultureProductName(String agricultureProductName) {
        this.agricultureProductName = agricultureProductName;
    }

    public int getAgricultureProductTypeId() {
        return agricultureProductTypeId;
    }

    public void setAgricultureProductTypeId(int agricultureProductTypeId) {
        this.agricultureProductTypeId = agricultureProductTypeId;
    }


    public String getCropTypeIcon() {
        return cropTypeIcon;
    }

    public void setCropTypeIcon(String cropTypeIcon) {
        this.cropTypeIcon = cropTypeIcon;
    }

    public String getDeviceIcon() {
        return deviceIcon;
    }

    public void setDeviceIcon(String deviceIcon) {
        this.deviceIcon = deviceIcon;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getFarmer() {
        return farmer;
    }

    public void setFarmer(String farmer) {
        this.farmer = farmer;
    }

    public CropModel getCrop() {
        return crop;
    }

    public void setCrop(CropModel crop) {
        this.crop = crop;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getBlockName() {
        return blockName;
    }

    public void setBlockName(String blockName) {
        this.blockName = blockName;
    }

    public int getBaselandId() {
        return baselandId;
    }

    public void setBaselandId(int baselandId) {
        this.baselandId = baselandId;
    }

    public String getBaselandName() {
        return baselandName;
    }

    public void setBaselandName(String baselandName) {
        this.baselandName = baselandName;
    }

    public int getCropId() {
        return cropId;
    }

    public void setCropId(int cropId) {
        this.cropId = cropId;
    }

    public String getCropName() {
        return cropName;
    }

    public void setCropName(String cropName) {
        this.cropName = cropName;
    }

    public int getBlockId() {
        return blockId;
    }

    public void setBlockId(int blockId) {
        this.blockId = blockId;
    }


    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }


    /**
     * Leaves every reference field null and every number 0; the fields are then filled through the
     * setters.
     */
    public AgricultureDeviceBean() {
    }

    @Override
    public String toString() {
        // Prints every field, including crop, deviceBean and relateBlocks through their own
        // toString; null fields print as null.
        return "AgricultureDeviceBean{" +
                "deviceModel='" + deviceModel + '\'' +
                ", blockName='" + blockName + '\'' +
                ", baselandId=" + baselandId +
                ", baselandName='" + baselandName + '\'' +
                ", cropId=" + cropId +
                ", cropName='" + cropName + '\'' +
                ", runCode='" + runCode + '\'' +
                ", previewPic='" + previewPic + '\'' +
                ", viewUrl='" + viewUrl + '\'' +
                ", typeName='" + typeName + '\'' +
                ", deviceIcon='" + deviceIcon + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", name='" + name + '\'' +
                ", imei='" + imei + '\'' +
                ", lastUpdateTime=" + lastUpdateTime +
                ", mac='" + mac + '\'' +
                ", volt=" + volt +
                ", crop=" + crop +
                ", blockId=" + blockId +
                ", farmer='" + farmer + '\'' +
                ", days=" + days +
                ", deviceName='" + deviceName + '\'' +
                ", type=" + type +
                ", cropTypeIcon='" + cropTypeIcon + '\'' +
                ", deviceBean=" + deviceBean +
                ", deviceImei='" + deviceImei + '\'' +
                ", deviceSerialNumber='" + deviceSerialNumber + '\'' +
                ", previewUrl='" + previewUrl + '\'' +
                ", productId=" + productId +
                ", deviceMac='" + deviceMac + '\'' +
                ", signalIntensity='" + signalIntensity + '\'' +
                ", agricultureProductName='" + agricultureProductName + '\'' +
                ", agricultureProductTypeId=" + agricultureProductTypeId +
                ", icon='" + icon + '\'' +
                ", appIcon='" + appIcon + '\'' +
                ", onlineStatus=" + onlineStatus +
                ", netStatus=" + netStatus +
                ", relateBlocks=" + relateBlocks +
                ", ysAccount='" + ysAccount + '\'' +
                ", ysToken='" + ysToken + '\'' +
                ", ysAppKey='" + ysAppKey + '\'' +
                ", coverUrl='" + coverUrl + '\'' +
                ", owner=" + owner +
                ", moduleType=" + moduleType +
                ", physicalAddr='" + physicalAddr + '\'' +
                ", productFlag=" + productFlag +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", wellNumber='" + wellNumber + '\'' +
                '}';
    }

    /**
     * When obj is an AgricultureDeviceBean with a non-null deviceId, the id alone decides. For
     * example, two beans with deviceId "A1" but different names are equal, and if this bean's own
     * deviceId is null the result is false. Otherwise it falls back to Object identity.
     */
    @Override
    public boolean equals(Object obj) {

        // The null check is on the other bean's id, so the objId.equals call below cannot throw
        // even when this bean's id is null.
        if (obj instanceof AgricultureDeviceBean
                && ((AgricultureDeviceBean) obj).deviceId != null) {
            String objId = ((AgricultureDeviceBean) obj).deviceId;
            return objId.equals(deviceId);
        }
        // Reached for a non-bean, a null obj, or a bean without an id; Object.equals then compares
        // references.
        return super.equals(obj);
    }

    /**
     * Returns the id's hash when deviceId is neither null nor empty, so beans that are equal by id
     * share a hash bucket. Otherwise it uses the identity hash.
     */
    @Override
    public int hashCode() {
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId.hashCode();
        }
        return super.hashCode();
    }

    /**
     * Returns 0 because none of the parcelled values carries a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in a fixed sequence that the Parcel constructor replays. Reading any slot with
     * the wrong type or in the wrong order shifts every later read and scrambles the values. Null
     * strings are recorded by writeString and come back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.deviceModel);
        dest.writeString(this.blockName);
        dest.writeInt(this.baselandId);
        dest.writeString(this.baselandName);
        dest.writeInt(this.cropId);
        dest.writeString(this.cropName);
        dest.writeString(this.runCode);
        dest.writeString(this.previewPic);
        dest.writeString(this.viewUrl);
        dest.writeString(this.typeName);
        dest.writeString(this.deviceIcon);
        dest.writeString(this.deviceId);
        dest.writeString(this.name);
        dest.writeString(this.imei);
        dest.writeLong(this.lastUpdateTime);
        dest.writeString(this.mac);
        dest.writeDouble(this.volt);
        // writeParcelable stores the class name ahead of the data, and a null crop is written as a
        // null marker that reads back as null.
        dest.writeParcelable(this.crop, flags);
        dest.writeInt(this.blockId);
        dest.writeString(this.farmer);
        dest.writeInt(this.days);
        dest.writeString(this.deviceName);
        dest.writeInt(this.type);
        dest.writeString(this.cropTypeIcon);
        dest.writeString(this.deviceImei);
        dest.writeString(this.deviceSerialNumber);
        dest.writeString(this.previewUrl);
        dest.writeInt(this.productId);
        dest.writeString(this.deviceMac);
        dest.writeString(this.signalIntensity);
        dest.writeString(this.agricultureProductName);
        dest.writeInt(this.agricultureProductTypeId);
        dest.writeString(this.icon);
        dest.writeString(this.appIcon);
        dest.writeInt(this.onlineStatus);
        dest.writeInt(this.netStatus);
        // writeTypedList writes the size and then each element without class names; a null list is
        // written as size -1 and is rebuilt as null.
        dest.writeTypedList(this.relateBlocks);
        dest.writeString(this.ysAccount);
        dest.writeString(this.ysToken);
        dest.writeString(this.ysAppKey);
        dest.writeString(this.coverUrl);
        dest.writeInt(this.owner);
        dest.writeInt(this.moduleType);
        dest.writeString(this.physicalAddr);
        dest.writeInt(this.productFlag);
        dest.writeString(this.wellNumber);
        // 经纬度可能为空
        dest.writeValue(this.latitude);
        dest.writeValue(this.longitude);
    }

    /**
     * Must mirror writeToParcel exactly. It is protected, so instances from a Parcel are normally
     * made through CREATOR.
     */
    protected AgricultureDeviceBean(Parcel in) {
        this.deviceModel = in.readString();
        this.blockName = in.readString();
        this.baselandId = in.readInt();
        this.baselandName = in.readString();
        this.cropId = in.readInt();
        this.cropName = in.readString();
        this.runCode = in.readString();
        this.previewPic = in.readString();
        this.viewUrl = in.readString();
        this.typeName = in.readString();
        this.deviceIcon = in.readString();
        this.deviceId = in.readString();
        this.name = in.readString();
        this.imei = in.readString();
        this.lastUpdateTime = in.readLong();
        this.mac = in.readString();
        this.volt = in.readDouble();
        // Passes CropModel's class loader so the class name stored by writeParcelable can be
        // resolved.
        this.crop = in.readParcelable(CropModel.class.getClassLoader());
        this.blockId = in.readInt();
        this.farmer = in.readString();
        this.days = in.readInt();
        this.deviceName = in.readString();
        this.type = in.readInt();
        this.cropTypeIcon = in.readString();
        this.deviceImei = in.readString();
        this.deviceSerialNumber = in.readString();
        this.previewUrl = in.readString();
        this.productId = in.readInt();
        this.deviceMac = in.readString();
        this.signalIntensity = in.readString();
        this.agricultureProductName = in.readString();
        this.agricultureProductTypeId = in.readInt();
        this.icon = in.readString();
        this.appIcon = in.readString();
        this.onlineStatus = in.readInt();
        this.netStatus = in.readInt();
        // Needs RelateBlocksBean.CREATOR because writeTypedList stored no class names for the
        // elements.
        this.relateBlocks = in.createTypedArrayList(RelateBlocksBean.CREATOR);
        this.ysAccount = in.readString();
        this.ysToken = in.readString();
        this.ysAppKey = in.readString();
        this.coverUrl = in.readString();
        this.owner = in.readInt();
        this.moduleType = in.readInt();
        this.physicalAddr = in.readString();
        this.productFlag = in.readInt();
        this.wellNumber = in.readString();
        // readValue returns null where writeValue stored null, so the cast keeps an absent
        // coordinate null instead of unboxing it.
        this.latitude = (Double) in.readValue(Double.class.getClassLoader());
        this.longitude = (Double) in.readValue(Double.class.getClassLoader());
    }

    /**
     * Android looks up this public static field by name to rebuild beans from a Parcel, for
     * example from Intent extras. newArray returns a typed array of the requested size filled with
     * nulls.
     */
    public static final Creator<AgricultureDeviceBean> CREATOR = new Creator<AgricultureDeviceBean>() {
        @Override
        public AgricultureDeviceBean createFromParcel(Parcel source) {
            return new AgricultureDeviceBean(source);
        }

        @Override
        public AgricultureDeviceBean[] newArray(int size) {
            return new AgricultureDeviceBean[size];
        }
    };
}
