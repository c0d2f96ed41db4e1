/*
 * A ValueAnimator drives one phase from 0 to 1 every 3 seconds and repeats forever, and every
 * frame invalidates the view. onDraw spreads three rings evenly over that phase, drawing each as a
 * filled circle whose radius grows and whose alpha falls with its own phase. Stopping cancels and
 * drops the animator. Detaching from the window stops it as well, so the animator does not outlive
 * the view.
 */
package com.calsalio.bind.ui.widget.ripple;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

/**
 * The pulsing circles behind the scan screen while devices are searched: a few rings grow from
 * the centre and fade, one after the other, while the animation runs.
 */
public class RippleBackground extends RelativeLayout {

    private static final int RIPPLE_COUNT = 3;
    private static final long DURATION_MS = 3000L;
    private static final int RIPPLE_COLOR = 0xFF2E9BFF;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float phase;

    public RippleBackground(Context context) {
        this(context, null);
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleBackground(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // ViewGroups skip onDraw by default; clearing this flag makes the rings draw.
        setWillNotDraw(false);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(RIPPLE_COLOR);
    }

    public void startRippleAnimation() {
        // A second start keeps the running animator instead of stacking another one.
        if (isRippleAnimationRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION_MS);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            phase = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stopRippleAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        phase = 0f;
        invalidate();
    }

    public boolean isRippleAnimationRunning() {
        return animator != null && animator.isRunning();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // No rings are drawn after stop, because the animator is null then.
        if (animator == null) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The largest ring just touches the nearer pair of edges.
        float maxRadius = Math.min(cx, cy);
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            // Offsets of 0, 1/3 and 2/3: at phase 0.5 the rings sit at 0.5, 0.833 and 0.167 of the
            // maximum radius.
            float p = (phase + (float) i / RIPPLE_COUNT) % 1f;
            // Alpha is at most 40% (102 of 255) at the centre and falls to 0 at the edge, for
            // example 51 at p = 0.5.
            paint.setAlpha((int) (255 * (1f - p) * 0.4f));
            canvas.drawCircle(cx, cy, maxRadius * p, paint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopRippleAnimation();
        super.onDetachedFromWindow();
    }
}
