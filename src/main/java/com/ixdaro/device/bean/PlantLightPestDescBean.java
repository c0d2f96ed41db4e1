/*
 * Holds one recognition result for an image: the image it belongs to, the insect's code, name,
 * count, label type and stage, and its creation time. imageId holds the same kind of id as
 * PlantLightImageBean's imageId, since both are noted as 图证id, so results can be matched to their
 * image by that value. Every value is stored as given, with no validation. The bean travels
 * between Android components through Parcel, and its write and read orders must stay in step.
 */
package com.ixdaro.device.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PlantLightPestDescBean implements Parcelable {
    /**
     * 识别结果id
     */
    private int resultId;
    /**
     * 图证id
     */
    private int imageId;
    /**
     * 识别链洞出对应的IP编号
     */
    private int insectCode;
    /**
     * 虫子名称
     */
    private String insectName;
    /**
     * 虫子数量
     */
    private int insectNumber;
    /**
     * 标注类型：LABEL insect是真虫，CORPS insect是天敌，COVERED insect是遮挡
     */
    private String corpType;
    /**
     * 虫子分期
     */
    private String insectStage;
    /**
     * 创建时间
     */
    private long createTime;

    /**
     * The ints and createTime start at 0 and the Strings at null.
     */
    public PlantLightPestDescBean() {
    }

    public String getCorpType() {
        return corpType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getImageId() {
        return imageId;
    }

    public int getInsectCode() {
        return insectCode;
    }

    public String getInsectName() {
        return insectName;
    }

    public int getInsectNumber() {
        return insectNumber;
    }

    public String getInsectStage() {
        return insectStage;
    }

    public int getResultId() {
        return resultId;
    }

    /**
     * Accepts any String, including null or a value other than the three listed on the field,
     * because nothing here checks it.
     */
    public void setCorpType(String corpType) {
        this.corpType = corpType;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public void setInsectCode(int insectCode) {
        this.insectCode = insectCode;
    }

    public void setInsectName(String insectName) {
        this.insectName = insectName;
    }

    /**
     * There is no range check, so a negative count is stored as given.
     */
    public void setInsectNumber(int insectNumber) {
        this.insectNumber = insectNumber;
    }

    public void setInsectStage(String insectStage) {
        this.insectStage = insectStage;
    }

    public void setResultId(int resultId) {
        this.resultId = resultId;
    }

    @Override
    public String toString() {
        return "PlantLightPestDescBean{" +
            "resultId=" + resultId +
            ", imageId=" + imageId +
            ", insectCode=" + insectCode +
            ", insectName='" + insectName + '\'' +
            ", insectNumber=" + insectNumber +
            ", corpType='" + corpType + '\'' +
            ", insectStage='" + insectStage + '\'' +
            ", createTime=" + createTime +
            '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes three ints, a String, an int, two Strings and a long. insectNumber sits between
        // Strings, so the reader must keep this exact interleaving instead of grouping fields by
        // type.
        dest.writeInt(this.resultId);
        dest.writeInt(this.imageId);
        dest.writeInt(this.insectCode);
        dest.writeString(this.insectName);
        dest.writeInt(this.insectNumber);
        dest.writeString(this.corpType);
        dest.writeString(this.insectStage);
        dest.writeLong(this.createTime);
    }

    /**
     * Mirrors writeToParcel. Reading insectNumber with readString instead of readInt would
     * misalign every field after it.
     */
    protected PlantLightPestDescBean(Parcel in) {
        this.resultId = in.readInt();
        this.imageId = in.readInt();
        this.insectCode = in.readInt();
        this.insectName = in.readString();
        this.insectNumber = in.readInt();
        this.corpType = in.readString();
        this.insectStage = in.readString();
        this.createTime = in.readLong();
    }

    /**
     * createFromParcel hands the parcel to the protected constructor, and newArray returns an
     * array of nulls.
     */
    public static final Parcelable.Creator<PlantLightPestDescBean> CREATOR = new Parcelable.Creator<PlantLightPestDescBean>() {
        @Override
        public PlantLightPestDescBean createFromParcel(Parcel source) {
            return new PlantLightPestDescBean(source);
        }

        @Override
        public PlantLightPestDescBean[] newArray(int size) {
            return new PlantLightPestDescBean[size];
        }
    };
}
