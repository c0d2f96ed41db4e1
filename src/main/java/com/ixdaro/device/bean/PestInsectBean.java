/*
 * Holds an insect code and name and passes them between Android components through a Parcel, with
 * writeToParcel and the protected Parcel constructor handling the int first and the string second.
 */
package com.ixdaro.device.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PestInsectBean implements Parcelable {
    private int insectCode;
    private String insectName;

    /**
     * Leaves the code at 0 and the name null until they are set.
     */
    public PestInsectBean() {
    }

    /**
     * The platform finds this field by the name CREATOR; createFromParcel delegates to the
     * protected constructor.
     */
    public static final Creator<PestInsectBean> CREATOR = new Creator<PestInsectBean>() {

        public PestInsectBean createFromParcel(Parcel source) {
            PestInsectBean mOpenFile = new PestInsectBean(source);
            return mOpenFile;
        }

        public PestInsectBean[] newArray(int size) {
            return new PestInsectBean[size];
        }
    };

    public int getInsectCode() {
        return insectCode;
    }

    public String getInsectName() {
        return insectName;
    }

    public void setInsectCode(int insectCode) {
        this.insectCode = insectCode;
    }

    public void setInsectName(String insectName) {
        this.insectName = insectName;
    }

    @Override
    public String toString() {
        return "PestInsectBean{" +
                "insectCode=" + insectCode +
                ", insectName='" + insectName + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(insectCode);
        dest.writeString(insectName);

    }

    /**
     * Reads the int before the string, matching writeToParcel; swapping either order would misread
     * both fields.
     */
    protected PestInsectBean(Parcel in) {
        insectCode = in.readInt();
        insectName = in.readString();

    }
}
