/*
 * Holds one status record for a plant light device and carries it between Android components as a
 * Parcelable. Callers fill it through the setters or the no-argument constructor, and read it back
 * through the getters. When the record crosses a Parcel, writeToParcel flattens all 25 fields in
 * one fixed order. The Parcel constructor, reached through CREATOR, reads them back in that same
 * order. The two sequences must stay in step: Parcel values carry no field names, so any mismatch
 * shifts every later value into the wrong field.
 */
package com.ixdaro.device.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Integer fields are primitives, so a field never set reads as 0. String fields are references and
 * read as null until set.
 */
public class PlantLightStatusDataBean implements Parcelable {
    private int dataId; //数据id
    private String accountId; //账户id
    private String imei; //模块IMEI
    private String deviceId; //设备唯一id
    private String macAddress; //设备mac地址
    private String iccid; //模块SIM卡号
    private int csq; //信号强度
    private String dver; //设备版本型号
    private int rps; //遥控电源
    private int lps; //灯板电源
    private int tps;//工作电源
    private int gs; //用电故障
    private int upds; //遥控分控后供电
    private int dnds; //遥控分控前供电
    private int hs; //当前机箱湿度
    private int ts; //当前机箱温度
    //纬度
    private String lat;
    //经度
    private String lng;
    //灯板工作状态
    private int lamp;
    //光照度
    private int lux;
    //合成频率
    private int vs;
    //合成波头长度
    private int ws;
    //时间戳
    private String stamp;
    //数据上传时间
    private long dataTime;
    /**
     * This and dataTime are the only long fields, so each is written and read with writeLong and
     * readLong rather than writeInt and readInt.
     */
    private long createTime;//记录创建时间

    /**
     * Leaves every int and long at 0 and every String at null. A record built this way is meant to
     * be filled through the setters.
     */
    public PlantLightStatusDataBean() {
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCsq(int csq) {
        this.csq = csq;
    }

    public void setDataId(int dataId) {
        this.dataId = dataId;
    }

    public void setDataTime(long dataTime) {
        this.dataTime = dataTime;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDnds(int dnds) {
        this.dnds = dnds;
    }

    public void setDver(String dver) {
        this.dver = dver;
    }

    public void setGs(int gs) {
        this.gs = gs;
    }

    public void setHs(int hs) {
        this.hs = hs;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setLamp(int lamp) {
        this.lamp = lamp;
    }

    /**
     * Latitude and longitude are kept as the strings given, with no parsing or range check here.
     */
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

    public void setTs(int ts) {
        this.ts = ts;
    }

    public void setUpds(int upds) {
        this.upds = upds;
    }

    public void setVs(int vs) {
        this.vs = vs;
    }

    public void setWs(int ws) {
        this.ws = ws;
    }

    public String getAccountId() {
        return accountId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getCsq() {
        return csq;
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

    public int getDnds() {
        return dnds;
    }

    public String getDver() {
        return dver;
    }

    public int getGs() {
        return gs;
    }

    public int getHs() {
        return hs;
    }

    public String getIccid() {
        return iccid;
    }

    public String getImei() {
        return imei;
    }

    public int getLamp() {
        return lamp;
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

    public String getStamp() {
        return stamp;
    }

    /**
     * Lists every field in the order they are declared, joined into a single line. Most string
     * fields are wrapped in single quotes, so an unset string prints as 'null' rather than an
     * empty value.
     */
    @Override
    public String toString() {
        return "PlantLightStatusDataBean{" +
                "dataId=" + dataId +
                ", accountId='" + accountId + "'" +
                ", imei='" + imei + "'" +
                ", deviceId=" + deviceId +
                ", macAddress='" + macAddress + "'" +
                ", iccid='" + iccid + "'" +
                ", csq=" + csq +
                ", dver='" + dver + "'" +
                ", rps=" + rps +
                ", lps=" + lps +
                ", tps=" + tps +
                ", gs=" + gs +
                ", upds=" + upds +
                ", dnds=" + dnds +
                ", hs=" + hs +
                ", ts=" + ts +
                ", lat='" + lat + "'" +
                ", lng='" + lng + "'" +
                ", lamp=" + lamp +
                ", lux=" + lux +
                ", vs=" + vs +
                ", ws=" + ws +
                ", stamp='" + stamp + "'" +
                ", dataTime=" + dataTime +
                ", createTime=" + createTime +
                '}';
    }

    public int getTps() {
        return tps;
    }

    public int getTs() {
        return ts;
    }

    public int getUpds() {
        return upds;
    }

    public int getVs() {
        return vs;
    }

    public int getWs() {
        return ws;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * Rebuilds a record from a Parcel that writeToParcel produced. Each read must match the type
     * and position of the write at the same step. For example, csq is the seventh value, so it
     * must be read with readInt after iccid's readString. If a field is added, append it in both
     * methods at the same spot.
     */
    protected PlantLightStatusDataBean(Parcel in) {
        dataId = in.readInt();
        accountId = in.readString();
        imei = in.readString();
        deviceId = in.readString();
        macAddress = in.readString();
        iccid = in.readString();
        csq = in.readInt();
        dver = in.readString();
        rps = in.readInt();
        lps = in.readInt();
        tps = in.readInt();
        gs = in.readInt();
        upds = in.readInt();
        dnds = in.readInt();
        hs = in.readInt();
        ts = in.readInt();
        lat = in.readString();
        lng = in.readString();
        lamp = in.readInt();
        lux = in.readInt();
        vs = in.readInt();
        ws = in.readInt();
        stamp = in.readString();
        dataTime = in.readLong();
        createTime = in.readLong();
    }


    /**
     * Returns 0 because the fields hold only numbers and strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(dataId);
        dest.writeString(accountId);
        dest.writeString(imei);
        dest.writeString(deviceId);
        dest.writeString(macAddress);
        dest.writeString(iccid);
        dest.writeInt(csq);
        dest.writeString(dver);
        dest.writeInt(rps);
        dest.writeInt(lps);
        dest.writeInt(tps);
        dest.writeInt(gs);
        dest.writeInt(upds);
        dest.writeInt(dnds);
        dest.writeInt(hs);
        dest.writeInt(ts);
        dest.writeString(lat);
        dest.writeString(lng);
        dest.writeInt(lamp);
        dest.writeInt(lux);
        dest.writeInt(vs);
        dest.writeInt(ws);
        dest.writeString(stamp);
        dest.writeLong(dataTime);
        dest.writeLong(createTime);
    }

    /**
     * Android finds this static field by the name CREATOR when it unparcels the type, so the field
     * must stay public, static and named exactly this.
     */
    public static final Creator<PlantLightStatusDataBean> CREATOR = new Creator<PlantLightStatusDataBean>() {
        @Override
        public PlantLightStatusDataBean createFromParcel(Parcel in) {
            return new PlantLightStatusDataBean(in);
        }

        @Override
        public PlantLightStatusDataBean[] newArray(int size) {
            return new PlantLightStatusDataBean[size];
        }
    };
}
