/*
 * Carries one district lookup result from the AMap services SDK across Android components as a
 * Parcelable. It holds the raw DistrictItem plus province, city and district names and a street
 * list. writeToParcel writes the five fields in a fixed order, the Parcel constructor reads them
 * back in that order, and CREATOR is what the framework calls to rebuild the object.
 */
package com.calsalio.agriculture.bean.city;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.district.DistrictItem;

import java.util.List;

/**
 * 地区信息
 */

public class DistrictBean implements Parcelable {
    //高德地图省市区查询
    private DistrictItem districtItem;//具体地址信息

    private String provincesName;//省份名称
    private String cityName;//城市名称
    private String districtName;//地区名称

    private List<String> streets;//街道列表

    public String getCityName() {
        return cityName;
    }

    public DistrictItem getDistrictItem() {
        return districtItem;
    }

    public String getDistrictName() {
        return districtName;
    }

    public String getProvincesName() {
        return provincesName;
    }

    public List<String> getStreets() {
        return streets;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setDistrictItem(DistrictItem districtItem) {
        this.districtItem = districtItem;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public void setProvincesName(String provincesName) {
        this.provincesName = provincesName;
    }

    public void setStreets(List<String> streets) {
        this.streets = streets;
    }

    /**
     * Empty constructor, so an instance can be built and then filled through the setters.
     */
    public DistrictBean() {
    }

    @Override
    public String toString() {
        return "DistrictBean{" +
                "districtItem=" + districtItem +
                ", provincesName='" + provincesName + '\'' +
                ", cityName='" + cityName + '\'' +
                ", districtName='" + districtName + '\'' +
                ", streets=" + streets +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // DistrictItem goes in through writeParcelable, which records the item's class so the
        // matching read can find its Creator. A null item is written as well and comes back as
        // null.
        dest.writeParcelable(this.districtItem, flags);
        dest.writeString(this.provincesName);
        dest.writeString(this.cityName);
        dest.writeString(this.districtName);
        dest.writeStringList(this.streets);
    }

    protected DistrictBean(Parcel in) {
        // The SDK class loader is passed so the DistrictItem class can be found when the parcel is
        // read. The read order must stay: item, then three strings, then the list.
        this.districtItem = in.readParcelable(DistrictItem.class.getClassLoader());
        this.provincesName = in.readString();
        this.cityName = in.readString();
        this.districtName = in.readString();
        // A street list written as null comes back as null. Otherwise the result is a new
        // ArrayList that holds the same strings.
        this.streets = in.createStringArrayList();
    }

    public static final Creator<DistrictBean> CREATOR = new Creator<DistrictBean>() {
        @Override
        public DistrictBean createFromParcel(Parcel source) {
            return new DistrictBean(source);
        }

        @Override
        public DistrictBean[] newArray(int size) {
            return new DistrictBean[size];
        }
    };
}
