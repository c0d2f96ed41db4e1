/*
 * Holds a crop's id, name and image string, and supports both Java serialization and Android
 * Parcel transfer. This lets it sit inside AgricultureDeviceBean's Parcel or inside a serialized
 * object graph.
 */
package com.tortanex.arouter.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CropModel implements Serializable, Parcelable {


    /**
     * A fixed serialVersionUID keeps previously serialized crops readable after compatible edits
     * to this class.
     */
    private static final long serialVersionUID = 5528416557027375138L;

    private String cropId;
    private String cropName;
    private String cropImg;

    public String getCropId() {
        return cropId;
    }

    public String getCropImg() {
        return cropImg;
    }

    public void setCropImg(String cropImg) {
        this.cropImg = cropImg;
    }

    public void setCropId(String cropId) {
        this.cropId = cropId;
    }

    public String getCropName() {
        return cropName;
    }

    public void setCropName(String cropName) {
        this.cropName = cropName;
    }



    public CropModel() {
    }

    public static final Creator<CropModel> CREATOR = new Creator<CropModel>() {
        @Override
        public CropModel createFromParcel(Parcel source) {
            return new CropModel(source);
        }

        @Override
        public CropModel[] newArray(int size) {
            return new CropModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order id, name, image must match the Parcel constructor below; null strings
        // round-trip as null.
        dest.writeString(this.cropId);
        dest.writeString(this.cropName);
        dest.writeString(this.cropImg);
    }

    protected CropModel(Parcel in) {
        this.cropId = in.readString();
        this.cropName = in.readString();
        this.cropImg = in.readString();
    }
}
