/*
 * Custom View that plots time series as lines over a grid. setStartTime, setEndTime and
 * setDataAndInvalidate set what is drawn, but only setDataAndInvalidate invalidates, so after
 * changing only the time range a caller must invalidate the view to see it. Each onDraw first
 * insets the plot box from the padding to leave room for labels and recomputes the y maximum from
 * the shown series. It then draws horizontal grid lines with value labels and evenly spaced date
 * labels. Finally it draws each shown, non-empty series as an optional gradient shade with its
 * line on top.
 */
package com.tortanex.core.view.widget.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.tortanex.core.R;
import com.tortanex.core.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Line chart of one or more series over a time range [startTime, endTime]: yLineNumber
 * horizontal grid lines from 0 to maxYValue (raised to fit the data), xAxisNumber date labels
 * (MM-dd), each shown series drawn as a line with an optional gradient shade below it, and the
 * noDataTipString text when no shown series has points.
 */
public class DayChartView extends View {
    private static final String DATE_FORMAT = "MM-dd";

    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * This is the floor of the y range, default 100. yMax raises the range for larger data, but
     * smaller data never lowers it.
     */
    private int maxYValue;
    /**
     * Both counts are at least 2, which keeps the divisions by yLineNumber - 1 and xAxisNumber - 1
     * in yMax and onDraw from dividing by zero.
     */
    private int yLineNumber;
    private int xAxisNumber;
    private String noDataText;

    /**
     * The default range is the last 30 days, ending at construction time, in epoch milliseconds.
     */
    private long startTime = System.currentTimeMillis() - 30L * 24 * 3600 * 1000;
    private long endTime = System.currentTimeMillis();
    /**
     * Holds references to the caller's beans, so changing a bean's show flag or points affects the
     * next draw.
     */
    private final List<ChartTypeBean> series = new ArrayList<>();

    public DayChartView(Context context) {
        this(context, null);
    }

