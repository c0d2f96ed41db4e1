/*
 * A Drawable that fills its current bounds with a single colour as a rounded rectangle. Alpha and
 * colour filter go to its one Paint, and getColor reads the colour back from it.
 */
package com.calsalio.agriculture.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A colour swatch of the parcel colour picker: its bounds filled with one colour, corners rounded
 * by the given radius (pixels).
 */
public class ColorDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Stored as a float so it goes straight to drawRoundRect; both corner radii use it.
     */
    private final float radius;

    public ColorDrawable(int color, int radius) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        this.radius = radius;
    }

    public int getColor() {
        return paint.getColor();
    }

    @Override
    public void draw(Canvas canvas) {
        // Reads the bounds on every draw, so resizing needs no extra call.
        rect.set(getBounds());
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        // Setting alpha replaces the alpha part of the paint's colour, so later getColor calls
        // return the changed alpha.
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Only fully opaque paint is reported OPAQUE; any alpha below 255 gives TRANSLUCENT. A
        // colour filter is not considered.
        return paint.getAlpha() == 255 ? PixelFormat.OPAQUE : PixelFormat.TRANSLUCENT;
    }
}
