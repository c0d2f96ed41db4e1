/*
 * Holds one reading of device run data as a mutable bean passed between Android components through
 * Parcel. The reading covers account and device identifiers, temperature and humidity values,
 * pulse counts, coordinates, light, wind and times. The three readings at, ah and hrt are boxed
 * Floats that start as null, so a missing value stays distinct from 0.0 through the setters, the
 * getters and the parcel. Coordinates and stamp are kept as Strings and passed along without
 * parsing. writeToParcel and the Parcel constructor must agree on one field order.
 */
package com.ixdaro.device.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PlantLightRunDataBean implements Parcelable {
    /**
     * 设备运行参数 ID
     */
    private int dataId;
    /**
     * 设备相关联账号 ID
     */
    private String accountId;
    /**
     * 设备号
     */
    private String imei;
    /**
     * 设备id
     */
    private String deviceId;
    /**
     * 设备mac地址
     */
    private String macAddress;
    /**
     * 环境温度
     */
    private Float at = null;
    /**
     * 环境湿度
     */
    private Float ah = null;
    /**
     * 相对湿度
     */
    private Float hrt = null;
    /**
     * 降雨轴电脉冲数
     */
    private int rps;
    /**
     * 计水轴电脉冲数
     */
    private int lps;
    /**
     * 计肥轴电脉冲数
     */
    private int tps;
    /**
     * 纬度
     */
    private String lat;
    /**
     * 经度
     */
    private String lng;
    /**
     * 光照强度
     */
    private int lux;
    /**
     * 风速
     */
    private int ws;
    /**
     * 时间戳
     */
    private String stamp;
    /**
     * 数据定位时间
     */
    private long dataTime;
    /**
     * 数据创建时间
     */
    private long createTime;

    /**
     * at, ah and hrt start as null, the ints and longs at 0, and the other Strings at null.
     */
    public PlantLightRunDataBean() {
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setLps(int lps) {
        this.lps = lps;
    }

    public void setLux(int lux) {
        this.lux = lux;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setRps(int rps) {
        this.rps = rps;
    }

    public void setStamp(String stamp) {
        this.stamp = stamp;
    }

    public void setTps(int tps) {
        this.tps = tps;
    }

    public void setWs(int ws) {
        this.ws = ws;
    }

    public String getAccountId() {
        return accountId;
    }

    /**
     * Like getAt, this can return null, and unboxing that result into a float throws.
     */
    public Float getAh() {
        return ah;
    }

    /**
     * Returns null when no temperature was set, and assigning the result to a primitive float then
     * throws NullPointerException.
     */
    public Float getAt() {
        return at;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getDataId() {
        return dataId;
    }

    public long getDataTime() {
        return dataTime;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Also nullable: a caller must check for null before unboxing it.
     */
    public Float getHrt() {
        return hrt;
    }

    public String getImei() {
        return imei;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public int getLps() {
        return lps;
    }

    public int getLux() {
        return lux;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public int getRps() {
        return rps;
    }

    /**
     * Here stamp is a String, while PlantLightConfigDataBean keeps its stamp as a long, so copying
     * one into the other needs a conversion.
     */
    public String getStamp() {
        return stamp;
    }

    public int getTps() {
        return tps;
    }

    public int getWs() {
        return ws;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setAh(Float ah) {
        this.ah = ah;
    }

    @Override
    public String toString() {
        // Unset Float fields print as null; lat, lng and stamp are quoted while deviceId is not.
        return "PlantLightRunDataBean{" +
            "dataId=" + dataId +
            ", accountId='" + accountId + '\'' +
            ", imei='" + imei + '\'' +
            ", deviceId=" + deviceId +
            ", macAddress='" + macAddress + '\'' +
            ", at=" + at +
            ", ah=" + ah +
            ", hrt=" + hrt +
            ", rps=" + rps +
            ", lps=" + lps +
            ", tps=" + tps +
            ", lat='" + lat + '\'' +
            ", lng='" + lng + '\'' +
            ", lux=" + lux +
            ", ws=" + ws +
            ", stamp='" + stamp + '\'' +
            ", dataTime=" + dataTime +
            ", createTime=" + createTime +
            '}';
    }

    public void setAt(Float at) {
        this.at = at;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDataId(int dataId) {
        this.dataId = dataId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is one int, four Strings, three Float values, three ints, two Strings, two
        // ints, one String, then two longs.
        dest.writeInt(this.dataId);
        dest.writeString(this.accountId);
        dest.writeString(this.imei);
        dest.writeString(this.deviceId);
        dest.writeString(this.macAddress);
        // writeValue stores a type tag with each value and a null marker for null, so an unset
        // reading comes back as null. writeFloat would have to unbox the Float and would throw on
        // null.
        dest.writeValue(this.at);
        dest.writeValue(this.ah);
        dest.writeValue(this.hrt);
        dest.writeInt(this.rps);
        dest.writeInt(this.lps);
        dest.writeInt(this.tps);
        dest.writeString(this.lat);
        dest.writeString(this.lng);
        dest.writeInt(this.lux);
        dest.writeInt(this.ws);
        dest.writeString(this.stamp);
        dest.writeLong(this.dataTime);
        dest.writeLong(this.createTime);
    }

    public void setDataTime(long dataTime) {
        this.dataTime = dataTime;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setHrt(Float hrt) {
        this.hrt = hrt;
    }

    /**
     * Reads fields back in exactly the order writeToParcel wrote them, so any field added to one
     * method must be added at the same position in the other.
     */
    protected PlantLightRunDataBean(Parcel in) {
        this.dataId = in.readInt();
        this.accountId = in.readString();
        this.imei = in.readString();
        this.deviceId = in.readString();
        this.macAddress = in.readString();
        // readValue returns the tagged object, or null for the null marker, and Float's class
        // loader is passed as the loader argument. The cast holds because writeToParcel put either
        // a Float or null in this slot.
        this.at = (Float) in.readValue(Float.class.getClassLoader());
        this.ah = (Float) in.readValue(Float.class.getClassLoader());
        this.hrt = (Float) in.readValue(Float.class.getClassLoader());
        this.rps = in.readInt();
        this.lps = in.readInt();
        this.tps = in.readInt();
        this.lat = in.readString();
        this.lng = in.readString();
        this.lux = in.readInt();
        this.ws = in.readInt();
        this.stamp = in.readString();
        this.dataTime = in.readLong();
        this.createTime = in.readLong();
    }

    /**
     * createFromParcel hands the parcel to the protected constructor, and newArray returns an
     * array of nulls of the given size.
     */
    public static final Parcelable.Creator<PlantLightRunDataBean> CREATOR = new Parcelable.Creator<PlantLightRunDataBean>() {
        @Override
        public PlantLightRunDataBean createFromParcel(Parcel source) {
            return new PlantLightRunDataBean(source);
        }

        @Override
        public PlantLightRunDataBean[] newArray(int size) {
            return new PlantLightRunDataBean[size];
        }
    };
}
