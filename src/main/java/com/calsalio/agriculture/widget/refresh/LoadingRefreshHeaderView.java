/*
 * Shows a logo in a pull-down header that stretches with the drag, turns as it stretches, and
 * spins continuously while a refresh runs. onMove and the collapse animation set the layout-params
 * height, clamped to mMaxHeight, and rotate the whole view around the logo center in proportion to
 * that height. releaseAction starts a refresh only when the height is exactly mMaxHeight: it moves
 * to state 2 and starts an endless rotation, and otherwise it collapses the header.
 * refreshComplete stops the spin, and 300 ms later on the main thread reset collapses the header
 * and returns to state 0.
 */
package com.calsalio.agriculture.widget.refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import androidx.core.view.ViewCompat;

import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.IRefreshHeader;
import com.cyralio.base.R;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class LoadingRefreshHeaderView extends View implements IRefreshHeader {

    /**
     * These are the two values mRefreshStatus takes: the first while idle or pulling, the second
     * between refreshComplete and reset.
     */
    private static final int STATUS_REFRESHING_LINE_TO_CIRCLE = 4096;
    private static final int STATUS_REFRESHING_COMPLETE       = 4098;
    /**
     * mState is 0 or 1 while dragging and 2 while refreshing. onMove acts only in states 0 and 1,
     * so a running refresh freezes the height.
     */
    private int mState = 0;
    private int     mLineColor;
    private int     mLineWidth;
    private int     mCircleRadius;
    /**
     * Distance from the bottom of the visible area up to the logo center; the rotation pivots use
     * the same offset.
     */
    private float   mBottomMargin;
    private Paint         mLinePaint;
    private Bitmap        mLogoBitmap;
    private int     mMeasuredHeight              = 0;
    private int     mMaxHeight                   = 200;
    private int     mLineMaxLength               = 0;
    private int     mWidth                       = 0;
    private int     mHeight                      = 0;
    private float   mStartX                      = 0;
    private float   circleProgress               = 0;
    private int     mRefreshStatus               = STATUS_REFRESHING_LINE_TO_CIRCLE;
    private float   mPullDownProgress            = 0;
    private RotateAnimation mRotateAnimation;

    public LoadingRefreshHeaderView(Context context) {
        this(context, null);
    }

    public LoadingRefreshHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingRefreshHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mLineColor = getContext().getResources().getColor(R.color.color_16AD40);
        // In this method only the last assignment to mLineWidth, mBottomMargin and mMaxHeight
        // takes effect.
        mLineWidth = 5;
        mLineWidth = DensityUtils.dip2px(context, 1.7f);
        mCircleRadius = DensityUtils.dip2px(context, 10f);
        mBottomMargin = DensityUtils.dip2px(context, 0f);
        mMaxHeight = DensityUtils.dip2px(context, 67);
        // This is read during construction, before any measure pass, so it stays 0. onMove
        // therefore picks state 1 whenever the height is above zero.
        mMeasuredHeight = getMeasuredHeight();
        mBottomMargin = (mCircleRadius * 2) + 10;

        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setColor(mLineColor);
        mLinePaint.setStrokeWidth(mLineWidth);
        mLinePaint.setStyle(Paint.Style.STROKE);

        mLogoBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_loading);

        // mLineMaxLength is the circle's circumference rounded to the nearest pixel. Example: with
        // mCircleRadius 30, mBottomMargin is 70 and mLineMaxLength is (int)(188.495 + 0.5) = 188.
        mLineMaxLength = (int) (2 * Math.PI * mCircleRadius + 0.5);
        // Continuing the example, mMaxHeight is (int)(70 + 188 + 0.5) = 258, the tallest the
        // header can be pulled.
        mMaxHeight = (int) (mBottomMargin + mLineMaxLength + 0.5f);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        drawLogo(canvas);
    }

    private void drawLine(Canvas canvas) {
        if (getVisibleHeight() > mBottomMargin) {//下拉进度
            mPullDownProgress = ((getVisibleHeight() - mBottomMargin) / (mMaxHeight - mBottomMargin)) * 1.f;
            if (mPullDownProgress < 0) {
                mPullDownProgress = 0;
            }
        }
    }

    private void drawLineAndCircle(Canvas canvas) {
        float startY = getVisibleHeight() - mBottomMargin;
        SweepGradient gradient = new SweepGradient(0.5f * mWidth, startY, new int[]{getContext().getResources().getColor(R.color.color_16AD40),
                getContext().getResources().getColor(R.color.color_0016AD40)}, null);

        mLinePaint.setShader(gradient);

        canvas.drawCircle(0.5f * mWidth, startY, mCircleRadius, mLinePaint);
    }

    private void drawLogo(Canvas canvas) {
        // The bitmap is centered horizontally, and its center sits mBottomMargin above the bottom
        // of the visible area. progressRotate and startRotate use that same point as their pivot.
        canvas.drawBitmap(mLogoBitmap, 0.5f * mWidth - (mLogoBitmap.getWidth() * 0.5f), getVisibleHeight() - mBottomMargin - mLogoBitmap.getHeight() * 0.5f, mLinePaint);//绘制logo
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
        // Stopping the spin and zeroing the rotation lets the logo sit upright before the header
        // collapses.
        if (mRotateAnimation != null) {
            mRotateAnimation.cancel();
            clearAnimation();
            setRotation(0);
        }
        mRefreshStatus = STATUS_REFRESHING_COMPLETE;
        //刷新完成收回
        ViewCompat.postInvalidateOnAnimation(this);
        // After 300 ms, reset runs on the main thread; errors from this chain are only printed.
        Observable.just(1)
                .delay(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> {
                    reset();
                }, Throwable::printStackTrace);
    }

    @Override
    public void onMove(float delta) {
        if (getVisibleHeight() > 0 || delta > 0) {
            boolean needSupport = mState == 1 || mState == 0;
            if (!needSupport) {
                return;
            }
            // The new height goes through setVisibleHeight, so it stays within 0..mMaxHeight.
            setVisibleHeight((int) delta + getVisibleHeight());
            // This is called after the height update, so its argument is delta plus the already
            // updated height.
            progressRotate((int) delta + getVisibleHeight());
            Logc.debug("===>>>onMove, " + ((int) delta + getVisibleHeight()) + ", " + mMaxHeight);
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
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // mWidth gives the horizontal center used by drawLogo and by both rotation pivots.
        mWidth = w;
        mHeight = h;
        mStartX = (0.5f * w) + mCircleRadius;
    }

    private void progressRotate(int delta) {//delta移动高度
        // The pivot is the logo center, so the whole view turns about the logo.
        setPivotX(0.5f * mWidth);
        setPivotY(delta - mBottomMargin);
        setRotation(getRotateDegree(delta));
    }

    @Override
    public boolean releaseAction() {
        boolean isOnRefresh = false;
        //循环滚动动画实现
        if (getVisibleHeight() == mMaxHeight && mState < 2) {
            setState(2);
            isOnRefresh = true;
            startRotate();
        } else if (getVisibleHeight() > 0) {
            smoothScrollTo(0);
        }
        return isOnRefresh;
    }

    @Override
    public void setArrowImageView(int resId) {
    }

    private float getRotateDegree(float delta) {//delta移动高度
        int levelHeight = mMaxHeight;
        // A full pull gives -1080 degrees, three counter-clockwise turns. Example: with mMaxHeight
        // 258, a height of 129 gives -540.
        return (-1080 * delta / levelHeight);
    }

    private void startRotate() {
        Logc.debug("===>>>onMove,,,,,,,startRotate");
        // The animation is built at most once per refresh cycle, with its pivot fixed at the logo
        // center for the current height. reset discards it, so the next refresh recomputes the
        // pivot.
        if (mRotateAnimation == null) {
            float startY = getVisibleHeight() - mBottomMargin;

            // RotateAnimation is built from pivotX and pivotY in absolute pixels rather than
            // relative values.
            mRotateAnimation = new RotateAnimation(0, 360, 0.5f * getMeasuredWidth(), startY);
            mRotateAnimation.setDuration(600);
            // The spin repeats 600 ms linear turns until refreshComplete or reset cancels it.
            mRotateAnimation.setRepeatCount(Animation.INFINITE);
            mRotateAnimation.setRepeatMode(Animation.RESTART);
            mRotateAnimation.setInterpolator(new LinearInterpolator());
            mRotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            // setAnimation only attaches the animation; the start call below begins it, and it
            // also restarts an instance left from earlier.
            setAnimation(mRotateAnimation);
        }
        mRotateAnimation.start();
    }

    private void reset() {
        // Dropping the animation and clearing the rotation before the collapse keeps the spin from
        // running on during the scroll back.
        if (mRotateAnimation != null) {
            mRotateAnimation.cancel();
            mRotateAnimation = null;
        }
        setRotation(0);
        mRefreshStatus = STATUS_REFRESHING_LINE_TO_CIRCLE;
        clearAnimation();
        // Each frame of the collapse also calls progressRotate, so the logo unwinds as the header
        // shrinks. Setting state 0 afterwards lets onMove accept drags again.
        smoothScrollTo(0);
        setState(0);
    }

    @Override
    public void setProgressStyle(int style) {
    }

    @Override
    public int getState() {
        return mState;
    }

    @Override
    public void setState(int state) {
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
        // Example with mMaxHeight 258: 300 becomes 258 and -5 becomes 0.
        if (height < 0) {
            height = 0;
        } else if (height > mMaxHeight) {
            height = mMaxHeight;
        }
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.height = height;
            setLayoutParams(lp);

        }
    }

    //滑动到目标
    private void smoothScrollTo(int destHeight) {
        // The animation runs from the current height to destHeight over 300 ms. Each frame sets
        // the height and a matching rotation.
        ValueAnimator animator = ValueAnimator.ofInt(getVisibleHeight(), destHeight);
        animator.setDuration(300).start();
        animator.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            setVisibleHeight(value);
            progressRotate(value);
        });
        animator.start();
    }

    /**
     * The value is stored and a redraw is scheduled for the next animation frame.
     */
    public void setCircleProgress(float circleProgress) {
        this.circleProgress = circleProgress;
        ViewCompat.postInvalidateOnAnimation(this);
    }

}
