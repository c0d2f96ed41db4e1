/*
 * Builds circular marker icons for AMap and reuses them. getDescriptor hashes the six drawing
 * parameters into an int key and looks it up in a SparseArray. Only on a miss does it draw a new
 * bitmap and wrap it in a BitmapDescriptor. A lazily created holder-class singleton supplies the
 * instance, so one cache serves every caller.
 */
package com.calsalio.agriculture.manager;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.SparseArray;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;

import java.util.Objects;

public class BitmapDescriptorManager {
    private SparseArray<BitmapDescriptor> bitmapCache = new SparseArray<>();

    /**
     * Draws up to three concentric filled discs on a square ARGB bitmap of side 2*radius: a
     * stroke-coloured full disc, a solid disc inset by stokeWidth, and a centre dot. A null colour
     * skips its layer, and the dot also needs centerRadius above 0. Example: radius 10 and
     * stokeWidth 2 give a 20x20 bitmap with an outer disc of radius 10 and an inner disc of radius
     * 8, leaving a 2px ring.
     */
    private Bitmap createCircleBitmap(int radius, int stokeWidth, Integer stokeColor, Integer solidColor, float centerRadius,Integer centerColor) {
        int diameter = radius * 2;
        Bitmap bitmap = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        if (stokeColor != null) {
            paint.setColor(stokeColor);
            canvas.drawCircle(radius, radius, radius, paint);
        }
        if (solidColor != null) {
            paint.setColor(solidColor);
            canvas.drawCircle(radius, radius, radius - stokeWidth, paint);
        }
        if (centerRadius>0 && centerColor!=null) {
            paint.setColor(centerColor);
            canvas.drawCircle(radius, radius, centerRadius, paint);
        }
        return bitmap;
    }

    //cache key
    private int computeKey(int radius, int stokeWidth, Integer stokeColor, Integer solidColor, float centerRadius,Integer centerColor) {
        // Objects.hash hashes a null element as 0, and Integer 0 also hashes as 0. A null colour
        // and colour 0 therefore produce the same key, and both leave their layer fully
        // transparent.
        return Objects.hash(radius, stokeWidth, stokeColor, solidColor,centerRadius,centerColor);
    }

    public BitmapDescriptor getDescriptor(int radius, int stokeWidth, Integer stokeColor, Integer solidColor, float centerRadius,Integer centerColor) {
        int key = computeKey(radius, stokeWidth, stokeColor, solidColor,centerRadius,centerColor);
        // Entries are never removed, so each distinct key keeps its descriptor and bitmap for the
        // life of the process.
        BitmapDescriptor cacheDescriptor = bitmapCache.get(key);
        if (cacheDescriptor == null) {
            cacheDescriptor = BitmapDescriptorFactory.fromBitmap(createCircleBitmap(radius, stokeWidth, stokeColor, solidColor,centerRadius,centerColor));
            bitmapCache.put(key, cacheDescriptor);
        }
        return cacheDescriptor;
    }

    public static BitmapDescriptorManager getInstance() {
        return SingleInstance.instance;
    }

    private static class SingleInstance {
        private static final BitmapDescriptorManager instance = new BitmapDescriptorManager();
    }

    private BitmapDescriptorManager() {

    }
}
