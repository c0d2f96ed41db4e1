/*
 * Draws a filled, anti-aliased circle of a set radius, centered in the drawable's bounds. Color
 * and radius come from the constructor, and one Paint, built lazily, takes the alpha and
 * color-filter changes, each followed by a redraw.
 */
package com.tortanex.core.drawable

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

class CircleDrawable : Drawable {
    /**
     * Reassigning this after the paint is created does not change what is drawn.
     */
    var color : Int
    /**
     * Used as is in draw and not fitted to the bounds.
     */
    var radius : Float
    constructor(color : Int, radius : Float){
        this.color = color;
        this.radius = radius;
    }

    // The paint takes the drawable's color at the time it is first used
    private val paintLazy = lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = this@CircleDrawable.color;
            style = Paint.Style.FILL;
        }
    }
    private val paint by paintLazy;


    override fun draw(canvas: Canvas) {
        // exactCenterX keeps half pixels: left 0 and right 9 give 4.5.
        val boundsX = bounds.exactCenterX();
        val boundsY = bounds.exactCenterY();
        canvas.drawCircle(boundsX, boundsY, radius, paint);
    }

    override fun setAlpha(alpha : Int) {
        paint.alpha = alpha;
        invalidateSelf();
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter;
        invalidateSelf();
    }

    override fun getOpacity(): Int {
        // Reported as translucent because the anti-aliased edge and the area around the circle are
        // not opaque.
        return PixelFormat.TRANSLUCENT;
    }
}
