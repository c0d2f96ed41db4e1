// Stand-in for MPAndroidChart (com.github.mikephil.charting.charts.PieChart): a view that draws the data set as a
// ring/pie with optional centre text and legend.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

public class PieChart extends View {
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    private PieData data;
    private boolean usePercentValues;
    private boolean drawHole = true;
    private float holeRadiusPercent = 50f;
    private boolean drawCenterText = true;
    private CharSequence centerText = "";
    private int centerTextColor = Color.BLACK;
    private float centerTextSizeDp = 12f;
    private boolean rotationEnabled = true;
    private boolean highlightPerTap = true;
    private boolean drawEntryLabels = true;
    private String noDataText = "No chart data available.";
    private float dragDecelerationFrictionCoef = 0.9f;
    private final float[] extraOffsets = new float[4];
    private int[] highlighted;
    private float phaseY = 1f;
    private ValueAnimator animator;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        holePaint.setColor(Color.WHITE);
    }

    private float dp(float v) {
        return v * getResources().getDisplayMetrics().density;
    }

    public void setUsePercentValues(boolean enabled) {
        this.usePercentValues = enabled;
    }

    public boolean isUsePercentValuesEnabled() {
        return usePercentValues;
    }

    /**
     * The description is never drawn by this stub's onDraw, unlike MPAndroidChart, which draws an
     * enabled description's text in a corner of the chart.
     */
    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = left;
        extraOffsets[1] = top;
        extraOffsets[2] = right;
        extraOffsets[3] = bottom;
    }

    /**
     * The value is clamped as MPAndroidChart clamps it but is never read, since this stub handles
     * no touches. Unlike the library, drag rotation, fling deceleration and tap highlighting never
     * happen, so setRotationEnabled and setHighlightPerTapEnabled also change nothing.
     */
    public void setDragDecelerationFrictionCoef(float coef) {
        this.dragDecelerationFrictionCoef = Math.max(0f, Math.min(coef, 0.999f));
    }

    public void setDrawHoleEnabled(boolean enabled) {
        this.drawHole = enabled;
    }

    public void setHoleRadius(float percent) {
        this.holeRadiusPercent = percent;
    }

    public void setDrawCenterText(boolean enabled) {
        this.drawCenterText = enabled;
    }

    public void setCenterText(CharSequence text) {
        this.centerText = text == null ? "" : text;
    }

    public CharSequence getCenterText() {
        return centerText;
    }

    public void setCenterTextColor(int color) {
        this.centerTextColor = color;
    }

    public void setCenterTextSize(float sizeDp) {
        this.centerTextSizeDp = sizeDp;
    }

    public void setRotationEnabled(boolean enabled) {
        this.rotationEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        this.highlightPerTap = enabled;
    }

    public void setDrawEntryLabels(boolean enabled) {
        this.drawEntryLabels = enabled;
    }

    public void setNoDataText(String text) {
        this.noDataText = text;
    }

    public void setData(PieData data) {
        this.data = data;
        this.highlighted = null;
    }

    public PieData getData() {
        return data;
    }

    /** Takes the indices of the slices to shift out (not Highlight objects); null clears the highlight. */
    public void highlightValues(int[] sliceIndices) {
        this.highlighted = sliceIndices;
        invalidate();
    }

    /** Grows the slices from nothing over {@code durationMillis}. */
    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(a -> {
            float t = (Float) a.getAnimatedValue();
            phaseY = easing == null ? t : easing.getInterpolation(t);
            invalidate();
        });
        animator.start();
    }

    private boolean isHighlighted(int index) {
        if (highlighted == null) {
            return false;
        }
        for (int h : highlighted) {
            if (h == index) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft() + dp(extraOffsets[0]);
        float top = getPaddingTop() + dp(extraOffsets[1]);
        float right = getWidth() - getPaddingRight() - dp(extraOffsets[2]);
        float bottom = getHeight() - getPaddingBottom() - dp(extraOffsets[3]);
        if (data == null || data.getEntryCount() == 0) {
            textPaint.setColor(Color.rgb(247, 189, 51));
            textPaint.setTextSize(dp(12f));
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText == null ? "" : noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        PieDataSet set = data.getDataSet();
        float legendWidth = 0f;
        // Only a vertical legend outside the chart, at the left or right, is laid out and drawn;
        // MPAndroidChart also draws horizontal, centred and inside legends. For example, at
        // density 2 with 10dp text, labels at most 60px wide and 6dp spacing, legendWidth is 60 +
        // 20 + 24 = 104px, taken off that side.
        if (legend.isEnabled() && !legend.isDrawInsideEnabled()
                && legend.getOrientation() == Legend.LegendOrientation.VERTICAL
                && legend.getHorizontalAlignment() != Legend.LegendHorizontalAlignment.CENTER) {
            textPaint.setTextSize(dp(legend.getTextSize()));
            for (PieEntry e : set.getEntries()) {
                legendWidth = Math.max(legendWidth, textPaint.measureText(e.getLabel() == null ? "" : e.getLabel()));
            }
            legendWidth += dp(legend.getTextSize()) + dp(legend.getXEntrySpace()) * 2;
            if (legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT) {
                right -= legendWidth;
            } else {
                left += legendWidth;
            }
        }
        float shift = dp(set.getSelectionShift());
        float size = Math.max(0f, Math.min(right - left, bottom - top) - 2 * shift);
        float cx = (left + right) / 2f;
        float cy = (top + bottom) / 2f;
        float radius = size / 2f;
        float sum = set.getYValueSum();
        float angle = 270f;
        for (int k = 0; k < set.getEntries().size(); k++) {
            PieEntry e = set.getEntries().get(k);
            float sweep = sum == 0f ? 0f : Math.abs(e.getValue()) / sum * 360f * phaseY;
            float r = radius + (isHighlighted(k) ? shift : 0f);
            oval.set(cx - r, cy - r, cx + r, cy + r);
            slicePaint.setColor(set.getColor(k));
            // Any positive slice space gives the same gap of at most 1 degree, or a quarter of
            // sweeps under 4 degrees. MPAndroidChart instead sizes the gap from the set's dp
            // width.
            float gap = set.getSliceSpace() > 0f && sweep > 1f ? Math.min(1f, sweep / 4f) : 0f;
            canvas.drawArc(oval, angle + gap / 2f, Math.max(0f, sweep - gap), true, slicePaint);
            if (set.isDrawValuesEnabled() && sweep > 0f) {
                float value = usePercentValues && sum != 0f ? Math.abs(e.getValue()) / sum * 100f : e.getValue();
                String text = data.getValueFormatter() != null ? data.getValueFormatter().getFormattedValue(value) : String.valueOf(value);
                double mid = Math.toRadians(angle + sweep / 2f);
                float tr = drawHole ? radius * (1f + holeRadiusPercent / 100f) / 2f : radius * 0.6f;
                textPaint.setColor(data.getValueTextColor());
                textPaint.setTextSize(dp(data.getValueTextSize()));
                textPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(text, cx + (float) Math.cos(mid) * tr, cy + (float) Math.sin(mid) * tr, textPaint);
                // Labels are drawn only when values are, just below them and in the value colour.
                // MPAndroidChart draws entry labels on their own, in white by default.
                if (drawEntryLabels && e.getLabel() != null) {
                    canvas.drawText(e.getLabel(), cx + (float) Math.cos(mid) * tr, cy + (float) Math.sin(mid) * tr + dp(data.getValueTextSize()), textPaint);
                }
            }
            angle += sweep;
        }
        // Only the hole is drawn; MPAndroidChart also draws a translucent ring around it, at 55%
        // of the radius by default.
        if (drawHole) {
            canvas.drawCircle(cx, cy, radius * holeRadiusPercent / 100f, holePaint);
        }
        if (drawCenterText && centerText.length() > 0) {
            textPaint.setColor(centerTextColor);
            textPaint.setTextSize(dp(centerTextSizeDp));
            textPaint.setTextAlign(Paint.Align.LEFT);
            int width = (int) Math.max(1f, (drawHole ? radius * holeRadiusPercent / 100f : radius) * 2f * 0.9f);
            StaticLayout layout = StaticLayout.Builder.obtain(centerText, 0, centerText.length(), textPaint, width)
                    .setAlignment(Layout.Alignment.ALIGN_CENTER).build();
            canvas.save();
            canvas.translate(cx - width / 2f, cy - layout.getHeight() / 2f);
            layout.draw(canvas);
            canvas.restore();
        }
        if (legendWidth > 0f) {
            drawLegend(canvas, set, legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT
                    ? right + dp(legend.getXEntrySpace()) : getPaddingLeft() + dp(legend.getXEntrySpace()), top, bottom);
        }
    }

    private void drawLegend(Canvas canvas, PieDataSet set, float x, float top, float bottom) {
        float text = dp(legend.getTextSize());
        float lineHeight = text * 1.6f;
        float total = lineHeight * set.getEntries().size();
        float y;
        switch (legend.getVerticalAlignment()) {
            case TOP:
                y = top;
                break;
            case BOTTOM:
                y = bottom - total;
                break;
            default:
                y = (top + bottom - total) / 2f;
                break;
        }
        textPaint.setTextSize(text);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setColor(Color.DKGRAY);
        for (int k = 0; k < set.getEntries().size(); k++) {
            float cyRow = y + lineHeight * k + lineHeight / 2f;
            slicePaint.setColor(set.getColor(k));
            float formSize = text * 0.8f;
            if (legend.getForm() == Legend.LegendForm.CIRCLE) {
                canvas.drawCircle(x + formSize / 2f, cyRow, formSize / 2f, slicePaint);
            } else if (legend.getForm() != Legend.LegendForm.NONE && legend.getForm() != Legend.LegendForm.EMPTY) {
                canvas.drawRect(x, cyRow - formSize / 2f, x + formSize, cyRow + formSize / 2f, slicePaint);
            }
            String label = set.getEntries().get(k).getLabel();
            canvas.drawText(label == null ? "" : label, x + formSize + dp(4f), cyRow + text / 3f, textPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
