/*
 * Value type for camera sizes. equals and hashCode use both dimensions, so w x h and h x w are
 * different keys, while compareTo looks only at the area.
 */
package com.calsalio.cameraview;

import androidx.annotation.NonNull;

/**
 * An immutable width and height in pixels, ordered by area.
 */
public class Size implements Comparable<Size> {

    private final int width;
    private final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (this == o) {
            return true;
        }
        if (o instanceof Size) {
            Size size = (Size) o;
            return width == size.width && height == size.height;
        }
        return false;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }

    @Override
    public int hashCode() {
        // The height is rotated by half an int so that w x h and h x w hash differently.
        return height ^ ((width << (Integer.SIZE / 2)) | (width >>> (Integer.SIZE / 2)));
    }

    @Override
    public int compareTo(@NonNull Size another) {
        // Compares by area difference: 640x480 against 800x600 gives 307200 - 480000 = -172800, so
        // the smaller one sorts first. 480x640 and 640x480 compare as 0 even though equals is
        // false, so a sorted set keeps only one of them.
        return width * height - another.width * another.height;
    }
}
