/*
 * Draws a TextView over a rounded-corner background and an optional border, with settings read
 * from XML attributes. A single rtv_radius value overrides the four per-corner radii. onDraw first
 * clamps the radii to the measured size, then fills the background path and draws the border path.
 * super.onDraw comes last, so the text sits on top. The background colour lives in mPaint from
 * construction on, so changing it later goes through setBackGroundColor.
 */
package com.calsalio.agriculture.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.cyralio.base.R;

/**
 * 自定义圆角文本控件(可以自由切换任意圆角),控件信息有圆角背景以及边缘着色设置
 */
public class RoundTextView extends AppCompatTextView {

    private static final int DEFAULT_RADIUS = 0;              //默认圆角半径(px)

    private int mRadius;                                     //自定义圆角半径

    private int mLeftTopRadius;                              //左上角圆角半径
    private int mRightTopRadius;                             //右上角圆角半径
    private int mRightBottomRadius;                          //右下角圆角半径
    private int mLeftBottomRadius;                           //左下角圆角半径

    private int mBackGroundColor;                            //背景颜色
    private int mStrokenColor;                               //边缘着色颜色

    private int mStrokeWidth;                                //边缘着色宽度

    private Paint mPaint = new Paint();                      //画笔
    private Paint mPaintStroke = new Paint();                //边缘着色画笔

    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        //初始化参数
        initAttrs(context, attrs);

        //控件背景色
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setColor(mBackGroundColor);

        //边缘着色
        mPaintStroke.setAntiAlias(true);
        mPaintStroke.setStyle(Paint.Style.STROKE);
        mPaintStroke.setStrokeWidth(mStrokeWidth);
        mPaintStroke.setColor(mStrokenColor);

    }

    /**
     * 设置背景
     */
    private void drawBg(Canvas canvas) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();


        //建立区域空间路径
        Path path = new Path();
        //控件从左上角开始增加路径
        path.moveTo(mLeftTopRadius, 0);

        //增加右上角圆角区域路径
        path.arcTo(new RectF(width - mRightTopRadius * 2, 0, width, mRightTopRadius * 2), -90, 90, false);

        //增加右下角圆角区域路径
        path.arcTo(new RectF(width - mRightBottomRadius * 2, height - mRightBottomRadius * 2, width, height), 0, 90, false);

        //增加左下角圆角区域路径
        path.arcTo(new RectF(0, height - mLeftBottomRadius * 2, mLeftBottomRadius * 2, height), 90, 90, false);

        //增加左上角圆角区域路径
        path.arcTo(new RectF(0, 0, mLeftTopRadius * 2, mLeftTopRadius * 2), 180, 90, false);

        //路径闭合
        path.close();

        canvas.drawPath(path, mPaint);
    }

    /**
     * 边缘着色
     */
    private void drawStroken(Canvas canvas) {
        // Transparent, the attribute default, is 0, so without a stroke colour no border is drawn.
        if (mStrokenColor != 0) {
            canvas.save();
            //按描边宽度的一半平移坐标
            int trans = (mStrokeWidth + 1) / 2;
            canvas.translate((float) trans, (float) trans);

            //基本方式同背景一样
            int width = getMeasuredWidth() - 2 * trans;
            int height = getMeasuredHeight() - 2 * trans;

            //建立区域空间路径
            Path path = new Path();
            //控件从左上角开始增加路径
            path.moveTo(mLeftTopRadius, 0);

            //增加右上角圆角区域路径
            path.arcTo(new RectF(width - mRightTopRadius * 2, 0, width, mRightTopRadius * 2), -90, 90, false);

            //增加右下角圆角区域路径
            path.arcTo(new RectF(width - mRightBottomRadius * 2, height - mRightBottomRadius * 2, width, height), 0, 90, false);

            //增加左下角圆角区域路径
            path.arcTo(new RectF(0, height - mLeftBottomRadius * 2, mLeftBottomRadius * 2, height), 90, 90, false);

            //增加左上角圆角区域路径
            path.arcTo(new RectF(0, 0, mLeftTopRadius * 2, mLeftTopRadius * 2), 180, 90, false);

            //路径闭合
            path.close();

            // The inset shape is filled again before stroking, so the border encloses background
            // colour; the corner radii are not reduced for the smaller inset size.
            canvas.drawPath(path, mPaint);
            canvas.drawPath(path, mPaintStroke);
            canvas.restore();
        }
    }

    /**
     * 初始化参数
     *
     * @param context 上下文
     * @param attrs   自定义属性
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        // Without attributes, as in the single-argument constructor, every field stays 0: no
        // radius, no border, and a transparent background.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundTextView);


            //获取背景色
            mBackGroundColor = typedArray.getColor(R.styleable.RoundTextView_rtv_bg_color, Color.TRANSPARENT);

            //获取圆角半径
            mRadius = typedArray.getDimensionPixelOffset(R.styleable.RoundTextView_rtv_radius, DEFAULT_RADIUS);
            mLeftTopRadius = typedArray.getDimensionPixelOffset(R.styleable.RoundTextView_rtv_left_top_radius, DEFAULT_RADIUS);
            mRightTopRadius = typedArray.getDimensionPixelOffset(R.styleable.RoundTextView_rtv_right_top_radius, DEFAULT_RADIUS);
            mRightBottomRadius = typedArray.getDimensionPixelOffset(R.styleable.RoundTextView_rtv_right_bottom_radius, DEFAULT_RADIUS);
            mLeftBottomRadius = typedArray.getDimensionPixelOffset(R.styleable.RoundTextView_rtv_left_bottom_radius, DEFAULT_RADIUS);

            //获取边缘着色宽度
            mStrokeWidth = typedArray.getDimensionPixelOffset(R.styleable.RoundTextView_rtv_stroke_width, 0);

            //获取边缘着色颜色
            mStrokenColor = typedArray.getColor(R.styleable.RoundTextView_rtv_stroke_color, Color.TRANSPARENT);

            typedArray.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        //校检数据
        if (mRadius != DEFAULT_RADIUS) {
            // A uniform radius is capped at half the shorter side. Example: 100 by 40 with radius
            // 30 gives 20. The capped value is written back to the fields, so it stays reduced on
            // later draws.
            mRadius = Math.min(Math.min(width, height) / 2, mRadius);
            mLeftTopRadius = mRadius;
            mRightTopRadius = mRadius;
            mRightBottomRadius = mRadius;
            mLeftBottomRadius = mRadius;
        } else {
            // When two corners on one side together exceed that side, both become half of it.
            // Example: height 40 with right radii 30 and 20 sums to 50, so both become 20.
            if (mRightTopRadius + mRightBottomRadius > height) {
                mRightTopRadius = mRightBottomRadius = height / 2;
            }
            if (mLeftTopRadius + mLeftBottomRadius > height) {
                mLeftTopRadius = mLeftBottomRadius = height / 2;
            }
            if (mRightTopRadius + mLeftTopRadius > width) {
                mRightTopRadius = mLeftTopRadius = width / 2;
            }
            if (mRightBottomRadius + mLeftBottomRadius > width) {
                mRightBottomRadius = mLeftBottomRadius = width / 2;
            }
        }

        //背景
        drawBg(canvas);

        //边缘着色
        drawStroken(canvas);

        //绘制文本
        super.onDraw(canvas);

    }


    /**
     * 设置背景颜色
     */
    public void setBackGroundColor(int backGroundColor){
        this.mBackGroundColor = backGroundColor;
        // The paint is updated directly because it is what actually draws the background;
        // invalidate requests a redraw with the new colour.
        mPaint.setColor(backGroundColor);
        invalidate();
    }
}
