/*
 * Makes a pull-down header that only stretches and springs back. Dragging changes the
 * layout-params height, and every draw fills the view with one background color. onMove grows or
 * shrinks that height and switches mState between 0 and 1 by comparing it with the size last seen
 * in onSizeChanged. releaseAction then runs smoothScrollTo, which sends animated values back
 * through setVisibleHeight and never reports a refresh. Heights read as 0, and writes are dropped,
 * until layout params are attached.
 */
package com.calsalio.agriculture.widget.refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.calsalio.log.Logc;
import com.calsalio.recyclerview.IRefreshHeader;
import com.cyralio.base.R;

public class AutoScrollBackRefreshHeaderView extends View implements IRefreshHeader {

    /**
     * mState is 0 while the pulled height is at or below mHeight and 1 once it is above. Any other
     * value set from outside stops onMove, and isRefreshHreader is true for every nonzero value.
     */
    private int mState  = 0;
    private int mHeight = 0;
    /**
     * This is read on every draw, so a value passed to setBackgroundColorResId shows on the next
     * redraw; the setter does not request one.
     */
    private int mBackgroundColorResId = R.color.color_3eBA55;

    public AutoScrollBackRefreshHeaderView(Context context) {
        super(context);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The color is drawn after super.draw, so it covers the whole canvas, including whatever
        // the superclass painted.
        canvas.drawColor(getContext().getResources().getColor(mBackgroundColorResId));
    }

    //滑动到目标
    private void smoothScrollTo(int destHeight) {
        Logc.debug("===>>>smoothScrollTo,,, destHeight: " + destHeight);
        // The animation runs from the current layout height to destHeight over 300 ms. Each frame
        // goes through setVisibleHeight, so negative values end up at 0.
        ValueAnimator animator = ValueAnimator.ofInt(getVisibleHeight(), destHeight);
        animator.setDuration(300).start();
        animator.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            setVisibleHeight(value);
        });
        animator.start();
    }

    @Override
    public View getHeaderView() {
        return this;
    }

    @Override
    public boolean isRefreshHreader() {
        return mState != 0;
    }

    @Override
    public void refreshComplete() {
    }

    @Override
    public void onMove(float delta) {
        // An upward drag on a fully collapsed header is ignored. Once any height is visible, drags
        // in both directions are applied.
        if (getVisibleHeight() > 0 || delta > 0) {
            Logc.debug("==============>>>>>>>>>>>>>>onMove, needSupport: " + mState + ", delta::" + delta);
            boolean needSupport = mState == 1 || mState == 0;
            Logc.debug("==============>>>>>>>>>>>>>>onMove, needSupport: " + needSupport);
            if (!needSupport) {
                return;
            }
            // Example: a height of 40 and a delta of -60 give -20, which setVisibleHeight clamps
            // to 0.
            setVisibleHeight((int) delta + getVisibleHeight());
            if (mState <= 1) {
                Logc.debug("==============>>>>>>>>>>>>>>onMove, mState: " + mState + ", getVisibleHeight: " + getVisibleHeight());
                // Example: with mHeight 100, a height of 120 selects state 1 and a height of 100
                // selects state 0.
                if (getVisibleHeight() > mHeight) {
                    setState(1);
                } else {
                    setState(0);
                }
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mHeight = h;
    }

    @Override
    public boolean releaseAction() {
        // isOnRefresh is never set to true, so release always reports that no refresh started.
        boolean isOnRefresh = false;
        if (getVisibleHeight() > 0) {
            Logc.debug("===>>>releaseAction, 2222");
            smoothScrollTo(0);
        }
        return isOnRefresh;
    }

    @Override
    public void setArrowImageView(int resId) {

    }

    @Override
    public void setProgressStyle(int style) {

    }

    public void setBackgroundColorResId(int backgroundColorResId) {
        this.mBackgroundColorResId = backgroundColorResId;
    }

    @Override
    public int getState() {
        return mState;
    }

    @Override
    public void setState(int state) {
        Logc.debug("===>>>RefreshHeaderView, setState, state: " + state + ", mState: " + mState);
        if (mState == state) {
            return;
        }
        mState = state;
    }

    @Override
    public int getVisibleHeight() {
        int height = 0;
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            height = lp.height;
        }
        return height;
    }

    public void setVisibleHeight(int height) {
        Logc.debug("===>>>RefreshHeaderView, setVisibleHeight, height: " + height);

        // Only the lower bound is enforced here, so a drag can grow this header without limit.
        if (height < 0) {
            height = 0;
        }
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.height = height;
            Logc.debug("===>>>RefreshHeaderView, setVisibleHeight, height222: " + height);

            // Handing the params back requests a layout with the new height; without params
            // nothing changes.
            setLayoutParams(lp);
        }
    }

}
