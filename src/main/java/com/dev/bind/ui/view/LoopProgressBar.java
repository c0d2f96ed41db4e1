/*
 * Draws a row of horizontal dashes near the top of the view that shift right by 10 px on each
 * onDraw call, forming a looping progress bar. The constructor reads colors and dash sizes from
 * layout attributes and builds the shared Paint; onDraw applies a gradient shader, advances
 * scrollOffset and draws dashes on both sides of it. The offset moves only when the view is
 * redrawn.
 */
package com.dev.bind.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.dev.bind.ui.R;
import com.dev.bind.ui.util.Util;

public class LoopProgressBar extends View {

    private int lineColor;//线条颜色
    private int startColor;//渐变开始颜色
    private int endColor;//渐变结束颜色
    private float space; //距离
    private float lineWidth; //大小

    /**
     * Pixel shift of the dash pattern, kept between draws and advanced once per onDraw.
     */
    private int scrollOffset;

    private Paint paint;

    int[] gradientColors;
    private Context context;

    public LoopProgressBar(Context context){
        this(context,null);
        this.context = context;
    }

    public LoopProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public LoopProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LoopProgressBar);
        if (ta != null) {
            lineColor = ta.getColor(R.styleable.LoopProgressBar_lineColor, 0xFF00FF00);
            startColor = ta.getColor(R.styleable.LoopProgressBar_startColor, 0xFFFFFFFF);
            endColor = ta.getColor(R.styleable.LoopProgressBar_endColor, 0xFF888888);
            // Default gap 0 and default dash length 50 dp, so without attributes the dashes touch
            // end to end.
            space = ta.getDimension(R.styleable.LoopProgressBar_space, Util.dp2px(context,0));
            lineWidth = ta.getDimension(R.styleable.LoopProgressBar_lineWidth,Util.dp2px(context,50));
        }
        if (ta != null) {
            ta.recycle();
        }

        paint = new Paint();
        paint.setColor(lineColor);
        //设置笔刷的大小
        paint.setStrokeWidth(10);
        //设置抗锯齿
        paint.setAntiAlias(true);
        gradientColors = new int[]{startColor, endColor};
    }

    private void rotateColors(int[] colors) {
        final int end = colors[colors.length - 1];
        for (int i = colors.length - 1; i > 0; i--) {
            colors[i] = colors[i - 1];
        }
        colors[0] = end;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The gradient runs along x from 50 to 400 px: startColor at 50, endColor reached at 50 +
        // 0.9 * 350 = 365, and CLAMP holds those colors outside that span.
        Shader mShader = new LinearGradient(50, 50, 400,50,gradientColors,new float[]{0,0.9f}, Shader.TileMode.CLAMP);
        paint.setShader(mShader);
        //绘制虚线段
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // The reset point is the first multiple of the period (lineWidth + space) beyond width, so
        // going back to 0 keeps the dashes in phase; e.g. width 1080 and period 150 give 1080 +
        // 150 - 30 = 1200.
        if(scrollOffset >= width + lineWidth + space - (width%(lineWidth+space))){
            scrollOffset = 0;
        } else {
            scrollOffset +=10;
        }

        //绘制需要复制的线条
        for (float startX = scrollOffset; startX < width; startX += lineWidth + space) {
            canvas.drawLine(startX, 5, startX + lineWidth, 5, paint);
        }

        //绘制超出的线条, 一般值也就一个
        float startX = scrollOffset - space - lineWidth;
        // Fills the gap left of scrollOffset, stepping back one period at a time until a dash
        // would end left of x = 0.
        while (startX >= -lineWidth) {
            canvas.drawLine(startX, 5, startX + lineWidth, 5, paint);
            startX -= lineWidth + space;
        }
    }
}
