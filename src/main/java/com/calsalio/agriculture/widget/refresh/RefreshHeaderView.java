/*
 * Implements a pull-to-refresh header as a FrameLayout that holds an inflated Lottie loading
 * animation. It changes its size by rewriting its own layout-params height. The host list calls
 * onMove during a drag, which grows the header and moves the state from 0 to 1. On lift,
 * releaseAction either enters state 2 and plays the animation, or animates the height back to 0.
 * refreshComplete waits one second and then resets. Every height change goes through
 * setVisibleHeight, which clamps the value, and smoothScrollTo supplies the animated values.
 */
package com.calsalio.agriculture.widget.refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.tortanex.core.utils.ScreenUtil;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.IRefreshHeader;
import com.cyralio.base.R;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class RefreshHeaderView extends FrameLayout implements IRefreshHeader {
    /**
     * Markers for mRefreshStatus. refreshComplete sets the complete value, and reset restores the
     * line-to-circle value.
     */
    private static final int STATUS_REFRESHING_LINE_TO_CIRCLE = 4096;
    private static final int STATUS_REFRESHING_COMPLETE = 4098;

    /**
     * Header state as the methods below use it: 0 idle, 1 pulled down, 2 refreshing. It changes
     * only through setState.
     */
    private int mState = 0;
    /**
     * Read in the constructor before any measure pass, so it holds 0 and any positive visible
     * height counts as past it in onMove.
     */
    private int mMeasuredHeight = 0;

    private int mCircleRadius = 30;
    private float mBottomMargin = 100;
    private int mMaxHeight = 200;

    private int mWidth = 0;
    private int mHeight = 0;

    private LottieAnimationView mLottieAnimationView;

    private int mRefreshStatus = STATUS_REFRESHING_LINE_TO_CIRCLE;

    public RefreshHeaderView(Context context) {
        this(context, null);
    }

    public RefreshHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The loading layout is as wide as the screen and centered inside the header.
        LayoutParams layoutParams = new LayoutParams(ScreenUtil.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        View loadingView = LayoutInflater.from(context).inflate(R.layout.layout_refresh_loading, null);
        addView(loadingView, layoutParams);
        mLottieAnimationView = loadingView.findViewById(R.id.lottie_loading);
        // Stays hidden until the first downward drag reaches onMove.
        mLottieAnimationView.setVisibility(GONE);

        // Both values are overwritten a few lines below by pixel figures derived from
        // mCircleRadius.
        mBottomMargin = DensityUtils.dip2px(context, 0);
        mMaxHeight = DensityUtils.dip2px(context, 67);

        mMeasuredHeight = getMeasuredHeight();
        // Maximum height: margin below the circle plus the circle's circumference
        mBottomMargin = mCircleRadius * 2 + 10;
        // Worked example with mCircleRadius 30: mBottomMargin = 70, the circumference 2π·30 ≈
        // 188.5 plus 0.5 truncates to 188, so mMaxHeight = (int)(70 + 188 + 0.5) = 258 px.
        mMaxHeight = (int) (mBottomMargin + (int) (2 * Math.PI * mCircleRadius + 0.5f) + 0.5f);
    }

    /**
     * Runs on the main thread after refreshComplete's delay. It pauses the Lottie animation,
     * collapses the height with an animation and returns to state 0.
     */
    private void reset() {
        Logc.log("===>>>reset");
        Logc.log("===>>>onMove, start reset");
        mRefreshStatus = STATUS_REFRESHING_LINE_TO_CIRCLE;
        Logc.log("===>>>reset, 3");
        Logc.log("===>>>onMove, reset, 2");
        if(null != mLottieAnimationView) {
            mLottieAnimationView.pauseAnimation();
        }
        smoothScrollTo(0);
        setState(0);
    }

    private void smoothScrollTo(int destHeight) {
        Logc.log("===>>>smoothScrollTo,,, destHeight: " + destHeight);
        // Animates from the current layout height to destHeight over 300 ms. Each frame goes
        // through setVisibleHeight, so every value stays clamped.
        ValueAnimator animator = ValueAnimator.ofInt(getVisibleHeight(), destHeight);
        animator.setDuration(300).start();
        animator.addUpdateListener(animation -> {
            int h = (Integer) animation.getAnimatedValue();
            setVisibleHeight(h);

        });
        animator.start();
    }

    private void startRotate() {
        Logc.log("===>>>onMove,,,,,,,startRotate");
        if(null != mLottieAnimationView) {
            mLottieAnimationView.playAnimation();
        }
    }

    @Override
    public int getState() {
        return mState;
    }

    @Override
    public int getVisibleHeight() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // The header's height is its layout-params height, and it reads 0 while no params are
        // attached.
        return null == lp ? 0 : lp.height;
    }

    @Override
    public boolean isRefreshHreader() {
        // True while pulling (1) as well as while refreshing (2).
        return mState != 0;
    }

    @Override
    public void onMove(float delta) {
        // While collapsed, only a downward move (positive delta) is handled.
        if (getVisibleHeight() > 0 || delta > 0) {
            mLottieAnimationView.setVisibility(VISIBLE);
            Logc.log("==============>>>>>>>>>>>>>>onMove, needSupport: " + mState + ", delta::" + delta);
            // Once refreshing (state 2), further drags no longer resize the header.
            boolean needSupport = mState == 1 || mState == 0;
            Logc.log("==============>>>>>>>>>>>>>>onMove, needSupport: " + needSupport);
            if (!needSupport) {
                return;
            }

            // The delta is truncated to int before adding. setVisibleHeight then clamps, so height
            // 250 plus delta 20 becomes 258.
            setVisibleHeight((int) delta + getVisibleHeight());
            if (mState <= 1) {
                if (getVisibleHeight() > mMeasuredHeight) {
                    setState(1);
                } else {
                    setState(0);
                }
            }
        }
    }

    @Override
    public boolean releaseAction() {
        boolean isOnRefresh = false;
        Logc.log("===>>>RefreshHeaderView, releaseAction, mState: " + mState);
        int height = getVisibleHeight();
        Logc.log("===>>>releaseAction, height: "+height+", mMaxHeight: "+mMaxHeight+", mState: "+mState);

        // A refresh starts only when the drag reached the clamp exactly; with a maximum of 258, a
        // release at 257 just collapses. In state 2, a release at full height also falls through
        // to the collapse branch.
        if (height == mMaxHeight && mState < 2) {
            Logc.log("===>>>releaseAction, 1111");
            setState(2);
            startRotate();
            isOnRefresh = true;
        } else if (height > 0) {
            smoothScrollTo(0);
        }

        Logc.log("===>>>RefreshHeaderView, releaseAction,,, 4, isOnRefresh: "+isOnRefresh+", mState: "+mState);
        // True tells the caller that a refresh has begun.
        return isOnRefresh;
    }

    /**
     * Interface hook that only logs here.
     */
    @Override
    public void setArrowImageView(int resId) {
        Logc.log("===>>>RefreshHeaderView, setArrowImageView, resId: " + resId);
    }

    /**
     * Interface hook that only logs here.
     */
    @Override
    public void setProgressStyle(int style) {
        Logc.log("===>>>RefreshHeaderView, setProgressStyle, style: " + style);
    }

    @Override
    public void setState(int state) {
        Logc.log("===>>>RefreshHeaderView, setState, state: " + state + ", mState: " + mState);
        // A repeated value is ignored. A change only updates the field and triggers nothing else.
        if (mState == state) {
            return;
        }
        mState = state;
    }

    /**
     * Clamps the height to [0, mMaxHeight] and writes it into the layout params; setLayoutParams
     * then requests a new layout. Without layout params the call has no effect.
     */
    public void setVisibleHeight(int height) {
        Logc.log("===>>>RefreshHeaderView, setVisibleHeight, height: " + height);
        if (height < 0) {
            height = 0;
        } else if (height > mMaxHeight) {
            height = mMaxHeight;
        }

        ViewGroup.LayoutParams lp = getLayoutParams();
        if (null != lp) {
            lp.height = height;
            Logc.log("===>>>RefreshHeaderView, setVisibleHeight, height222: " + height);
            setLayoutParams(lp);
        }
    }


    @Override
    public View getHeaderView() {
        return this;
    }

    @Override
    public void refreshComplete() {
        Logc.log("===>>>RefreshHeaderView, refreshComplete" + mState);
        Logc.log("===>>>RotateAnimation, refreshComplete>>0, mState: " + mState + ", mRefreshStatus: " + mRefreshStatus);
        mRefreshStatus = STATUS_REFRESHING_COMPLETE;
        Logc.log("===>>>RotateAnimation, refreshComplete>>1, mState: " + mState + ", mRefreshStatus: " + mRefreshStatus);
        // After 1000 ms, reset runs on the main thread because it animates the view. Errors from
        // the chain are only printed.
        Observable.just(1)
                .delay(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> {
                    reset();
                }, throwable -> {
                    throwable.printStackTrace();
                });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
    }
}
