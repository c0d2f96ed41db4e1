/*
 * Abstract animated drawable base. start builds the subclass's animators once through
 * onCreateAnimators, reattaches the update listeners kept in updateListeners and starts every
 * animator; stop ends the started animators and strips their listeners. The drawing area is a copy
 * of the bounds given by setBounds or setDrawBounds, and draw hands the shared paint to the
 * subclass's draw. Redraws reach the host through the Drawable callback, which
 * AVLoadingIndicatorView sets.
 */
package com.calsalio.ui.sdk.avloading;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A loading animation drawn as a Drawable: a subclass draws one frame in
 * {@link #draw(Canvas, Paint)} and creates its animators in {@link #onCreateAnimators()}; each
 * animator's update listener (registered with
 * {@link #addUpdateListener(ValueAnimator, ValueAnimator.AnimatorUpdateListener)}) changes the
 * state and calls {@link #postInvalidate()} to redraw.
 */
public abstract class Indicator extends Drawable implements Animatable {

    /**
     * Shared empty default, so getWidth and getHeight return 0 until bounds arrive; setDrawBounds
     * replaces the reference rather than writing into it.
     */
    private static final Rect ZERO_BOUNDS_RECT = new Rect();

    /** Highlight colour of the animation (the current element). */
    protected int highlightColor = 0xFF666666;
    /** Resting colour of the animation (the other elements). */
    protected int normalColor = 0xFFCCCCCC;

    /**
     * Kept apart from the animators because stopAnimators calls removeAllUpdateListeners;
     * startAnimators re-adds each listener from here on every start.
     */
    private final HashMap<ValueAnimator, ValueAnimator.AnimatorUpdateListener> updateListeners = new HashMap<>();
    private ArrayList<ValueAnimator> animators;
    private boolean hasAnimators;
    private int alpha = 255;
    private Rect drawBounds = ZERO_BOUNDS_RECT;
    private final Paint paint = new Paint();

    public Indicator() {
        // White by default; setColor changes this paint, which every frame reuses.
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    public int getColor() {
        return paint.getColor();
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public void draw(Canvas canvas) {
        draw(canvas, paint);
    }

    /**
     * Draws one frame.
     */
    public abstract void draw(Canvas canvas, Paint paint);

    /**
     * Creates the animators of this indicator (called once, on the first start).
     */
    public abstract ArrayList<ValueAnimator> onCreateAnimators();

    @Override
    public void start() {
        ensureAnimators();
        // A subclass that returns null gets no animation, and because hasAnimators is already set,
        // later starts also do nothing.
        if (animators == null) {
            return;
        }
        // If the animators have not ended, do nothing.
        if (isStarted()) {
            return;
        }
        startAnimators();
        // invalidateSelf asks the host for a first frame without waiting for the first animator
        // update.
        invalidateSelf();
    }

    private void startAnimators() {
        for (ValueAnimator animator : animators) {
            ValueAnimator.AnimatorUpdateListener updateListener = updateListeners.get(animator);
            if (updateListener != null) {
                animator.addUpdateListener(updateListener);
            }
            animator.start();
        }
    }

    private void stopAnimators() {
        if (animators != null) {
            for (ValueAnimator animator : animators) {
                // Only started animators are ended, so stop on an idle or never-started indicator
                // does nothing.
                if (animator != null && animator.isStarted()) {
                    // Listeners are removed before end() so the final value that end() applies
                    // does not trigger one more state change and redraw.
                    animator.removeAllUpdateListeners();
                    animator.end();
                }
            }
        }
    }

    private void ensureAnimators() {
        if (!hasAnimators) {
            animators = onCreateAnimators();
            hasAnimators = true;
        }
    }

    @Override
    public void stop() {
        stopAnimators();
    }

    private boolean isStarted() {
        if (animators != null) {
            for (ValueAnimator animator : animators) {
                // Returns the first animator's state, or false for a null or empty list; start and
                // stop handle all animators together, and callers take this as the state of all of
                // them.
                return animator.isStarted();
            }
        }
        return false;
    }

    @Override
    public boolean isRunning() {
        if (animators != null) {
            for (ValueAnimator animator : animators) {
                return animator.isRunning();
            }
        }
        return false;
    }

    /**
     * Registers the update listener of an animator; it is attached when the animation starts.
     */
    public void addUpdateListener(ValueAnimator animator, ValueAnimator.AnimatorUpdateListener updateListener) {
        // A second call for the same animator replaces its listener; a listener registered while
        // the animation runs takes effect at the next start.
        updateListeners.put(animator, updateListener);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        setDrawBounds(bounds);
    }

    public void setDrawBounds(Rect drawBounds) {
        setDrawBounds(drawBounds.left, drawBounds.top, drawBounds.right, drawBounds.bottom);
    }

    public void setDrawBounds(int left, int top, int right, int bottom) {
        // Copies the coordinates into a new Rect, so later changes to the caller's Rect, such as
        // the Drawable's own bounds, do not move the drawing area.
        this.drawBounds = new Rect(left, top, right, bottom);
    }

    /**
     * Redraws the indicator.
     */
    public void postInvalidate() {
        // invalidateSelf goes to the Drawable callback; with no callback set, nothing is redrawn.
        invalidateSelf();
    }

    public Rect getDrawBounds() {
        return drawBounds;
    }

    /**
     * Width of the drawing area.
     */
    public int getWidth() {
        return drawBounds.width();
    }

    /**
     * Height of the drawing area.
     */
    public int getHeight() {
        return drawBounds.height();
    }

    public int centerX() {
        return drawBounds.centerX();
    }

    public int centerY() {
        return drawBounds.centerY();
    }
}
