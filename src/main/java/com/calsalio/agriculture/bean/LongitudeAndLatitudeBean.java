/*
 * Carries one coordinate pair and implements Android's Parcelable so it can be passed between
 * components in a Parcel, writing and reading longitude before latitude.
 */
package com.calsalio.agriculture.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LongitudeAndLatitudeBean implements Parcelable {

    private double longitude;
    private double latitude;

    /**
     * The no-argument constructor leaves both values at 0.0, which is itself a valid coordinate,
     * so an unset bean cannot be told apart from a real point at that position.
     */
    public LongitudeAndLatitudeBean() {
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "LongitudeAndLatitudeBean{" +
                "longitude=" + longitude +
                ", latitude=" + latitude +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the Parcel constructor below; swapping one side would
        // silently exchange longitude and latitude on the receiving end.
        dest.writeDouble(this.longitude);
        dest.writeDouble(this.latitude);
    }

    public LongitudeAndLatitudeBean(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    protected LongitudeAndLatitudeBean(Parcel in) {
        this.longitude = in.readDouble();
        this.latitude = in.readDouble();
    }

    public static final Parcelable.Creator<LongitudeAndLatitudeBean> CREATOR = new Parcelable.Creator<LongitudeAndLatitudeBean>() {
        @Override
        public LongitudeAndLatitudeBean createFromParcel(Parcel source) {
            return new LongitudeAndLatitudeBean(source);
        }

        @Override
        public LongitudeAndLatitudeBean[] newArray(int size) {
            return new LongitudeAndLatitudeBean[size];
        }
    };
}
