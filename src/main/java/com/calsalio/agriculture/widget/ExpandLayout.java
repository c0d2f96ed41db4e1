/*
 * Animates its own layout height between its full measured height and retractHeight. The full
 * height is captured once, after the first layout pass. expand, collapse and toggleExpand set
 * isExpand and then start an animation toward that state. initExpand sets the starting state
 * without animating when expanded, or with a very short collapse when not.
 */
package com.calsalio.agriculture.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calsalio.log.Logc;

public class ExpandLayout extends LinearLayout {
    private static final String TAG = ExpandLayout.class.getSimpleName();

    private int viewHeight;          // view高度
    /**
     * Total time in ms split into equal delay and run parts by animateToggle; it starts at 200.
     */
    private long animationDuration;
    private boolean isExpand;
    private View layoutView;
    private float retractHeight = 0f;

    public ExpandLayout(Context context) {
        this(context, null);
    }

    public ExpandLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void animateToggle(long duration) {
        ValueAnimator valueAnimator;

        if (isExpand) {
            valueAnimator = ValueAnimator.ofFloat(retractHeight, (float) viewHeight);
        } else {
            valueAnimator = ValueAnimator.ofFloat(viewHeight, retractHeight);
        }

        // Half the duration is spent waiting and half animating. Example: 200 gives a 100 ms delay
        // and then a 100 ms change of height.
        valueAnimator.setDuration(duration / 2);
        valueAnimator.setStartDelay(duration / 2);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float height = (float) animation.getAnimatedValue();
                changeViewHeight(layoutView, (int) height);
            }
        });
        valueAnimator.start();
    }

    /**
     * Expects the view to already have layout params, that is, to sit in a parent; the new height
     * takes effect on the next layout pass.
     */
    public static void changeViewHeight(View view, int viewHeight) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = viewHeight;
        view.requestLayout();
    }

    private void initView() {
        layoutView = this;
        isExpand = true;
        animationDuration = 200;

        setViewDimensions();
    }

    private void setViewDimensions() {
        // Deferred with post so the measurement is read after layout; the <= 0 guard keeps the
        // first non-zero height and ignores later size changes.
        layoutView.post(() -> {
            if (viewHeight <= 0) {
                viewHeight = layoutView.getMeasuredHeight();
                Logc.logWithTag(TAG, "viewHeight --> " + viewHeight);
            }
        });
    }

    public void collapse() {
        isExpand = false;
        animateToggle(animationDuration);
    }

    public void expand() {
        isExpand = true;
        animateToggle(animationDuration);
    }

    /**
     * 初始化展开状态
     */
    public void initExpand(boolean isExpand) {
        this.isExpand = isExpand;
        if (!isExpand) {
            // The 10 ms duration gives a 5 ms delay and a 5 ms run, so the view starts collapsed
            // almost at once.
            animateToggle(10);
        }
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setAnimationDuration(long duration) {
        animationDuration = duration;
    }

    public void setRetractHeight(float retractHeight) {
        this.retractHeight = retractHeight;
    }

    public void toggleExpand() {
        if (isExpand) {
            collapse();
        } else {
            expand();
        }
    }
}
