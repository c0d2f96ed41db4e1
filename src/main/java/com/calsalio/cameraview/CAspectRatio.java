/*
 * Immutable aspect ratio kept in lowest terms, so 1920 by 1080 becomes 16:9. Instances come only
 * from of, which reduces by the greatest common divisor and returns one cached object per reduced
 * pair; parse, inverse and parcel reading all go through it. equals, hashCode and compareTo use
 * the reduced pair, and matches reduces a Size the same way before comparing.
 */
package com.calsalio.cameraview;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.collection.SparseArrayCompat;

public class CAspectRatio implements Comparable<CAspectRatio>, Parcelable {
    private static final String TAG = "CAspectRatio";
    /**
     * Two-level cache keyed by reduced x, then reduced y.
     */
    private static final SparseArrayCompat<SparseArrayCompat<CAspectRatio>> sCache = new SparseArrayCompat<>(16);
    private final int mX;
    private final int mY;
    private CAspectRatio(int x, int y) {
        mX = x;
        mY = y;
    }

    /**
     * Euclid's algorithm: gcd(1920, 1080) steps through (1080, 840), (840, 240), (240, 120), (120,
     * 0) and returns 120.
     */
    private static int gcd(int a, int b) {
        Log.d(TAG, "a: " + a + ", b: " + b);
        while (b != 0) {
            final int c = a;
            a = b;
            b = c % b;
            Log.d(TAG, "a: " + a + ", b: " + b + ", c: " + a);
        }
        Log.d(TAG, "a: " + a);
        return a;
    }

    /**
     * Reducing first makes 4:3 and 8:6 return the same cached instance.
     */
    public static CAspectRatio of(int x, int y) {
        Log.d(TAG, "of: x: " + x + ", y: " + y);
        final int gcd = gcd(x, y);
        x /= gcd;
        y /= gcd;
        SparseArrayCompat<CAspectRatio> arrayX = sCache.get(x);
        if (arrayX == null) {
            final CAspectRatio ratio = new CAspectRatio(x, y);
            arrayX = new SparseArrayCompat<>();
            arrayX.put(y, ratio);
            sCache.put(x, arrayX);
            return ratio;
        } else {
            CAspectRatio ratio = arrayX.get(y);
            if (ratio == null) {
                ratio = new CAspectRatio(x, y);
                arrayX.put(y, ratio);
            }
            return ratio;
        }
    }

    /**
     * Expects text like 16:9; a missing colon or a non-integer side throws
     * IllegalArgumentException, with any number parse error as its cause.
     */
    public static CAspectRatio parse(String s) {
        int position = s.indexOf(':');
        if (position == -1) {
            throw new IllegalArgumentException("Malformed aspect ratio: " + s);
        }
        try {
            int x = Integer.parseInt(s.substring(0, position));
            int y = Integer.parseInt(s.substring(position + 1));
            return CAspectRatio.of(x, y);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Malformed aspect ratio: " + s, e);
        }
    }

    public static final Parcelable.Creator<CAspectRatio> CREATOR = new Parcelable.Creator<CAspectRatio>() {

        @Override
        public CAspectRatio createFromParcel(Parcel source) {
            // Reads x then y, the order writeToParcel writes them.
            return CAspectRatio.of(source.readInt(), source.readInt());
        }

        @Override
        public CAspectRatio[] newArray(int size) {
            return new CAspectRatio[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (obj instanceof CAspectRatio) {
            CAspectRatio another = (CAspectRatio) obj;
            return mX == another.mX && mY == another.mY;
        }
        return false;
    }

    public int getX() {
        return mX;
    }

    public int getY() {
        return mY;
    }

    @Override
    public int hashCode() {
        // Swaps the two 16-bit halves of mX and XORs in mY, so 16:9 and 9:16 hash differently.
        return (mX << (Integer.SIZE / 2) | (mX >>> (Integer.SIZE / 2))) ^ mY;
    }

    public CAspectRatio inverse() {
        return of(mY, mX);
    }

    /**
     * Reduces the size by its own gcd first, so 1280x720 (gcd 80) matches 16:9.
     */
    public boolean matches(Size size) {
        final int gcd = gcd(size.getWidth(), size.getHeight());
        final int x = size.getWidth() / gcd;
        final int y = size.getHeight() / gcd;
        return mX == x && mY == y;
    }

    public float toFloat() {
        return (float) mX / mY;
    }

    @Override
    public String toString() {
        return mX + ":" + mY;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mX);
        dest.writeInt(mY);
    }

    @Override
    public int compareTo(@NonNull CAspectRatio another) {
        // Unequal ratios order by float value, so 4:3 (about 1.33) sorts before 16:9 (about 1.78).
        if (equals(another)) {
            return 0;
        } else if (toFloat() - another.toFloat() > 0) {
            return 1;
        }
        return -1;
    }
}
