/*
 * Carries one shape to draw on an AMap map: its LatLng vertices, a color string, an area and a
 * perimeter, and passes it between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor handle the fields in one fixed order: list, color, area, perimeter. CREATOR
 * calls that constructor to rebuild instances.
 */
package com.calsalio.agriculture.bean.map;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.LatLng;

import java.util.List;

/**
 * 描绘图像使用bean
 */
public class DrawMapBean implements Parcelable {
    private List<LatLng> latLngs;
    private String color;
    private double pointAreaMu;
    private double pointPerimeter;

    public DrawMapBean() {
    }

    public String getColor() {
        return color;
    }

    public List<LatLng> getLatLngs() {
        return latLngs;
    }

    public double getPointAreaMu() {
        return pointAreaMu;
    }

    public double getPointPerimeter() {
        return pointPerimeter;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setLatLngs(List<LatLng> latLngs) {
        this.latLngs = latLngs;
    }

    public void setPointAreaMu(double pointAreaMu) {
        this.pointAreaMu = pointAreaMu;
    }

    public void setPointPerimeter(double pointPerimeter) {
        this.pointPerimeter = pointPerimeter;
    }

    /**
     * Prints the point list through List.toString, so a long outline gives a long string.
     */
    @Override
    public String toString() {
        return "DrawMapBean{" +
                "latLngs=" + latLngs +
                ", color='" + color + '\'' +
                ", pointAreaMu=" + pointAreaMu +
                ", pointPerimeter=" + pointPerimeter +
                '}';
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes a length prefix, or -1 for a null list. The Parcel constructor
        // must read the fields in exactly this order, or values land in the wrong fields.
        dest.writeTypedList(this.latLngs);
        dest.writeString(this.color);
        dest.writeDouble(this.pointAreaMu);
        dest.writeDouble(this.pointPerimeter);
    }

    protected DrawMapBean(Parcel in) {
        // createTypedArrayList returns null when a null list was written, so latLngs can still be
        // null after unparcelling.
        this.latLngs = in.createTypedArrayList(LatLng.CREATOR);
        this.color = in.readString();
        this.pointAreaMu = in.readDouble();
        this.pointPerimeter = in.readDouble();
    }

    /**
     * The Android framework uses this to rebuild beans from a Parcel and to allocate typed arrays
     * of a given size.
     */
    public static final Parcelable.Creator<DrawMapBean> CREATOR = new Parcelable.Creator<DrawMapBean>() {
        @Override
        public DrawMapBean createFromParcel(Parcel source) {
            return new DrawMapBean(source);
        }

        @Override
        public DrawMapBean[] newArray(int size) {
            return new DrawMapBean[size];
        }
    };
}
