/*
 * Draws a circular progress indicator: a thin ring around a filled inner disc, four grey dots at
 * the top, right, bottom and left, and an arc that grows clockwise from the top. setPercent
 * converts a percentage to degrees and stores it in percentAngle, then postInvalidate triggers
 * onDraw. onDraw copies that value into sweepAngle and shows a check bitmap at each quarter the
 * arc has reached. onMeasure loads that bitmap and fixes radius and the center, so it must run
 * before the first draw.
 */
package com.calsalio.newbind.ui.third.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.calsalio.newbind.ui.R;

public class CirclePercentView extends View {

    private int viewWidth;
    private int viewHeight;
    private float radius;
   	/**
   	 * Set to -90 degrees by resetStartAngle, which on the Canvas angle scale points straight up,
   	 * so the arc begins at the top dot.
   	 */
   	private float startAngle;
	private float sweepAngle;
	private float targetAngle;
    private float centerY;
    private float centerX;

    /**
     * Radius in pixels of each grey dot; also the inset between the view edge and the ring, and
     * half the side of each check bitmap box.
     */
    private float dotSize = 20;
    private Bitmap checkBitmap;
    /**
     * Progress in degrees, written by setCurPercent and read by onDraw.
     */
    private float percentAngle;

    public CirclePercentView(Context context) {
        this(context, null);
    }

