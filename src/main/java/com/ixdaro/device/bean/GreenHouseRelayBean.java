/*
 * Carries one relay record as plain mutable fields and moves it between Android components through
 * a Parcel. writeToParcel writes the eleven fields in a fixed order, and the protected Parcel
 * constructor, reached through CREATOR, reads them back in that same order, so the two sequences
 * must stay aligned field by field. Getters and setters store and return values without checks. A
 * bean from the no-argument constructor holds zeros and null strings until it is filled.
 */
package com.ixdaro.device.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GreenHouseRelayBean  implements Parcelable {

    /**
     * Parceled first as an int, ahead of the long deviceId. Changing a field's type means changing
     * the matching write and read calls together, or every later field is read from the wrong
     * bytes.
     */
    private int repayId;
    private long deviceId;
    private String name;
    private String relayName;
    private int relayType;
    private int switchStatus;
    private int order;
    private int status;
    private long createTime;
    private long updateTime;
    private int taskOpen;

    public long getCreateTime() {
        return createTime;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    public String getRelayName() {
        return relayName;
    }

    public int getRelayType() {
        return relayType;
    }

    public int getRepayId() {
        return repayId;
    }

    public int getStatus() {
        return status;
    }

    public int getSwitchStatus() {
        return switchStatus;
    }

    public int getTaskOpen() {
        return taskOpen;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setRelayName(String relayName) {
        this.relayName = relayName;
    }

    public void setRelayType(int relayType) {
        this.relayType = relayType;
    }

    public void setRepayId(int repayId) {
        this.repayId = repayId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSwitchStatus(int switchStatus) {
        this.switchStatus = switchStatus;
    }

    /**
     * Lists every field, taskOpen included, with the two string fields quoted; an unset string
     * prints as 'null'.
     */
    @Override
    public String toString() {
        return "GreenHouseRelayBean{" +
                "repayId=" + repayId +
                ", deviceId=" + deviceId +
                ", name='" + name + '\'' +
                ", relayName='" + relayName + '\'' +
                ", relayType=" + relayType +
                ", switchStatus=" + switchStatus +
                ", order=" + order +
                ", status=" + status +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", taskOpen=" + taskOpen +
                '}';
    }

    public void setTaskOpen(int taskOpen) {
        this.taskOpen = taskOpen;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public GreenHouseRelayBean() {
    }

    /**
     * Android looks this field up by the name CREATOR to rebuild beans, so it must stay public,
     * static and so named; newArray returns an array whose slots are all null.
     */
    public static final Parcelable.Creator<GreenHouseRelayBean> CREATOR = new Parcelable.Creator<GreenHouseRelayBean>() {

        public GreenHouseRelayBean createFromParcel(Parcel source) {
            GreenHouseRelayBean mOpenFile = new GreenHouseRelayBean(source);
            return mOpenFile;
        }

        public GreenHouseRelayBean[] newArray(int size) {
            return new GreenHouseRelayBean[size];
        }
    };


    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(repayId);
        dest.writeLong(deviceId);
        // Parcel.writeString accepts null and readString gives null back, so an unset name
        // survives the round trip.
        dest.writeString(name);
        dest.writeString(relayName);
        dest.writeInt(relayType);
        dest.writeInt(switchStatus);
        dest.writeInt(order);
        dest.writeInt(status);
        dest.writeLong(createTime);
        dest.writeLong(updateTime);
        dest.writeInt(taskOpen);

    }

    /**
     * Reads in exactly the order writeToParcel wrote: int, long, two strings, four ints, two
     * longs, one int. Adding a field means adding it at the same position in both methods.
     */
    protected GreenHouseRelayBean(Parcel in) {
        repayId = in.readInt();
        deviceId = in.readLong();
        name = in.readString();
        relayName = in.readString();
        relayType = in.readInt();
        switchStatus = in.readInt();
        order = in.readInt();
        status = in.readInt();
        createTime = in.readLong();
        updateTime = in.readLong();
        taskOpen = in.readInt();
    }
}
