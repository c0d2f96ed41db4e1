/*
 * Draws a centred row of dots from the page count and current index that ViewFlow pushes through
 * setCurrent. Each push re-measures the view, since its width depends on the count, and redraws
 * it. Sizes scale with screen density: a 3 dp radius and a 6 dp gap.
 */
package com.calsalio.share.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 分享面板分页圆点：one dot per page of the ViewFlow it is attached to, the current page filled.
 */
public class CircleFlowIndicator extends View {
    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius;
    private float spacing;
    private int count;
    private int current;

    public CircleFlowIndicator(Context context) {
        this(context, null);
    }

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // On a density-2 screen the radius is 6 px and the spacing 12 px.
        radius = 3 * density;
        spacing = 6 * density;
        activePaint.setStyle(Paint.Style.FILL);
        activePaint.setColor(0xFF888888);
        inactivePaint.setStyle(Paint.Style.FILL);
        inactivePaint.setColor(0xFFDDDDDD);
    }

    /**
     * Called by ViewFlow on attach and on every page change.
     */
    public void setCurrent(int current, int count) {
        this.current = current;
        this.count = count;
        // requestLayout is needed because the width follows the count; invalidate moves the filled
        // dot even when the size stays the same.
        requestLayout();
        invalidate();
    }

    public int getCurrent() {
        return current;
    }

    public int getCount() {
        return count;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wanted width is the dots plus the gaps plus padding. Three pages at radius 6 and
        // spacing 12 give 3 × 12 + 2 × 12 = 60 px. Zero pages give just the padding, thanks to the
        // max. resolveSize then fits this to the parent's limit.
        int wanted = (int) (count * 2 * radius + Math.max(count - 1, 0) * spacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(wanted, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn without pages, which also keeps the gap term below from going negative.
        if (count <= 0) {
            return;
        }
        float total = count * 2 * radius + (count - 1) * spacing;
        // The row is centred in the full width, padding ignored, and left is the first dot's
        // centre. With a width of 100 and a total of 60, left is 20 + 6 = 26, and the next centres
        // are 44 and 62.
        float left = (getWidth() - total) / 2f + radius;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            float cx = left + i * (2 * radius + spacing);
            // A current index outside 0..count-1 leaves every dot unfilled.
            canvas.drawCircle(cx, cy, radius, i == current ? activePaint : inactivePaint);
        }
    }
}