    public CirclePercentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePercentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        resetStartAngle();
    }

    private void resetStartAngle() {
        startAngle = -90;
    }

    // 取宽度的测量结果作为正方形尺寸
    private void measureSquare(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureDimension(widthMeasureSpec), measureDimension(widthMeasureSpec));
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        viewWidth = viewHeight = Math.min(viewWidth, viewHeight);
    }

    private int measureDimension(int measureSpec) {
        // Falls back to 300 pixels when the spec is UNSPECIFIED and caps at 300 under AT_MOST,
        // e.g. AT_MOST 1000 gives 300 while AT_MOST 200 gives 200.
        int result = 300;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        switch (mode) {
            case MeasureSpec.EXACTLY:
                result = size;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(result, size);
                break;
        }
        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        // The bitmap is decoded again on every measure pass; onDraw needs it to be set before
        // drawing.
        checkBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.sucess_circle);
        if (widthSpecMode == MeasureSpec.EXACTLY) {
            // w / 2 is integer division, so a 401 pixel width gives 200; dotSize is then
            // subtracted to leave room for the dots, so a 400x400 exact size gives radius 180 and
            // center (200, 200).
            radius = w / 2;
            radius = radius - dotSize;
            centerX = w / 2;
            centerY = h / 2;
            viewWidth = w;
            viewHeight = h;
        }
        // Outside EXACTLY, radius is whatever an earlier EXACTLY pass left, or half the size from
        // measureDimension if there was none.
        if (widthSpecMode != MeasureSpec.EXACTLY) {
            if (radius == 0) {
                radius = measureDimension(widthMeasureSpec) / 2f;
            }
            viewWidth = (int) (2 * radius);
            viewHeight = (int) (2 * radius);
            centerX = radius;
            centerY = radius;
        }
        // In the non-EXACTLY branch the view is always a square of side 2 * radius.
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = 20;
        Paint glow = new Paint();

        /**
         * 辉光圆圈
         */
        glow.setAntiAlias(true);
        glow.setColor(getResources().getColor(R.color.circle_bg_color));
        glow.setStyle(Paint.Style.STROKE);
        glow.setStrokeWidth(5);
        // The ring sits dotSize inside radius, so in the 400x400 example it is a circle of radius
        // 160 around (200, 200), and the dots drawn below sit on it.
        canvas.drawCircle(centerX , centerY, (radius - dotSize), glow);

        /**
         * 辉光内圆
         */
        Paint insideGlow = new Paint();
        insideGlow.setAntiAlias(true);
        insideGlow.setColor(getResources().getColor(R.color.circle_in_color));
        canvas.drawCircle(centerX, centerY, (radius - dotSize-5), insideGlow);

        // Copied here so the arc and the quarter checks below use the most recently set progress.
        sweepAngle = percentAngle;
        /**
         * 节点
         */
        Paint dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setColor(getResources().getColor(R.color.circle_bg_color));

        canvas.drawCircle(centerX, centerY - radius + dotSize, dotSize, dotPaint);//上半圆灰色点
        // Left and right dots use fixed offsets from the view edges, not radius; they land on the
        // ring when centerX equals radius plus dotSize, as after an EXACTLY measure (x = 40 and
        // 360 in the 400x400 example).
        canvas.drawCircle(dotSize * 2, centerY, dotSize, dotPaint);//左侧点
        canvas.drawCircle(centerX * 2 - dotSize * 2, centerY, dotSize, dotPaint);//右侧点
        canvas.drawCircle(centerX, centerY + radius - dotSize, dotSize, dotPaint);//下半圆灰色点

        /**
         * 圆圈
         */
        Paint paint1 = new Paint();
        paint1.setColor(getResources().getColor(R.color.circle_arc_color));
        paint1.setAntiAlias(true);
        paint1.setStyle(Paint.Style.STROKE);
        paint1.setStrokeWidth(stroke / 4);
        float margin = dotSize * 2;

        /**
         * 圆弧
         *
         * drawArc左间距 上间距 右间距 下间距 起始角度 扫过角度
         */

        canvas.drawArc(new RectF(margin, margin + centerY - radius - dotSize,
                // 总宽/总高  减右/下边距
                viewWidth - margin, viewHeight - margin - centerY + radius + dotSize), startAngle, sweepAngle, false, paint1);

        /**
         * 切换图片
         */
        int pointLeft = (int) (centerX - dotSize * 2);
        int pointTop = (int) (centerY - radius- dotSize);
        int pointRight = (int) (pointLeft + dotSize * 4);
        int pointBottom = (int) (pointTop + dotSize * 4);
        // Each quarter's icon appears once sweepAngle reaches it: 0 for top, 90 right, 180 bottom,
        // 270 left. At zero progress only the top icon shows, and setPercent(50) gives 180, so
        // top, right and bottom show.
        if (sweepAngle >= 0) {
            canvas.drawBitmap(checkBitmap, null, new Rect(pointLeft, pointTop, pointRight, pointBottom), paint1);
        }

        pointLeft = (int) (centerX * 2 - dotSize * 4);
        pointTop = (int) (centerY - dotSize * 2);
        pointRight = (int) (pointLeft + dotSize * 4);
        pointBottom = (int) (pointTop + dotSize * 4);
        if (sweepAngle >= 90) {
            canvas.drawBitmap(checkBitmap, null, new Rect(pointLeft, pointTop, pointRight, pointBottom), paint1);
        }

        pointLeft = (int) (centerX - dotSize * 2);
        pointTop = (int) (centerY + radius - dotSize * 3);
        pointRight = (int) (pointLeft + dotSize * 4);
        pointBottom = (int) (pointTop + dotSize * 4);
        if (sweepAngle >= 180) {
            canvas.drawBitmap(checkBitmap, null, new Rect(pointLeft, pointTop, pointRight, pointBottom), paint1);
        }

        pointLeft = 0;
        pointTop = (int) (centerY - dotSize * 2);
        pointRight = (int) (pointLeft + dotSize * 4);
        pointBottom = (int) (pointTop + dotSize * 4);
        if (sweepAngle >= 270) {
            canvas.drawBitmap(checkBitmap, null, new Rect(pointLeft, pointTop, pointRight, pointBottom), paint1);
        }

    }

    /**
     * 设置当前的百分比
     */
    private void setCurPercent(float percent) {
        // Both fields take the same degree value; only percentAngle is read by onDraw.
        this.targetAngle = percent;
        this.percentAngle = percent;
        // postInvalidate schedules a redraw and may be called from a thread other than the UI
        // thread.
        postInvalidate();
    }

    /**
     * 设置百分比
     */
    public void setPercent(float percent) {
        // Converts a percentage to degrees, e.g. 25 becomes 90; anything above 100 gives more than
        // 360 and throws, while negative values pass through.
        float angle = (float) (percent * 3.6);
        if (angle > 360) {
            throw new IllegalArgumentException("percent must less than 100!");
        }
        setCurPercent(angle);
    }
}
