/*
 * Holds one device configuration record as a mutable bean and moves it between Android components
 * through Parcel. Callers fill it with the no-argument constructor and setters, then read it back
 * with getters. equals and hashCode look only at imei and the eleven integer settings, so record
 * ids, addresses and timestamps never affect whether two records match. writeToParcel and the
 * Parcel constructor handle all eighteen fields in one shared order, and CREATOR is how the
 * platform rebuilds an instance from a parcel.
 */
package com.ixdaro.device.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class PlantLightConfigDataBean implements Parcelable {
    /**
     * 设备参数 ID
     */
    private int dataId;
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
     * 设备开始拍照刻度
     */
    private int ts;
    /**
     * 设备拍照间隔时间（分钟）
     */
    private int tt;
    /**
     * 设备运行开始时间
     */
    private int st;
    /**
     * 设备运行结束时间
     */
    private int et;
    /**
     * collt and htim have no field notes, but like the noted settings they are part of equals,
     * hashCode and the parcel, so renaming or retyping either one touches all three.
     */
    private int collt;
    private int htim;
    /**
     * 放虫开始水位刻度
     */
    private int hst;
    private int tph;
    /**
     * 放虫结束结束水位刻度
     */
    private int tpl;
    private int datt;
    /**
     * 图证存档数量
     */
    private int imgres;
    /**
     * 时间戳
     */
    private long stamp;
    /**
     * 数据定位时间
     */
    private long dataTime;
    /**
     * 数据创建时间
     */
    private long createTime;

    /**
     * Every int and long starts at 0 and every String at null until a setter runs, so two fresh
     * beans compare equal.
     */
    public PlantLightConfigDataBean() {
    }

    public void setHtim(int htim) {
        this.htim = htim;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setImgres(int imgres) {
        this.imgres = imgres;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setSt(int st) {
        this.st = st;
    }

    public void setStamp(long stamp) {
        this.stamp = stamp;
    }

    public void setTph(int tph) {
        this.tph = tph;
    }

    public void setTpl(int tpl) {
        this.tpl = tpl;
    }

    public void setTs(int ts) {
        this.ts = ts;
    }

    public void setTt(int tt) {
        this.tt = tt;
    }

    public int getCollt() {
        return collt;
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

    public int getDatt() {
        return datt;
    }

    /**
     * Two records for the same imei with identical settings are equal even if dataId, deviceId,
     * macAddress, stamp, dataTime or createTime differ; for example a bean with dataId 5 and one
     * with dataId 9 compare true when imei and ts through imgres all match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Using getClass instead of instanceof means an instance of any subclass is never equal to
        // a plain PlantLightConfigDataBean, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;
        PlantLightConfigDataBean that = (PlantLightConfigDataBean) o;
        // The integer settings are compared with ==, and imei goes through Objects.equals, which
        // returns true when both are null and false when only one is.
        return ts == that.ts &&
            tt == that.tt &&
            st == that.st &&
            et == that.et &&
            collt == that.collt &&
            htim == that.htim &&
            hst == that.hst &&
            tph == that.tph &&
            tpl == that.tpl &&
            datt == that.datt &&
            imgres == that.imgres &&
            Objects.equals(imei, that.imei);
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getEt() {
        return et;
    }

    public int getHst() {
        return hst;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the twelve fields that equals compares, so equal records always share a
        // hash code, and a null imei adds 0. Changing any of these fields while the bean sits in a
        // HashSet or is a HashMap key leaves it stored under its old hash, where lookups no longer
        // find it.
        return Objects.hash(imei, ts, tt, st, et, collt, htim, hst, tph, tpl, datt, imgres);
    }

    public int getHtim() {
        return htim;
    }

    public String getImei() {
        return imei;
    }

    public int getImgres() {
        return imgres;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public int getSt() {
        return st;
    }

    public long getStamp() {
        return stamp;
    }

    public int getTph() {
        return tph;
    }

    public int getTpl() {
        return tpl;
    }

    public int getTs() {
        return ts;
    }

    public int getTt() {
        return tt;
    }

    public void setCollt(int collt) {
        this.collt = collt;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public String toString() {
        // Prints all eighteen fields, ids and timestamps included, unlike equals; imei and
        // macAddress are quoted while deviceId is printed without quotes.
        return "PlantLightConfigDataBean{" +
            "dataId=" + dataId +
            ", imei='" + imei + '\'' +
            ", deviceId=" + deviceId +
            ", macAddress='" + macAddress + '\'' +
            ", ts=" + ts +
            ", tt=" + tt +
            ", st=" + st +
            ", et=" + et +
            ", collt=" + collt +
            ", htim=" + htim +
            ", hst=" + hst +
            ", tph=" + tph +
            ", tpl=" + tpl +
            ", datt=" + datt +
            ", imgres=" + imgres +
            ", stamp=" + stamp +
            ", dataTime=" + dataTime +
            ", createTime=" + createTime +
            '}';
    }

    public void setDataId(int dataId) {
        this.dataId = dataId;
    }

    public void setDataTime(long dataTime) {
        this.dataTime = dataTime;
    }

    public void setDatt(int datt) {
        this.datt = datt;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Writes one int, three Strings, eleven ints, then three longs. A Parcel stores no field
     * names, so the Parcel constructor must read the same types in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.dataId);
        // writeString accepts null and the matching readString returns null, so identifiers that
        // were never set survive the round trip.
        dest.writeString(this.imei);
        dest.writeString(this.deviceId);
        dest.writeString(this.macAddress);
        dest.writeInt(this.ts);
        dest.writeInt(this.tt);
        dest.writeInt(this.st);
        dest.writeInt(this.et);
        dest.writeInt(this.collt);
        dest.writeInt(this.htim);
        dest.writeInt(this.hst);
        dest.writeInt(this.tph);
        dest.writeInt(this.tpl);
        dest.writeInt(this.datt);
        dest.writeInt(this.imgres);
        dest.writeLong(this.stamp);
        dest.writeLong(this.dataTime);
        dest.writeLong(this.createTime);
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setEt(int et) {
        this.et = et;
    }

    public void setHst(int hst) {
        this.hst = hst;
    }

    /**
     * Reads fields back by position. If a field were added to writeToParcel but not here, every
     * later read would shift, and for example stamp would be filled from bytes written for another
     * field.
     */
    protected PlantLightConfigDataBean(Parcel in) {
        this.dataId = in.readInt();
        this.imei = in.readString();
        this.deviceId = in.readString();
        this.macAddress = in.readString();
        this.ts = in.readInt();
        this.tt = in.readInt();
        this.st = in.readInt();
        this.et = in.readInt();
        this.collt = in.readInt();
        this.htim = in.readInt();
        this.hst = in.readInt();
        this.tph = in.readInt();
        this.tpl = in.readInt();
        this.datt = in.readInt();
        this.imgres = in.readInt();
        this.stamp = in.readLong();
        this.dataTime = in.readLong();
        this.createTime = in.readLong();
    }

    /**
     * Android requires a public static field named CREATOR to unparcel this type. createFromParcel
     * hands the parcel to the protected constructor, and newArray returns an array of nulls of the
     * requested size.
     */
    public static final Parcelable.Creator<PlantLightConfigDataBean> CREATOR = new Parcelable.Creator<PlantLightConfigDataBean>() {
        @Override
        public PlantLightConfigDataBean createFromParcel(Parcel source) {
            return new PlantLightConfigDataBean(source);
        }

        @Override
        public PlantLightConfigDataBean[] newArray(int size) {
            return new PlantLightConfigDataBean[size];
        }
    };
}
