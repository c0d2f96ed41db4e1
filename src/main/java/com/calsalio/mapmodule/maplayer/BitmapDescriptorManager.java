/*
 * Draws round marker images for AMap and caches one BitmapDescriptor per parameter set in a single
 * shared instance. getBitmapDescriptor hashes its six arguments, returns the descriptor stored
 * under that hash if there is one, and otherwise draws a bitmap with createBitmap, wraps it and
 * stores it. Lookups key on the hash value alone.
 */
package com.calsalio.mapmodule.maplayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.SparseArray;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;

import java.util.Objects;

public class BitmapDescriptorManager {


    private SparseArray<BitmapDescriptor> mBitmapDescriptorSparseArray;

    private Bitmap createBitmap(int radius, int stroke, Integer strokeColor, Integer fillColor,
        float centerRadius, Integer centerColor) {

        // The bitmap side is the diameter, so radius 20 gives a 40x40 image with its centre at
        // (20, 20).
        int size = radius * 2;

        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);

        // The stroke colour is painted as a full disc first, and the fill disc is drawn over it
        // afterwards, so only an outer band keeps the stroke colour.
        if (strokeColor != null) {

            paint.setColor(strokeColor);
            canvas.drawCircle(radius, radius, radius, paint);
        }

        if (fillColor != null) {

            paint.setColor(fillColor);
            // With radius 20 and stroke 3, the fill disc has radius 17, leaving a 3-pixel ring. If
            // strokeColor is null, that band stays transparent.
            canvas.drawCircle(radius, radius, radius - stroke, paint);
        }

        // The centre dot is drawn last, on top of both discs, and only when it has a positive
        // radius and a colour.
        if (centerRadius > 0 && centerColor != null) {
            paint.setColor(centerColor);
            canvas.drawCircle(radius, radius, centerRadius, paint);
        }

        return bitmap;
    }

    public static BitmapDescriptorManager getInstance() {

        return SingleInstance.instance;
    }

    /**
     * The holder class is initialised on the first getInstance call, which creates the one
     * instance.
     */
    private static class SingleInstance {

        private static final BitmapDescriptorManager instance = new BitmapDescriptorManager();
    }

    private int hash(int radius, int stroke, Integer strokeColor, Integer fillColor,
        float centerRadius, Integer centerColor) {
        // Objects.hash boxes each argument and hashes null colours as 0.
        return Objects
            .hash(radius, stroke, strokeColor, fillColor, centerRadius, centerColor);
    }

    private BitmapDescriptorManager() {
        mBitmapDescriptorSparseArray = new SparseArray<>();

    }

    public BitmapDescriptor getBitmapDescriptor(int radius, int stroke, Integer strokeColor,
        Integer fillColor, float centerRadius, Integer centerColor) {

        int hash = hash(radius, stroke, strokeColor, fillColor, centerRadius, centerColor);
        // SparseArray.get returns null when no descriptor is stored under this hash.
        BitmapDescriptor bitmapDescriptor = mBitmapDescriptorSparseArray.get(hash);

        if (bitmapDescriptor != null) {
            return bitmapDescriptor;
        }
        bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(
            createBitmap(radius, stroke, strokeColor, fillColor, centerRadius, centerColor));
        // keep the descriptor so later calls with the same parameters reuse it
        mBitmapDescriptorSparseArray.put(hash, bitmapDescriptor);
        return bitmapDescriptor;
    }

}
