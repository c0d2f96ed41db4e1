/*
 * Works as the pull-to-refresh header by changing its own layout height. onMove adds the pull to
 * the height, releaseAction animates to the full height or back to zero, and refreshComplete shows
 * the done state briefly before collapsing. The state goes from NORMAL to RELEASE_TO_REFRESH while
 * the pull is past the full height, to REFRESHING on a release past it, then to DONE and back to
 * NORMAL. Arrow, spinner and text all follow from setState.
 */
package com.calsalio.recyclerview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Default pull-to-refresh header: an arrow, a spinner and a status line. Its height follows the
 * pull; released past its full height it refreshes.
 */
public class RefreshHeader extends LinearLayout implements IRefreshHeader {

    /**
     * Height of the header row, and also the pull needed to trigger a refresh.
     */
    private static final int FULL_HEIGHT_DP = 60;

    private final LinearLayout content;
    private final ImageView arrow;
    private final ProgressBar progress;
    private final TextView status;
    private final int fullHeight;
    private int state = STATE_NORMAL;
    private ValueAnimator animator;

    public RefreshHeader(Context context) {
        this(context, null);
    }

    public RefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Bottom gravity keeps the fixed-height row at the lower edge, so a partly pulled header
        // shows the bottom part of the row.
        setGravity(Gravity.BOTTOM);
        // At density 3, 60 dp is 180 px, so the spinner is 90 px and the text padding 30 px.
        fullHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, FULL_HEIGHT_DP,
                getResources().getDisplayMetrics());

        content = new LinearLayout(context);
        content.setOrientation(HORIZONTAL);
        content.setGravity(Gravity.CENTER);
        arrow = new ImageView(context);
        arrow.setImageResource(android.R.drawable.arrow_down_float);
        progress = new ProgressBar(context);
        int size = fullHeight / 2;
        progress.setLayoutParams(new LayoutParams(size, size));
        progress.setVisibility(GONE);
        status = new TextView(context);
        status.setPadding(size / 3, 0, 0, 0);
        content.addView(arrow);
        content.addView(progress);
        content.addView(status);
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, fullHeight));

        // collapsed until pulled
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        setState(STATE_NORMAL);
    }

    @Override
    public void onMove(float delta) {
        // Moves only when the header is already shown or the pull is downward, so an upward move
        // on a collapsed header does nothing. With a full height of 180, a pull of 90 at 100 gives
        // 190 and switches to release-to-refresh. The int cast drops any fraction of delta.
        if (getVisibleHeight() > 0 || delta > 0) {
            setVisibleHeight((int) delta + getVisibleHeight());
            // While refreshing or done, the height still follows the finger but the state is left
            // alone.
            if (state <= STATE_RELEASE_TO_REFRESH) {
                setState(getVisibleHeight() > fullHeight ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL);
            }
        }
    }

    @Override
    public boolean releaseAction() {
        boolean refreshing = false;
        int height = getVisibleHeight();
        // A refresh starts only on a release past the full height when not already refreshing. An
        // ongoing refresh returns false but still keeps the full height below.
        if (height > fullHeight && state < STATE_REFRESHING) {
            setState(STATE_REFRESHING);
            refreshing = true;
        }
        // refreshing keeps the full height, anything else closes
        int dest = state == STATE_REFRESHING ? fullHeight : 0;
        smoothScrollTo(dest);
        return refreshing;
    }

    @Override
    public void refreshComplete() {
        setState(STATE_DONE);
        // The done text shows for 200 ms before the header collapses.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                reset();
            }
        }, 200);
    }

    /** Closes the header and returns to the normal state. */
    public void reset() {
        smoothScrollTo(0);
        setState(STATE_NORMAL);
    }

    @Override
    public View getHeaderView() {
        return this;
    }

    @Override
    public void setProgressStyle(int style) {
        // one spinner style
    }

    @Override
    public void setArrowImageView(int resId) {
        arrow.setImageResource(resId);
    }

    @Override
    public void setState(int state) {
        this.state = state;
        arrow.setVisibility(state == STATE_REFRESHING || state == STATE_DONE ? GONE : VISIBLE);
        arrow.setRotation(state == STATE_RELEASE_TO_REFRESH ? 180 : 0);
        progress.setVisibility(state == STATE_REFRESHING ? VISIBLE : GONE);
        switch (state) {
            case STATE_RELEASE_TO_REFRESH:
                status.setText("释放立即刷新");
                break;
            case STATE_REFRESHING:
                status.setText("正在刷新...");
                break;
            case STATE_DONE:
                status.setText("刷新完成");
                break;
            default:
                status.setText("下拉刷新");
                break;
        }
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public int getVisibleHeight() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        return lp == null ? 0 : Math.max(lp.height, 0);
    }

    public void setVisibleHeight(int height) {
        // Negative heights are clamped to 0, so an upward pull past the top leaves the header
        // collapsed.
        if (height < 0) {
            height = 0;
        }
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Before the view has layout params, a new set is made with this height.
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
        lp.height = height;
        setLayoutParams(lp);
    }

    @Override
    public boolean isRefreshHreader() {
        // A DONE header still counts, even when collapsed, until reset returns it to NORMAL.
        return state != STATE_NORMAL || getVisibleHeight() > 0;
    }

    private void smoothScrollTo(int dest) {
        // Cancelling the running animation keeps two animations from setting the height at once.
        if (animator != null) {
            animator.cancel();
        }
        // Animates from the current height over 300 ms, writing each value through
        // setVisibleHeight.
        animator = ValueAnimator.ofInt(getVisibleHeight(), dest);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setVisibleHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }
}
