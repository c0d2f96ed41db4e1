/*
 * Carries one captured-image record, made of its id, the device identifiers, two image addresses
 * and two timestamps, as a mutable bean that crosses Android component boundaries through Parcel.
 * It defines no equals or hashCode, so two instances with identical fields are still unequal and
 * hash by identity. writeToParcel and the Parcel constructor share a fixed field order that both
 * must keep, and CREATOR rebuilds instances for the platform.
 */
package com.ixdaro.device.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PlantLightImageBean implements Parcelable {
    /**
     * 图证id
     */
    private int imageId;
    /**
     * 设备imei
     */
    private String imei;
    /**
     * 设备id
     */
    private String deviceId;
    /**
     * 设备mac
     */
    private String mac;
    /**
     * 图证地址
     */
    private String image;
    /**
     * 结果图地址
     */
    private String resultImage;
    /**
     * 拍摄时间
     */
    private long createTime;
    /**
     * 更新时间
     */
    private long updateTime;

    public long getCreateTime() {
        return createTime;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getImage() {
        return image;
    }

    public int getImageId() {
        return imageId;
    }

    public String getImei() {
        return imei;
    }

    public String getMac() {
        return mac;
    }

    public String getResultImage() {
        return resultImage;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setResultImage(String resultImage) {
        this.resultImage = resultImage;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        // String fields are single-quoted, so a null one prints as 'null' and looks the same as
        // the literal text null.
        return "PlantLightImageBean{" +
            "imageId=" + imageId +
            ", imei='" + imei + '\'' +
            ", deviceId='" + deviceId + '\'' +
            ", mac='" + mac + '\'' +
            ", image='" + image + '\'' +
            ", resultImage='" + resultImage + '\'' +
            ", createTime=" + createTime +
            ", updateTime=" + updateTime +
            '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is one int, five Strings, then two longs, and the Parcel constructor below
        // depends on exactly this sequence.
        dest.writeInt(this.imageId);
        dest.writeString(this.imei);
        dest.writeString(this.deviceId);
        dest.writeString(this.mac);
        dest.writeString(this.image);
        dest.writeString(this.resultImage);
        dest.writeLong(this.createTime);
        dest.writeLong(this.updateTime);
    }

    /**
     * imageId and both times start at 0 and all Strings at null until setters run.
     */
    public PlantLightImageBean() {
    }

    /**
     * Must read in the order writeToParcel writes. Swapping the reads of image and resultImage
     * would silently exchange the two addresses, because both are Strings and nothing raises an
     * error.
     */
    protected PlantLightImageBean(Parcel in) {
        this.imageId = in.readInt();
        this.imei = in.readString();
        this.deviceId = in.readString();
        this.mac = in.readString();
        this.image = in.readString();
        this.resultImage = in.readString();
        this.createTime = in.readLong();
        this.updateTime = in.readLong();
    }

    /**
     * The platform uses this to rebuild beans from a Parcel; newArray returns a null-filled array
     * of the given size.
     */
    public static final Parcelable.Creator<PlantLightImageBean> CREATOR = new Parcelable.Creator<PlantLightImageBean>() {
        @Override
        public PlantLightImageBean createFromParcel(Parcel source) {
            return new PlantLightImageBean(source);
        }

        @Override
        public PlantLightImageBean[] newArray(int size) {
            return new PlantLightImageBean[size];
        }
    };
}
