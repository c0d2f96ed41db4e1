/*
 * Holds one organisation entry with its ids, names, role text, selection flag and creation time,
 * and lets it travel between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor form a pair: the first writes fields in a fixed order and the second reads them back
 * in that same order. CREATOR is the hook the framework calls to rebuild single instances and
 * arrays.
 */
package com.calsalio.agriculture.bean.auth;

import android.os.Parcel;
import android.os.Parcelable;

public class CompanyBean implements Parcelable {

    private int mechanismId;
    private String mechanismName;
    private String mechanismShortName;
    private String roleNames;
    /**
     * Selection is kept as an int rather than a boolean, and this class gives no meaning to any
     * particular value.
     */
    private int isSelected;
    private String createTime;

    /**
     * No-argument constructor, so an instance can be built empty and then filled through the
     * setters.
     */
    public CompanyBean() {
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getIsSelected() {
        return isSelected;
    }

    public int getMechanismId() {
        return mechanismId;
    }

    public String getMechanismName() {
        return mechanismName;
    }

    public String getMechanismShortName() {
        return mechanismShortName;
    }

    public String getRoleNames() {
        return roleNames;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
    }

    public void setMechanismId(int mechanismId) {
        this.mechanismId = mechanismId;
    }

    public void setMechanismName(String mechanismName) {
        this.mechanismName = mechanismName;
    }

    public void setMechanismShortName(String mechanismShortName) {
        this.mechanismShortName = mechanismShortName;
    }

    public void setRoleNames(String roleNames) {
        this.roleNames = roleNames;
    }

    @Override
    public String toString() {
        return "CompanyBean{" +
                "mechanismId=" + mechanismId +
                ", mechanismName='" + mechanismName + '\'' +
                ", mechanismShortName='" + mechanismShortName + '\'' +
                ", isSelected=" + isSelected +
                ", createTime='" + createTime + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the wire format: int, string, string, int, string. The Parcel
        // constructor must read the same types in the same sequence, or every later field shifts.
        dest.writeInt(this.mechanismId);
        dest.writeString(this.mechanismName);
        dest.writeString(this.mechanismShortName);
        dest.writeInt(this.isSelected);
        dest.writeString(this.createTime);
    }

    /**
     * Reached through CREATOR.createFromParcel; it mirrors writeToParcel step for step.
     */
    protected CompanyBean(Parcel in) {
        this.mechanismId = in.readInt();
        this.mechanismName = in.readString();
        this.mechanismShortName = in.readString();
        this.isSelected = in.readInt();
        this.createTime = in.readString();
    }

    public static final Parcelable.Creator<CompanyBean> CREATOR = new Parcelable.Creator<CompanyBean>() {
        @Override
        public CompanyBean createFromParcel(Parcel source) {
            return new CompanyBean(source);
        }

        @Override
        public CompanyBean[] newArray(int size) {
            return new CompanyBean[size];
        }
    };
}
