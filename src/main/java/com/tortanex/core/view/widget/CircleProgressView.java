/*
 * Custom View that draws a full-circle track, a round-capped arc proportional to progress over
 * maxProgress starting at twelve o'clock, and the value text centred inside. The three-argument
 * constructor takes ring width, colours, maximum and unit suffix from the CoreCircleProgressView
 * attributes, with fixed defaults otherwise. It configures all three paints once, and onDraw
 * reuses them. setProgress clamps and invalidates, and onDraw recomputes the square ring bounds
 * from the current size and padding on every frame.
 */
package com.tortanex.core.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.tortanex.core.R;

/**
 * A ring gauge: a grey track and a coloured arc from the top, clockwise, for progress out of
 * maxProgress, with the value written in the middle.
 */
public class CircleProgressView extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * setProgress keeps this within 0..maxProgress; it starts at 0.
     */
    private float progress;
    /**
     * Read once from the attributes. onDraw treats a value of zero or less as an empty ring
     * instead of dividing by it.
     */
    private float maxProgress = 100f;
    private String unit = "";

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The 6 dp default is applied to both track and arc, so the arc sits exactly over the
        // track.
        float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        int progressColor = Color.parseColor("#0EC588");
        int trackColor = Color.parseColor("#EEEEEE");
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CoreCircleProgressView);
            stroke = a.getDimension(R.styleable.CoreCircleProgressView_cpvRingWidth, stroke);
            progressColor = a.getColor(R.styleable.CoreCircleProgressView_cpvProgressColor, progressColor);
            trackColor = a.getColor(R.styleable.CoreCircleProgressView_cpvTrackColor, trackColor);
            maxProgress = a.getFloat(R.styleable.CoreCircleProgressView_cpvMaxProgress, maxProgress);
            String u = a.getString(R.styleable.CoreCircleProgressView_cpvUnitText);
            unit = u == null ? "" : u;
            a.recycle();
        }
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(trackColor);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        // Round caps make the arc ends rounded; with very small progress the arc still shows as a
        // dot.
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(progressColor);
        textPaint.setColor(progressColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
    }

    public float getProgress() {
        return progress;
    }

    /** Sets the progress (clamped to 0..maxProgress) and redraws. */
    public void setProgress(float progress) {
        // With maxProgress 100, setProgress(130) stores 100 and setProgress(-5) stores 0.
        this.progress = Math.max(0f, Math.min(maxProgress, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting the oval by half the stroke keeps the stroke, which is centred on the oval's
        // edge, inside the content box.
        float half = trackPaint.getStrokeWidth() / 2f;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        oval.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        // Sweep in degrees: progress 25 of 100 gives 90, a quarter ring ending at three o'clock.
        float sweep = maxProgress <= 0 ? 0 : 360f * progress / maxProgress;
        canvas.drawArc(oval, -90, sweep, false, arcPaint);
        // Whole values print without decimals (42 becomes "42"). Other values get one decimal in
        // the default locale (7.5 becomes "7.5"). The unit suffix follows.
        String text = (progress == (int) progress ? String.valueOf((int) progress) : String.format("%.1f", progress)) + unit;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Moving the baseline by half of ascent plus descent centres the text vertically on the
        // ring; ascent is negative, so this moves the baseline down.
        canvas.drawText(text, oval.centerX(), oval.centerY() - (fm.ascent + fm.descent) / 2f, textPaint);
    }
}
