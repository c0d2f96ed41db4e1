/*
 * Carries one block's record (block, base land, crop and agricultural product ids and names, two
 * icon strings and an optional nested CropBean) as a mutable Parcelable, so it can be handed
 * between Android components. writeToParcel flattens the fields in a fixed order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order. CropBean follows the
 * same pattern and is written as a nested Parcelable. Both classes hold plain fields with getters
 * and setters and do no validation.
 */
package com.tortanex.arouter.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RelateBlocksBean implements Parcelable {
    /**
     * Unset int fields stay 0 and unset strings stay null. Both come back unchanged after a parcel
     * round trip, because writeString and readString carry null.
     */
    private int blockId;
    private String blockName;
    private int baselandId;
    private String baselandName;
    private int cropId;
    private String cropName;
    private int agricultureProductTypeId;
    private String agricultureProductName;
    private String icon;
    private String cropTypeIcon;
    /**
     * Nested crop details, which may be null. They are kept apart from cropId and cropName, and
     * nothing in this class keeps the two in step.
     */
    private CropBean crop;

    /**
     * Lets callers build an empty bean and fill it through the setters, as an alternative to the
     * Parcel constructor.
     */
    public RelateBlocksBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, ending with crop. If a
     * field is reordered, added or removed on one side only, every later read is misaligned, so
     * both methods must change together.
     */
    protected RelateBlocksBean(Parcel in) {
        blockId = in.readInt();
        blockName = in.readString();
        baselandId = in.readInt();
        baselandName = in.readString();
        cropId = in.readInt();
        cropName = in.readString();
        agricultureProductTypeId = in.readInt();
        agricultureProductName = in.readString();
        icon = in.readString();
        cropTypeIcon = in.readString();
        // The parcel uses CropBean's class loader to resolve the class name that writeParcelable
        // stored. A null crop written there reads back as null.
        crop = in.readParcelable(CropBean.class.getClassLoader());
    }

    /**
     * Android finds this static field by name to rebuild instances from a Parcel and to allocate
     * typed arrays.
     */
    public static final Creator<RelateBlocksBean> CREATOR = new Creator<RelateBlocksBean>() {
        @Override
        public RelateBlocksBean createFromParcel(Parcel in) {
            return new RelateBlocksBean(in);
        }

        @Override
        public RelateBlocksBean[] newArray(int size) {
            return new RelateBlocksBean[size];
        }
    };

    public String getAgricultureProductName() {
        return agricultureProductName;
    }

    public int getAgricultureProductTypeId() {
        return agricultureProductTypeId;
    }

    public int getBaselandId() {
        return baselandId;
    }

    public String getBaselandName() {
        return baselandName;
    }

    public int getBlockId() {
        return blockId;
    }

    public String getBlockName() {
        return blockName;
    }

    public CropBean getCrop() {
        return crop;
    }

    public int getCropId() {
        return cropId;
    }

    public String getCropName() {
        return cropName;
    }

    public String getCropTypeIcon() {
        return cropTypeIcon;
    }

    public String getIcon() {
        return icon;
    }

    public void setAgricultureProductName(String agricultureProductName) {
        this.agricultureProductName = agricultureProductName;
    }

    public void setAgricultureProductTypeId(int agricultureProductTypeId) {
        this.agricultureProductTypeId = agricultureProductTypeId;
    }

    public void setBaselandId(int baselandId) {
        this.baselandId = baselandId;
    }

    public void setBaselandName(String baselandName) {
        this.baselandName = baselandName;
    }

    public void setBlockId(int blockId) {
        this.blockId = blockId;
    }

    public void setBlockName(String blockName) {
        this.blockName = blockName;
    }

    public void setCrop(CropBean crop) {
        this.crop = crop;
    }

    public void setCropId(int cropId) {
        this.cropId = cropId;
    }

    public void setCropName(String cropName) {
        this.cropName = cropName;
    }

    @Override
    public String toString() {
        return "RelateBlocksBean{" +
                "blockId=" + blockId +
                ", blockName='" + blockName + '\'' +
                ", baselandId=" + baselandId +
                ", baselandName='" + baselandName + '\'' +
                ", cropId=" + cropId +
                ", cropName='" + cropName + '\'' +
                ", agricultureProductTypeId=" + agricultureProductTypeId +
                ", agricultureProductName='" + agricultureProductName + '\'' +
                ", icon='" + icon + '\'' +
                ", cropTypeIcon=" + cropTypeIcon +
                ", crop=" + crop +
                '}';
    }

    public void setCropTypeIcon(String cropTypeIcon) {
        this.cropTypeIcon = cropTypeIcon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Returns 0 because neither class puts file descriptors into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(blockId);
        dest.writeString(blockName);
        dest.writeInt(baselandId);
        dest.writeString(baselandName);
        dest.writeInt(cropId);
        dest.writeString(cropName);
        dest.writeInt(agricultureProductTypeId);
        dest.writeString(agricultureProductName);
        dest.writeString(icon);
        dest.writeString(cropTypeIcon);
        // Writes the nested bean's class name and then its fields, so the receiving side must be
        // able to load CropBean. The flags are passed through unchanged.
        dest.writeParcelable(crop, flags);
    }

    /**
     * Holds a crop's image string, id and name. It is static, so it can be parcelled without an
     * enclosing RelateBlocksBean.
     */
    public static class CropBean implements Parcelable {

        private String cropImg;
        private int cropId;
        private String cropName;

        public CropBean() {
        }

        /**
         * Mirrors the write order in CropBean.writeToParcel: image string, then id, then name.
         */
        protected CropBean(Parcel in) {
            cropImg = in.readString();
            cropId = in.readInt();
            cropName = in.readString();
        }

        public static final Creator<CropBean> CREATOR = new Creator<CropBean>() {
            @Override
            public CropBean createFromParcel(Parcel in) {
                return new CropBean(in);
            }

            @Override
            public CropBean[] newArray(int size) {
                return new CropBean[size];
            }
        };

        public int getCropId() {
            return cropId;
        }

        public String getCropImg() {
            return cropImg;
        }

        public String getCropName() {
            return cropName;
        }

        public void setCropId(int cropId) {
            this.cropId = cropId;
        }

        public void setCropImg(String cropImg) {
            this.cropImg = cropImg;
        }

        public void setCropName(String cropName) {
            this.cropName = cropName;
        }

        @Override
        public String toString() {
            return "CropBean{" +
                    "cropImg='" + cropImg + '\'' +
                    ", cropId=" + cropId +
                    ", cropName='" + cropName + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(cropImg);
            dest.writeInt(cropId);
            dest.writeString(cropName);
        }
    }
}