    public DayChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DayChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DayChartView);
        maxYValue = a.getInt(R.styleable.DayChartView_maxYValue, 100);
        yLineNumber = Math.max(2, a.getInt(R.styleable.DayChartView_yLineNumber, 5));
        xAxisNumber = Math.max(2, a.getInt(R.styleable.DayChartView_xAxisNumber, 5));
        String tip = a.getString(R.styleable.DayChartView_noDataTipString);
        noDataText = tip == null ? "" : tip;
        a.recycle();

        gridPaint.setColor(Color.parseColor("#EEEEEE"));
        gridPaint.setStrokeWidth(dp(0.5f));
        labelPaint.setColor(Color.parseColor("#999999"));
        labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(dp(1.5f));
        shadePaint.setStyle(Paint.Style.FILL);
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    /** Replaces the series and redraws; the y range grows to the largest value shown. */
    public void setDataAndInvalidate(List<ChartTypeBean> data) {
        // Cleared first so series from an earlier call do not remain; a null list leaves the chart
        // empty.
        series.clear();
        if (data != null) {
            series.addAll(data);
        }
        invalidate();
    }

    private float yMax() {
        float max = maxYValue;
        for (ChartTypeBean bean : series) {
            if (!bean.show) {
                continue;
            }
            for (ChartDataBean p : bean.data) {
                max = Math.max(max, p.value);
            }
        }
        // rounds up to a multiple of (yLineNumber - 1) so the grid labels are whole numbers
        int steps = yLineNumber - 1;
        // A largest value of 103 with 5 grid lines gives steps 4 and ceil(25.75) = 26, so the top
        // becomes 104 and the labels read 0, 26, 52, 78 and 104.
        return (float) (Math.ceil(max / steps) * steps);
    }

    private boolean hasData() {
        for (ChartTypeBean bean : series) {
            // Hidden series and series without points do not count, so a chart whose only data is
            // hidden shows the no-data text.
            if (bean.show && !bean.data.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 28 dp on the left leaves room for the y labels, which are drawn from the left padding,
        // and 20 dp at the bottom leaves room for the date labels.
        float left = getPaddingLeft() + dp(28);
        float right = getWidth() - getPaddingRight() - dp(8);
        float top = getPaddingTop() + dp(8);
        float bottom = getHeight() - getPaddingBottom() - dp(20);
        // A view too small for the plot box draws nothing at all, not even the grid.
        if (right <= left || bottom <= top) {
            return;
        }
        float max = yMax();
        int steps = yLineNumber - 1;
        for (int i = 0; i <= steps; i++) {
            // i = 0 is the bottom line, labelled 0, and i = steps is the top line, labelled max.
            float y = bottom - (bottom - top) * i / steps;
            canvas.drawLine(left, y, right, y, gridPaint);
            String label = String.valueOf(Math.round(max * i / steps));
            // Adding a third of the text size roughly centres the label's baseline on its grid
            // line.
            canvas.drawText(label, getPaddingLeft(), y + labelPaint.getTextSize() / 3f, labelPaint);
        }
        // At least 1 ms, so an end time equal to or before the start cannot cause a division by
        // zero below.
        long span = Math.max(1L, endTime - startTime);
        for (int i = 0; i < xAxisNumber; i++) {
            // A 30-day span with 5 labels places them 0, 7.5, 15, 22.5 and 30 days after the
            // start, at equal x steps.
            long t = startTime + span * i / (xAxisNumber - 1);
            float x = left + (right - left) * i / (xAxisNumber - 1);
            String label = DateUtil.format(t, DATE_FORMAT);
            float w = labelPaint.measureText(label);
            // Centres each label on its x, then clamps it inside the view so the first and last
            // labels are not cut off at the edges.
            canvas.drawText(label, Math.max(0, Math.min(getWidth() - w, x - w / 2f)), getHeight() - getPaddingBottom() - dp(4), labelPaint);
        }
        if (!hasData()) {
            float w = labelPaint.measureText(noDataText);
            canvas.drawText(noDataText, (left + right - w) / 2f, (top + bottom) / 2f, labelPaint);
            return;
        }
        for (ChartTypeBean bean : series) {
            if (!bean.show || bean.data.isEmpty()) {
                continue;
            }
            Path line = new Path();
            Path shade = new Path();
            float firstX = 0;
            float lastX = 0;
            for (int i = 0; i < bean.data.size(); i++) {
                ChartDataBean p = bean.data.get(i);
                // Points are placed by time, not by index; the float cast keeps the ratio
                // fractional, and a date before startTime gives an x left of the plot box.
                float x = left + (right - left) * (p.date - startTime) / (float) span;
                // A value of 52 with max 104 sits halfway up; a max of zero or less puts every
                // point on the baseline.
                float y = bottom - (bottom - top) * (max <= 0 ? 0 : p.value / max);
                if (i == 0) {
                    line.moveTo(x, y);
                    // The shade starts on the baseline below the first point, so closing it later
                    // forms the area under the line.
                    shade.moveTo(x, bottom);
                    shade.lineTo(x, y);
                    firstX = x;
                } else {
                    line.lineTo(x, y);
                    shade.lineTo(x, y);
                }
                lastX = x;
            }
            if (bean.showShadow) {
                // Dropping to the baseline under the last point and going back to the first closes
                // the area under the line.
                shade.lineTo(lastX, bottom);
                shade.lineTo(firstX, bottom);
                shade.close();
                // The vertical gradient spans the whole plot height, so the top colour is reached
                // at the top grid line, not at the line's peak.
                shadePaint.setShader(new LinearGradient(0, top, 0, bottom, bean.shadowColor[0], bean.shadowColor[1], Shader.TileMode.CLAMP));
                canvas.drawPath(shade, shadePaint);
            }
            // One paint serves all lines, so its colour is set per series just before drawing.
            linePaint.setColor(bean.lineColor);
            // The line is drawn after its shade so it stays visible on top.
            canvas.drawPath(line, linePaint);
        }
    }
}
