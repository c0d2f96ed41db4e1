/*
 * Draws four evenly spaced rings around a filled centre disc and, while scanning, a sweep line
 * driven by a self-reposting main-thread Runnable. startScan sets the flag, tells the listener and
 * queues the first tick. Each tick advances the angle, works out the item index and progress,
 * redraws and queues the next tick, until stopScan or detaching removes it. The angle is kept
 * across stops, so a restarted scan resumes where it left off. onMeasure records the size that
 * onDraw centres the circle in.
 */
package com.calsalio.newbind.ui.third.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.calsalio.newbind.ui.R;

/**
 * The radar circle at the centre of RadarViewGroup: concentric rings with a sweep line. While
 * scanning, one turn of the sweep visits each of the maxScanItemCount items in turn and reports
 * how far it is into the current one.
 */
public class RadarView extends View {

    /**
     * Told when a scan starts and, on every tick, which item the sweep is on and how far (0..1).
     */
    public interface ScanningListener {
        void onScanStart();

        void onScanProgress(int index, float progress);
    }

    /**
     * At 6 degrees every 50 ms the sweep makes one turn in 60 ticks, about 3 seconds.
     */
    private static final long TICK_MS = 50;
    /** Degrees the sweep turns on each tick. */
    private static final float STEP_DEGREES = 6f;

    /**
     * Ticks run on the main thread, so invalidate and the listener calls happen there too.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ScanningListener scanningListener;
    /**
     * Never below 1; the setter and the tick both clamp it, so the segment width never divides by
     * zero.
     */
    private int maxScanItemCount = 1;
    private boolean scanning = false;
    private float angle = 0f;
    private int mWidth;
    private int mHeight;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!scanning) {
                return;
            }
            // The modulo wraps the angle to 0 after a full turn, which restarts the index at 0.
            angle = (angle + STEP_DEGREES) % 360f;
            // With 4 items the segment is 90; after the tick that brings the angle to 96, index is
            // 1 and progress is 6/90, about 0.067. The angle stays below 360, so the index stays
            // within 0..count-1.
            float segment = 360f / Math.max(1, maxScanItemCount);
            int index = (int) (angle / segment);
            float progress = (angle - index * segment) / segment;
            invalidate();
            if (scanningListener != null) {
                scanningListener.onScanProgress(index, progress);
            }
            // Reposting from inside the tick keeps the loop going; the scanning check at the top
            // ends it once stopScan has run.
            handler.postDelayed(this, TICK_MS);
        }
    };

    public RadarView(Context context) {
        this(context, null);
    }

    public RadarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2f);
        ringPaint.setColor(getResources().getColor(R.color.circle_arc_color));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(getResources().getColor(R.color.circle_in_color));
        sweepPaint.setStyle(Paint.Style.STROKE);
        sweepPaint.setStrokeWidth(4f);
        sweepPaint.setColor(getResources().getColor(R.color.circle_bg_color));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getMeasuredWidth();
        // The radar is as tall as the circle it draws; the width may be wider than the circle.
        int height = getMeasuredHeight();
        // For a measured 1080 by 800, mHeight is 800; a zero height falls back to the width.
        mHeight = height > 0 ? Math.min(mWidth, height) : mWidth;
    }

    /**
     * Height of the area the radar draws in: the smaller side of its measured size.
     */
    public int getmHeight() {
        return mHeight;
    }

    public void setScanningListener(ScanningListener listener) {
        this.scanningListener = listener;
    }

    public void setMaxScanItemCount(int count) {
        // Zero or negative counts become 1, so the whole turn counts as one item.
        this.maxScanItemCount = Math.max(1, count);
    }

    /**
     * Starts the sweep; calling it again while scanning changes nothing.
     */
    public void startScan() {
        if (scanning) {
            return;
        }
        scanning = true;
        if (scanningListener != null) {
            scanningListener.onScanStart();
        }
        // The first tick comes TICK_MS after the call, not at once.
        handler.postDelayed(tick, TICK_MS);
    }

    public void stopScan() {
        scanning = false;
        // Removing the queued tick stops the loop at once instead of waiting for its next scanning
        // check.
        handler.removeCallbacks(tick);
    }

    public boolean isScanning() {
        return scanning;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Keeps the main-thread handler from holding a tick for a view that is no longer shown.
        stopScan();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = mWidth / 2f;
        float cy = mHeight / 2f;
        // The stroke width is subtracted so the outer ring is not clipped; with mWidth 1080 and
        // mHeight 800 the centre is (540, 400) and the radius is 398.
        float radius = Math.min(cx, cy) - ringPaint.getStrokeWidth();
        if (radius <= 0) {
            return;
        }
        // The filled disc matches the innermost ring; the rings sit at quarter steps of the
        // radius.
        canvas.drawCircle(cx, cy, radius / 4f, fillPaint);
        for (int i = 1; i <= 4; i++) {
            canvas.drawCircle(cx, cy, radius * i / 4f, ringPaint);
        }
        if (scanning) {
            // Subtracting 90 degrees puts angle 0 at the top, and because canvas y grows downward,
            // a growing angle turns the line clockwise.
            double rad = Math.toRadians(angle - 90);
            canvas.drawLine(cx, cy, (float) (cx + radius * Math.cos(rad)), (float) (cy + radius * Math.sin(rad)), sweepPaint);
        }
    }
}
