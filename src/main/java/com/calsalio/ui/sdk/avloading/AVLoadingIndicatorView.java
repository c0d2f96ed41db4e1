/*
 * Hosts an Indicator drawable and ties its animation to the view's lifecycle. startAnimation
 * records the request in shouldStartAnimation and starts the indicator at once only when the view
 * and its window are visible. Attaching to a window or becoming visible again starts it later,
 * while detaching or any hidden state stops it. The drawable reports frame changes through the
 * Drawable callback set in setIndicator, and onDraw paints it in a centred square that
 * onSizeChanged keeps current.
 */
package com.calsalio.ui.sdk.avloading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * View that shows a loading {@link Indicator} (the grid pulse by default) and runs its animation
 * between {@link #startAnimation()} and {@link #stopAnimation()}.
 */
public class AVLoadingIndicatorView extends View {

    private static final int DEFAULT_SIZE_DP = 48;

    private Indicator indicator;
    private boolean shouldStartAnimation;

    public AVLoadingIndicatorView(Context context) {
        super(context);
        init();
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setIndicator(new BallGridPulseIndicator());
    }

    public Indicator getIndicator() {
        return indicator;
    }

    public void setIndicator(Indicator d) {
        // For the same instance there is nothing to do, which also avoids stopping a running
        // animation.
        if (indicator == d) {
            return;
        }
        if (indicator != null) {
            // Clearing the callback and unscheduling keep the old drawable from invalidating this
            // view after it is replaced.
            indicator.setCallback(null);
            unscheduleDrawable(indicator);
            indicator.stop();
        }
        indicator = d;
        if (d != null) {
            d.setCallback(this);
            // Bounds are set now because onSizeChanged may already have run; before layout the
            // size is 0 and the bounds are empty. The new indicator is not started here: it starts
            // on the next startAnimation, attach or visibility change while shouldStartAnimation
            // is true.
            updateDrawableBounds(getWidth(), getHeight());
        }
        postInvalidate();
    }

    public boolean isAnimating() {
        // Reports the requested state, not whether the animators are running; it stays true while
        // the view is hidden.
        return shouldStartAnimation;
    }

    /**
     * Starts the animation (now if the view is shown, otherwise as soon as it is).
     */
    public void startAnimation() {
        shouldStartAnimation = true;
        if (indicator != null && getVisibility() == VISIBLE && getWindowVisibility() == VISIBLE) {
            indicator.start();
        }
        postInvalidate();
    }

    public void stopAnimation() {
        shouldStartAnimation = false;
        if (indicator != null) {
            indicator.stop();
        }
        postInvalidate();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Recognising the indicator is what lets its invalidateSelf calls reach invalidateDrawable
        // and redraw this view.
        return who == indicator || super.verifyDrawable(who);
    }

    @Override
    public void invalidateDrawable(Drawable dr) {
        if (verifyDrawable(dr)) {
            invalidate();
        } else {
            super.invalidateDrawable(dr);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (indicator == null) {
            return;
        }
        // visibility may belong to an ancestor, so isShown checks the whole chain before starting;
        // any hidden state stops the animators but keeps shouldStartAnimation for later.
        if (visibility == VISIBLE && isShown() && shouldStartAnimation) {
            indicator.start();
        } else if (visibility != VISIBLE) {
            indicator.stop();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (shouldStartAnimation && indicator != null) {
            indicator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the animators while the view is out of a window; onAttachedToWindow restarts them
        // if an animation was requested.
        if (indicator != null) {
            indicator.stop();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateDrawableBounds(w, h);
    }

    private void updateDrawableBounds(int w, int h) {
        if (indicator == null) {
            return;
        }
        w -= getPaddingRight() + getPaddingLeft();
        h -= getPaddingTop() + getPaddingBottom();
        // keep the indicator square and centred
        int size = Math.max(0, Math.min(w, h));
        // With a 200x100 view and padding 10 on every side, 180x80 remains, so size is 80, left is
        // 10 + 50 = 60 and top is 10. Math.max keeps size at 0 when the padding exceeds the view.
        int left = getPaddingLeft() + (w - size) / 2;
        int top = getPaddingTop() + (h - size) / 2;
        indicator.setBounds(left, top, left + size, top + size);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 48dp plus padding (96 px plus padding at density 2); an exact parent spec wins,
        // and an at-most spec caps the size.
        int size = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        int w = resolveSizeAndState(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec, 0);
        int h = resolveSizeAndState(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec, 0);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indicator != null) {
            int saveCount = canvas.save();
            // the indicator draws relative to its own square
            canvas.translate(indicator.getBounds().left, indicator.getBounds().top);
            indicator.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }
}
