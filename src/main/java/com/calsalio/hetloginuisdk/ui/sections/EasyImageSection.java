/*
 * Describes one section that shows an image, with an optional title from SectionBase, an image
 * type and a size. Each constructor fills exactly one image source (a drawable resource id, a
 * Drawable or a URL) and leaves the other two at 0 or null, so a reader of the section can tell
 * which source was given. The shorter overloads pass a null title.
 */
package com.calsalio.hetloginuisdk.ui.sections;

import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class EasyImageSection extends SectionBase {
    public static final int TYPE_IMAGE_HIDDEN = -2601;
    public static final int TYPE_IMAGE = 2601;
    public static final int TYPE_IMAGE_TEXT = 2602;

    /**
     * Stored as each constructor receives it; no unit or range is checked here.
     */
    public int imageSize;
    public int imageType;
    public Drawable drawable;
    public int imageResId;
    public String imageUrl;

    /**
     * Source retention means the IntDef only lets lint check imageType arguments; at run time
     * imageType is a plain int.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            TYPE_IMAGE_HIDDEN,
            TYPE_IMAGE,
            TYPE_IMAGE_TEXT
    })
    public @interface ImageType {
    }

    /**
     * 创建EasySection
     *
     * @param title 无title传NULL
     */
    public EasyImageSection(@DrawableRes int imageResId,
                            @ImageType int imageType,
                            String title,
                            int imageSize) {
        super(title);
        this.imageResId = imageResId;
        this.imageType = imageType;
        this.imageSize = imageSize;
    }

    public EasyImageSection(@DrawableRes int imageResId,
                            @ImageType int imageType,
                            int imageSize) {
        this(imageResId, imageType, null, imageSize);
    }

    public EasyImageSection(@NonNull Drawable drawable,
                            @ImageType int imageType,
                            String title,
                            int imageSize) {
        super(title);
        this.drawable = drawable;
        this.imageType = imageType;
        this.imageSize = imageSize;
    }

    public EasyImageSection(@NonNull Drawable drawable,
                            @ImageType int imageType,
                            int imageSize) {
        this(drawable, imageType, null, imageSize);
    }



    /**
     * The URL is only stored; nothing here loads it, and a null URL is accepted.
     */
    public EasyImageSection(String imageUrl,
                            @ImageType int imageType,
                            String title,
                            int imageSize) {
        super(title);
        this.imageUrl = imageUrl;
        this.imageType = imageType;
        this.imageSize = imageSize;
    }

    public EasyImageSection(String imageUrl,
                            @ImageType int imageType,
                            int imageSize) {
        this(imageUrl, imageType, null, imageSize);
    }

}
