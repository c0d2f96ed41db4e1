/*
 * Custom View that draws a doughnut in which each item is a stroked arc on one shared oval.
 * setDataAndRefresh stores the items and invalidates. onDraw sums the non-negative percents and
 * gives each item 360 degrees times its share of that sum, walking clockwise from the top and
 * switching stroke width and colour per item. Nothing is drawn when the sum is zero or the view is
 * too small for the wide stroke.
 */
package com.tortanex.core.view.widget.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Ring (doughnut) chart: one slice per item, clockwise from the top, sized by the item's share of
 * the sum of all shares. A highlighted slice is drawn wider, in its dark colour.
 */
public class PieChartView extends View {
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final List<PieItemDataBean> items = new ArrayList<>();

    public PieChartView(Context context) {
        this(context, null);
    }

    public PieChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        slicePaint.setStyle(Paint.Style.STROKE);
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    /** Replaces the slices and redraws. */
    public void setDataAndRefresh(List<PieItemDataBean> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float total = 0f;
        for (PieItemDataBean item : items) {
            // Negative percents count as zero here and in each sweep below, so they take no room.
            total += Math.max(0f, item.getPercent());
        }
        if (total <= 0f) {
            return;
        }
        float ring = dp(24);
        // Subtracting the highlight width from the size keeps half of a wide stroke inside the
        // view on every side.
        float wide = dp(32);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) - wide;
        if (size <= 0) {
            return;
        }
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        oval.set(cx - size / 2f, cy - size / 2f, cx + size / 2f, cy + size / 2f);
        float start = -90f;
        for (PieItemDataBean item : items) {
            // Percents 0.2, 0.3 and 0.5 give 72, 108 and 180 degrees. Values 2, 3 and 5 give the
            // same result, since only the ratio to the total counts.
            float sweep = 360f * Math.max(0f, item.getPercent()) / total;
            // All slices share the oval's radius, so a highlighted slice's extra width spreads
            // equally inward and outward.
            slicePaint.setStrokeWidth(item.isHighlight() ? wide : ring);
            slicePaint.setColor(item.isHighlight() ? item.getDarkColor() : item.getColor());
            canvas.drawArc(oval, start, sweep, false, slicePaint);
            start += sweep;
        }
    }
}
