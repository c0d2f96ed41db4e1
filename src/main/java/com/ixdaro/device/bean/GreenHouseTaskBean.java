/*
 * Carries one task record of eighteen fields as plain mutable state and passes it between Android
 * components through a Parcel. writeToParcel writes the fields in a fixed order, and the protected
 * Parcel constructor, reached through CREATOR, reads them in the same order, so the two must
 * change together. Accessors store and return values unchecked. startTime and endTime stay
 * strings, so any time format is up to the code that fills them. A bean from the no-argument
 * constructor holds zeros and nulls until it is set.
 */
package com.ixdaro.device.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GreenHouseTaskBean implements Parcelable {

    private int taskId;
    private long deviceId;
    private String startTime;
    private String endTime;
    private String sensorType;
    private int criteria;
    /**
     * The only double in the bean: it is parceled with writeDouble and read with readDouble, and
     * reading it as any other type would shift every later field.
     */
    private double valves;
    private int operate;
    /**
     * Same name and int type as the field in GreenHouseRelayBean, so a value can be copied between
     * the two beans without conversion.
     */
    private int repayId;
    private int duration;
    private int extStatus;
    private int adminId;
    private int accountId;
    private int status;
    private long createTime;
    private long updateTime;
    /**
     * name and relayName come last in both the write and the read sequence, after the two
     * timestamps.
     */
    private String name;
    private String relayName;

    public void setName(String name) {
        this.name = name;
    }

    public void setOperate(int operate) {
        this.operate = operate;
    }

    public void setRelayName(String relayName) {
        this.relayName = relayName;
    }

    public void setRepayId(int repayId) {
        this.repayId = repayId;
    }

    public void setSensorType(String sensorType) {
        this.sensorType = sensorType;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setValves(double valves) {
        this.valves = valves;
    }

    public int getAccountId() {
        return accountId;
    }

    public int getAdminId() {
        return adminId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getCriteria() {
        return criteria;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public int getDuration() {
        return duration;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getExtStatus() {
        return extStatus;
    }

    public String getName() {
        return name;
    }

    public int getOperate() {
        return operate;
    }

    public String getRelayName() {
        return relayName;
    }

    public int getRepayId() {
        return repayId;
    }

    public String getSensorType() {
        return sensorType;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getStatus() {
        return status;
    }

    public int getTaskId() {
        return taskId;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public double getValves() {
        return valves;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public void setAdminId(int adminId) {
        this.adminId = adminId;
    }

    /**
     * Prints all eighteen fields and quotes the five string fields; valves prints through Java's
     * double formatting, so a value of 30 appears as 30.0.
     */
    @Override
    public String toString() {
        return "GreenHouseTaskBean{" +
                "taskId=" + taskId +
                ", deviceId=" + deviceId +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", sensorType='" + sensorType + '\'' +
                ", criteria=" + criteria +
                ", valves=" + valves +
                ", operate=" + operate +
                ", repayId=" + repayId +
                ", duration=" + duration +
                ", extStatus=" + extStatus +
                ", adminId=" + adminId +
                ", accountId=" + accountId +
                ", status=" + status +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", name='" + name + '\'' +
                ", relayName='" + relayName + '\'' +
                '}';
    }



    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCriteria(int criteria) {
        this.criteria = criteria;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setExtStatus(int extStatus) {
        this.extStatus = extStatus;
    }

    /**
     * Leaves every number at 0 and every string null; used when the fields are filled through
     * setters rather than from a parcel.
     */
    public GreenHouseTaskBean() {
    }

    /**
     * Found by the platform under the name CREATOR; createFromParcel hands the parcel to the
     * protected constructor, and newArray returns slots that are all null.
     */
    public static final Parcelable.Creator<GreenHouseTaskBean> CREATOR = new Parcelable.Creator<GreenHouseTaskBean>() {

        public GreenHouseTaskBean createFromParcel(Parcel source) {
            GreenHouseTaskBean mOpenFile = new GreenHouseTaskBean(source);
            return mOpenFile;
        }

        public GreenHouseTaskBean[] newArray(int size) {
            return new GreenHouseTaskBean[size];
        }
    };


    @Override
    public int describeContents() {
        // Zero because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is int, long, three strings, int, double, seven ints, two longs, two
        // strings; the constructor below must read exactly this sequence.
        dest.writeInt(taskId);
        dest.writeLong(deviceId);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(sensorType);
        dest.writeInt(criteria);
        dest.writeDouble(valves);
        dest.writeInt(operate);
        dest.writeInt(repayId);
        dest.writeInt(duration);
        dest.writeInt(extStatus);
        dest.writeInt(adminId);
        dest.writeInt(accountId);
        dest.writeInt(status);
        dest.writeLong(createTime);
        dest.writeLong(updateTime);
        dest.writeString(name);
        dest.writeString(relayName);

    }

    /**
     * Mirrors writeToParcel field by field. A field added to one method but not the other makes
     * every field after it read from the wrong position in the parcel.
     */
    protected GreenHouseTaskBean(Parcel in) {
        taskId = in.readInt();
        deviceId = in.readLong();
        startTime = in.readString();
        endTime = in.readString();
        sensorType = in.readString();
        criteria = in.readInt();
        valves = in.readDouble();
        operate = in.readInt();
        repayId = in.readInt();
        duration = in.readInt();
        extStatus = in.readInt();
        adminId = in.readInt();
        accountId = in.readInt();
        status = in.readInt();
        createTime = in.readLong();
        updateTime = in.readLong();
        name = in.readString();
        relayName = in.readString();
    }

}
