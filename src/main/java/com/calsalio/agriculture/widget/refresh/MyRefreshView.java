/*
 * Draws a pull-to-refresh indicator whose look is chosen by the states field on each onDraw. State
 * 0 draws a vertical line, 4 a line that shrinks while an arc grows with the finger, 1 a full
 * gradient circle while the view spins, and 3 a centered logo. Callers go in order: startReFlush
 * returns to the line, moving feeds finger positions from the lower half of the view,
 * actionRelease switches to the circle and starts a rotation, and reflushFinish shows the logo.
 * reflushFinish is called when that rotation ends or from outside. Once the logo has been drawn,
 * moving is ignored until state 0 is drawn again.
 */
package com.calsalio.agriculture.widget.refresh;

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
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import androidx.annotation.Nullable;

import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.log.Logc;
import com.cyralio.base.R;

public class MyRefreshView extends View {
    private int mCircleRadius = 40;
    private int states = 0;
    private int mLineWidth = 10;
    private float mStartX = 0;
    private int mWidth = 0;
    private int mHeight = 0;
    Paint paint;
    private float startY = 0;
    float core;// logo旋转弧度
    /**
     * This approximation is used both to turn a drag into radians and to turn radians back into
     * degrees, so a full drag still maps to exactly 360 degrees.
     */
    float PI = 3.14f;
    float perimeter;//圆的周长
    float huL;//弧长
    boolean logoDraw = false;//logo是否已经绘制完毕
    private Bitmap mLogoBitmap;
    /**
     * This opaque color is painted first on every onDraw. setBackgroundDrawColor changes it
     * without requesting a redraw.
     */
    private int mBackgroundColor = 0xFFFFFFFF;
    float startAcr = 0;
    float currentValue = 0;
    boolean isRoate = false;
    float roteValue;
    Animation rotateAnimation;
    float endCore;
    boolean isCancleRote = false;
    RectF oval;

    public MyRefreshView(Context context) {
        this(context, null);
    }

