/*
 * Draws a pull-to-refresh indicator directly on a plain View. While pulling it draws a line; after
 * release the line retracts into a circle, the circle then spins with a gradient, and a logo
 * appears before the header collapses. As in the Lottie version, the height lives in the layout
 * params and setVisibleHeight clamps it. The host calls onMove during a drag (state 0 to 1),
 * releaseAction on lift (state 2 plus startDrawCircle, or a collapse), and refreshComplete when
 * loading ends. draw() picks what to paint from mState and mRefreshStatus, which the two
 * ObjectAnimators and refreshComplete advance.
 */
package com.calsalio.agriculture.widget.refresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import androidx.core.view.ViewCompat;

import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.IRefreshHeader;
import com.cyralio.base.R;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class SmartRefreshHeaderView extends View implements IRefreshHeader {
    /**
     * Phases of the state-2 drawing: the line retracting into a circle, the spinning circle, and
     * the finished phase that shows the logo.
     */
    private static final int STATUS_REFRESHING_LINE_TO_CIRCLE = 4096;
    private static final int STATUS_REFRESHING_CIRCLE_TO_CIRCLE = 4097;
    private static final int STATUS_REFRESHING_COMPLETE = 4098;
    private int mState = 0;
    private Paint mLinePaint;

    private int mMeasuredHeight = 0;
    /**
     * Field initializers run after the View super constructor, so getContext() is already
     * available here.
     */
    private int mLineColor = getContext().getResources().getColor(R.color.color_16AD40);
    private int mLineWidth = 10;
    private int mCircleRadius = 50;
    private float mBottomMargin = 100;
    private int mMaxHeight = 200;

    private int mWidth = 0;
    private int mHeight = 0;
    /**
     * The x position of the pull line, set in onSizeChanged.
     */
    private float mStartX = 0;

    /**
     * Runs from 0 to 1 during the line-to-circle animation and is written through
     * setCircleProgress.
     */
    private float circleProgress = 0;

    private Bitmap mLogoBitmap;

    private ObjectAnimator mRotateAnimator;
    private ObjectAnimator mCircleProgressAnimator;
    private int mRefreshStatus = STATUS_REFRESHING_LINE_TO_CIRCLE;

    public SmartRefreshHeaderView(Context context) {
        this(context, null);
    }

    public SmartRefreshHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mLineWidth = DensityUtils.dip2px(context, 3);
        mCircleRadius = DensityUtils.dip2px(context, 17);
        mBottomMargin = DensityUtils.dip2px(context, 33);
        mMaxHeight = DensityUtils.dip2px(context, 67);

        // Taken before any measure pass, so it is 0 and any positive height moves onMove into
        // state 1.
        mMeasuredHeight = getMeasuredHeight();
        // One stroked, anti-aliased paint is shared by every draw method, and each phase swaps its
        // shader.
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setColor(mLineColor);
        mLinePaint.setStrokeWidth(mLineWidth);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLogoBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_refresh_logo);
    }

    /**
     * Called 200 ms after refreshComplete. It stops both animators, sets rotation back to 0,
     * collapses the height and returns to state 0. mRefreshStatus stays complete until the next
     * circle animation's onAnimationStart resets it.
     */
    private void reset() {
        Logc.log("===>>>reset");
        Logc.log("===>>>onMove, start reset");
        if (null != mRotateAnimator) {
            Logc.log("===>>>reset, 1");
            Logc.log("===>>>onMove, reset, 0");
            mRotateAnimator.cancel();
            setRotation(0);
        }
        if (null != mCircleProgressAnimator) {
            Logc.log("===>>>reset, 2");
            Logc.log("===>>>onMove, reset, 1");
            mCircleProgressAnimator.cancel();
        }
        Logc.log("===>>>reset, 3");
        Logc.log("===>>>onMove, reset, 2");
        clearAnimation();
        smoothScrollTo(0);
        setState(0);
    }

    private void smoothScrollTo(int destHeight) {
        // Animates from the current height to destHeight over 300 ms, and every frame is clamped
        // by setVisibleHeight.
        ValueAnimator animator = ValueAnimator.ofInt(getVisibleHeight(), destHeight);
        animator.setDuration(300).start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Log.i("mylog", "onAnimationUpdate:::::" + (Integer) animation.getAnimatedValue());
                setVisibleHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void drawLine(Canvas canvas) {
        Logc.logDetail("============::::getVisibleHeight:"+getVisibleHeight());
        Logc.logDetail("============::::mBottomMargin:"+mBottomMargin);
        // Draws only once the header is taller than the bottom margin, so the line length is
        // positive. For example, a visible height of 150 with a margin of 99 draws from y 0 to 51.
        if (getVisibleHeight() > mBottomMargin) {
            // Clears any sweep gradient that the spinning phase left on the shared paint.
            mLinePaint.setShader(null);
            canvas.drawLine(mStartX, 0, mStartX, getVisibleHeight() - mBottomMargin, mLinePaint);
        }
    }

    private void drawLineAndCircle(Canvas canvas) {
        // y is the circle's center, at the lower end of the line.
        float y = getVisibleHeight() - mBottomMargin;
        Logc.logDetail("drawLineAndCircle::::"+mRefreshStatus);
        if (mRefreshStatus == STATUS_REFRESHING_LINE_TO_CIRCLE) {
            Logc.logDetail("drawLineAndCircle::::11111"+mRefreshStatus);
            mLinePaint.setShader(null);
            // The line's top moves down as circleProgress grows: with y = 60 and progress 0.5 the
            // line spans 30 to 60, and at progress 1 it disappears.
            canvas.drawLine(mStartX, y * circleProgress, mStartX, y, mLinePaint);

            // The arc starts at angle 0, which is the circle's rightmost point at (mStartX, y). So
            // the line seems to bend into the circle as the sweep grows to 360 degrees.
            canvas.drawArc(new RectF(mWidth * 0.5f - mCircleRadius, y - mCircleRadius, mWidth * 0.5f + mCircleRadius, y + mCircleRadius),
                    0, 360 * circleProgress, false, mLinePaint);
        } else if (mRefreshStatus == STATUS_REFRESHING_CIRCLE_TO_CIRCLE) {
            Logc.logDetail("drawLineAndCircle::::222222"+mRefreshStatus);
            // A full circle stroked with a sweep gradient between two color resources, centered on
            // the circle.
            SweepGradient sweepGradient = new SweepGradient(mWidth * 0.5f, y, new int[]{getContext().getResources().getColor(R.color.color_16AD40), getContext().getResources().getColor(R.color.color_0016AD40)}, null);
            mLinePaint.setShader(sweepGradient);
            canvas.drawCircle(mWidth * 0.5f, y, mCircleRadius, mLinePaint);
        }
    }

    private void drawLogo(Canvas canvas) {
        // Centers the logo bitmap on the same point as the circle.
        canvas.drawBitmap(mLogoBitmap, mWidth * 0.5f - mLogoBitmap.getWidth() * 0.5f, getVisibleHeight() - mBottomMargin - mLogoBitmap.getHeight() * 0.5f, mLinePaint);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Logc.log("===>>>RefreshHeaderView, draw,,, 0::" + mState);
        // State 1 draws the pull line. State 2 draws the animated circle until refreshComplete
        // switches it to the logo. State 0 adds nothing.
        if (mState == 1) {
            Logc.log("===>>>RefreshHeaderView, draw,,, 1");
            drawLine(canvas);
        } else if (mState == 2) {
            if (mRefreshStatus != STATUS_REFRESHING_COMPLETE) {
                Logc.log("===>>>RefreshHeaderView, draw,,, 2");
                drawLineAndCircle(canvas);
            } else {
                Logc.log("===>>>RefreshHeaderView, draw,,, 3");
                drawLogo(canvas);
            }
        }
    }

    private void startDrawCircle() {
        Logc.log("===>>>RefreshHeaderView, startDrawCircle, start");
        if (mCircleProgressAnimator == null) {
            // The property name resolves to setCircleProgress by reflection, so that setter must
            // stay public and keep its name. The animator and its listener are built once and
            // reused.
            mCircleProgressAnimator = ObjectAnimator.ofFloat(this, "circleProgress", 1.0f);
            mCircleProgressAnimator.setDuration(600);
            mCircleProgressAnimator.setInterpolator(new LinearInterpolator());
            mCircleProgressAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    Logc.log("===>>>RefreshHeaderView, startDrawCircle, end");
                    // If refreshComplete arrived during the 600 ms line animation, the spin is
                    // skipped.
                    if (mRefreshStatus != STATUS_REFRESHING_COMPLETE) {
                        mRefreshStatus = STATUS_REFRESHING_CIRCLE_TO_CIRCLE;
                        startRotate();
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    Logc.log("===>>>RefreshHeaderView, startDrawCircle, start");
                    // Restores the first phase, undoing the complete status left by a previous
                    // refresh.
                    mRefreshStatus = STATUS_REFRESHING_LINE_TO_CIRCLE;
                }
            });
        }
        mCircleProgressAnimator.start();
    }

    private void startRotate() {
        Logc.log("===>>>onMove,,,,,,,startRotate");
        if (mRotateAnimator == null) {
            // Turns the whole view once every 600 ms and repeats until refreshComplete or reset
            // cancels it.
            mRotateAnimator = ObjectAnimator.ofFloat(this, "rotation", 0.0f, 360.0f);
            mRotateAnimator.setDuration(600);
            mRotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mRotateAnimator.setRepeatMode(ValueAnimator.RESTART);
            mRotateAnimator.setInterpolator(new LinearInterpolator());
        }
        mRotateAnimator.start();
    }

    /**
     * Target of the "circleProgress" animator. It schedules a redraw for the next animation frame.
     */
    public void setCircleProgress(float progress) {
        this.circleProgress = progress;
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    public int getState() {
        return mState;
    }

    @Override
    public int getVisibleHeight() {
        // Layout-params height, or 0 when no params are attached.
        ViewGroup.LayoutParams lp = getLayoutParams();
        return null == lp ? 0 : lp.height;
    }

    @Override
    public boolean isRefreshHreader() {
        return mState != 0;
    }

    @Override
    public void onMove(float delta) {
        if (getVisibleHeight() > 0 || delta > 0) {
            // Drags are ignored once refreshing (state 2).
            boolean needSupport = mState == 1 || mState == 0;
            Logc.log("==============>>>>>>>>>>>>>>needSupport: " + needSupport);
            if (!needSupport) {
                return;
            }
            if (null != mRotateAnimator) {
                Logc.log("===>>>onMove, isRunning: " + mRotateAnimator.isRunning() + ", ");
            }

            // Adds the truncated delta, then setVisibleHeight clamps the result to [0,
            // mMaxHeight].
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

        Logc.log("===>>>RefreshHeaderView, releaseAction, mState: " + mState);
        // While either animator runs, a refresh is under way, so this returns true without
        // touching the state and a repeated release cannot restart it.
        if (null != mCircleProgressAnimator && mCircleProgressAnimator.isRunning()) {
            return true;
        }

        if (null != mRotateAnimator && mRotateAnimator.isRunning()) {
            return true;
        }
        int height = getVisibleHeight();
        Logc.log("===>>>RefreshHeaderView, releaseAction, height: " + height);
        Logc.log("===>>>RefreshHeaderView, releaseAction, mMaxHeight: " + mMaxHeight);
        boolean isOnRefresh = true;
        // A release while dragging starts a refresh; an idle release does not.
        if (mState == 1) {
            Logc.log("===>>>RefreshHeaderView, releaseAction, mMaxHeight: " + mMaxHeight);
            setState(2);
            // Starts the 600 ms line-to-circle animation, which chains into the rotation.
            startDrawCircle();
        } else {
            if (height > 0) {
                Logc.log("===>>>RefreshHeaderView, releaseAction, height: " + height);
                smoothScrollTo(0);
            }
            isOnRefresh = false;
        }
        Logc.log("===>>>RefreshHeaderView, releaseAction,,, 4, isOnRefresh: " + isOnRefresh + ", mState: " + mState);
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
        // A repeated value is ignored. A change only updates the field and requests no redraw.
        if (mState == state) {
            return;
        }
        mState = state;
    }

    /**
     * Clamps to [0, mMaxHeight] and writes the layout params. Unlike getVisibleHeight, this
     * requires the params to already exist.
     */
    public void setVisibleHeight(int height) {
        Logc.log("===>>>RefreshHeaderView, setVisibleHeight, height: " + height);
        if (height < 0) {
            height = 0;
        } else if (height > mMaxHeight) {
            height = mMaxHeight;
        }

        Logc.log("===>>>RefreshHeaderView, setVisibleHeight, height222: " + height);
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = height;
        setLayoutParams(lp);
    }

    @Override
    public View getHeaderView() {
        return this;
    }

    @Override
    public void refreshComplete() {
        Logc.log("===>>>RefreshHeaderView, refreshComplete");
        // Marks the finished phase so that draw switches from the circle to the logo on the
        // invalidate below. The rotation is stopped and zeroed first so the logo appears upright.
        mRefreshStatus = STATUS_REFRESHING_COMPLETE;
        if (null != mRotateAnimator && mRotateAnimator.isRunning()) {
            mRotateAnimator.cancel();
            setRotation(0);
        }
        ViewCompat.postInvalidateOnAnimation(SmartRefreshHeaderView.this);
        // After 200 ms, reset runs on the main thread and collapses the header.
        Observable.just(1)
                .delay(200, TimeUnit.MILLISECONDS)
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

        // Center plus radius gives the circle's rightmost point, where drawArc's 0° begins, so the
        // pull line meets the arc there.
        mStartX = mWidth * 0.5f + mCircleRadius;
    }
}