    public MyRefreshView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        // These values are set after chaining to the three-argument constructor, so they rely on
        // construction through the one- or two-argument form.
        mCircleRadius = DensityUtils.dip2px(context, 10f);
        // Example: a radius of 30 px gives a perimeter of 3.14 * 2 * 30 = 188.4.
        perimeter = PI * 2 * mCircleRadius;
        mLogoBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_refresh_logo);
    }

    public MyRefreshView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setColor(0xff16AD40);
        paint.setStrokeWidth(DensityUtils.dip2px(context, 1.7f));
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);//开启反锯齿
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(mBackgroundColor);
        Logc.print("h--->" + getHeight());
        if (states == 0) {
            logoDraw = false;
            drawLine(canvas);
        } else if (states == 1) {
            drawRate(canvas);
        } else if (states == 3) {
            drawLogo(canvas);
        } else if (states == 4) {
            drawMovingView(canvas);
        }
    }

    /**
     * 绘制下拉时的圆弧
     *
     * @param canvas
     */
    private void drawMovingView(Canvas canvas) {
        if (oval == null) {
            // oval is a square 2 * radius wide, with its right edge at mStartX and centered
            // vertically. The circle's center is therefore at half width, and angle 0 touches the
            // line's x. It is built once and then reused.
            oval = new RectF(mStartX - mCircleRadius * 2, (mHeight / 2) - mCircleRadius, mStartX, (mHeight / 2) + mCircleRadius);
        }
        // The line rises from the middle by perimeter - huL, so the line plus the arc always add
        // up to the full circumference.
        canvas.drawLine(mStartX, (mHeight / 2) - (perimeter - huL), mStartX, (mHeight / 2), paint);
        // core is converted from radians to degrees with the same PI, and the arc sweeps clockwise
        // from the right-hand point.
        canvas.drawArc(oval, 0, 180 * core / PI, false, paint);
    }

    /**
     * 绘制下拉时直线
     *
     * @param canvas
     */
    private void drawLine(Canvas canvas) {
        // Clearing the shader removes any gradient left from the spinning circle, so the line is
        // drawn solid.
        paint.setShader(null);
        // startY is reset to 0 by startReFlush and reflushFinish, so the line runs from the top of
        // the view to its vertical middle.
        canvas.drawLine(mStartX, startY, mStartX, (mHeight / 2), paint);
        if (states == 1) {
            if (oval == null) {
                oval = new RectF(mStartX - mCircleRadius * 2, (mHeight / 2) - mCircleRadius, mStartX, (mHeight / 2) + mCircleRadius);
            }
            if (currentValue > 0.7) {
                SweepGradient gradient = new SweepGradient(mStartX - mCircleRadius, mHeight / 2, new int[]{getContext().getResources().getColor(R.color.color_16AD40),
                        getContext().getResources().getColor(R.color.color_0016AD40)}, null);
                paint.setShader(gradient);
            }
            Log.i("startAcr", "drawArc:" + startAcr);
            Log.i("startAcr", "currentValue:" + currentValue);
            canvas.drawArc(oval, 0, currentValue * 360, false, paint);
        }
    }

    /**
     * 绘制向右加载圆
     *
     * @param canvas
     */
    private void drawRate(Canvas canvas) {
        // The sweep gradient is centered on the circle and fades from the first color to the
        // second around it; while the whole view rotates, this fading ring reads as a spinner.
        SweepGradient gradient = new SweepGradient(mStartX - mCircleRadius, mHeight / 2, new int[]{getContext().getResources().getColor(R.color.color_16AD40),
                getContext().getResources().getColor(R.color.color_0016AD40)}, null);
        paint.setShader(gradient);
        // oval is built here too, so state 1 can be drawn without a moving phase first.
        if (oval == null) {
            oval = new RectF(mStartX - mCircleRadius * 2, (mHeight / 2) - mCircleRadius, mStartX, (mHeight / 2) + mCircleRadius);
        }
        canvas.drawArc(oval, 0, 360, false, paint);
    }

    /**
     * 绘制logo
     *
     * @param canvas
     */
    private void drawLogo(Canvas canvas) {
        // Setting logoDraw makes moving return early until state 0 is drawn again.
        logoDraw = true;
        canvas.drawBitmap(mLogoBitmap, (mWidth * 0.5f) - (mLogoBitmap.getWidth() * 0.5f), (mHeight / 2) - mLogoBitmap.getHeight() * 0.5f, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        // mStartX is half the width plus the radius, which is the rightmost point of the circle
        // where the line meets the arc.
        mStartX = (0.5f * w) + mCircleRadius;
    }

    /**
     * 手指离开屏幕时
     */
    public void actionRelease() {
        // The state is set before the rotation starts, so the next draw shows the full circle.
        states = 1;
        startRoate();
        invalidate();

    }

    /**
     * 开始旋转
     */
    private void startRoate() {
        // The view rotates about its own center for 500 ms per turn. A repeat count of 20 gives 21
        // runs, about 10.5 s, and fillAfter keeps the final angle.
        rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(500);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setRepeatCount(20);
        rotateAnimation.setInterpolator(getContext(), android.R.anim.linear_interpolator);
        startAnimation(rotateAnimation);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the rotation ends, the indicator switches to the logo.
                reflushFinish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 开始下来刷新
     */
    public void startReFlush() {
        initValue();
        if (states != 0) {
            states = 0;
            startY = 0;
        }
        invalidate();
    }

    /**
     * 初始化参数
     */
    private void initValue() {
        isCancleRote = false;
        isRoate = false;
        startAcr = 0;
        roteValue = 0;
    }

    /**
     * 加载完毕，停止刷新
     */
    public void reflushFinish() {
        isCancleRote = true;
        // rotateAnimation is only created in startRoate, so it may be absent before any release.
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }
        states = 3;
        startY = 0;
        invalidate();
    }

    /**
     * 下拉移动
     *
     * @param dy 手指在y轴滑动位置
     */
    public void moving(int dy) {
        // Only positions below the middle and not past the bottom are used, and mHeight / 2 is
        // integer division. Example: with mHeight 200, dy from 101 to 200 is accepted.
        if (dy <= mHeight / 2 || dy > mHeight) {
            return;
        }
        if (logoDraw) {
            return;
        }
        // A drag that resumes stops a running rotation before the arc is drawn.
        if (rotateAnimation != null && rotateAnimation.hasStarted()) {
            isCancleRote = true;
            rotateAnimation.cancel();
        }
        states = 4;
        // Example: with mHeight 200 and dy 150, core is (50 / 100) * 2 * 3.14 = 3.14 radians. With
        // radius 30, huL is 94.2, so the arc sweeps 180 degrees and the line is 94.2 long.
        core = ((dy - mHeight / 2) / (0.5f * mHeight)) * (2 * PI);
        huL = mCircleRadius * core;
        invalidate();
    }

    public void setBackgroundDrawColor(int backgroundColor) {
        this.mBackgroundColor = backgroundColor;
    }
}
