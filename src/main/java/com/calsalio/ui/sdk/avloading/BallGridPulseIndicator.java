package com.calsalio.ui.sdk.avloading;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 网格跳动矩阵动画
 */
public class BallGridPulseIndicator extends Indicator {

    public final static float INITIAL_SCALE = 1.0f;
    public static final int ANIMATION_DURATION = 500;//ms

    private int currentIndex = 0;
    private ArrayList<CirclePoint> circles;
    private int radius = 15;
    private int spacing = 21;
    int[] colors;
    float[] scales;

    public BallGridPulseIndicator() {
        circles = new ArrayList<>(4); //初始化网格位置的集合
        colors = new int[]{highlightColor, highlightColor, highlightColor, highlightColor}; //初始均为highlightColor色值
        scales = new float[]{INITIAL_SCALE, INITIAL_SCALE, INITIAL_SCALE, INITIAL_SCALE}; //缩放的比例集合
    }


    /**
     * 初始化网格的位置，只计算一次
     */
    private void initCircles() {
        // Positions depend on getWidth() at the first draw and are never recomputed afterwards, so
        // a later size change leaves the grid where it was first placed.
        if (!circles.isEmpty()) {
            return;
        }
        float renderRadius = radius;
        // Centers a 2x2 block on the canvas, with getWidth() taken as the side length. For example,
        // with getWidth() = 100, radius 15 and spacing 21 (spacing / 2 truncates to 10), startX =
        // 50 - 25 = 25, so the centers sit at 25 and 25 + 30 + 21 = 76.
        float startX = (getWidth() / 2) - (renderRadius + spacing / 2);
        float startY = (getWidth() / 2) - (renderRadius + spacing / 2);
        for (int i = 0; i < 2; i++) { //先画上面两个矩阵
            float cx = startX + renderRadius * 2 * i + spacing * i;
            CirclePoint circlePoint = new CirclePoint(cx, startY);
            circles.add(circlePoint);
        }
        // The bottom row runs right to left, so list order goes clockwise (top-left, top-right,
        // bottom-right, bottom-left) and the highlight in draw() walks around the square.
        for (int i = 1; i >= 0; i--) { //再画下面两个矩阵
            float cx = startX + renderRadius * 2 * i + spacing * i;
            CirclePoint circlePoint = new CirclePoint(cx, startY + renderRadius * 2 + spacing);
            circles.add(circlePoint);
        }
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        initCircles();
        int nextIndex = currentIndex + 1;
        // Wraps to 0 so that when the fourth circle is current, the first circle is the second
        // highlighted one.
        if (nextIndex > 3) { //走完第四个后，第一个也是处于放大效果的
            nextIndex = 0;
        }
        Iterator<CirclePoint> iterator = circles.iterator();
        // Assumes initCircles left exactly four points; with fewer, iterator.next() would throw.
        for (int i = 0; i < 4; i++) {
            canvas.save();
            CirclePoint point = iterator.next();
            canvas.translate(point.getX(), point.getY()); //将画布平移到网格中心
            // Slot 0 of colors and scales always belongs to the current circle and slot 1 to the
            // next one, so the highlight moves by index alone and the arrays never shift.
            if (i == currentIndex) { //检查是否在处于当前效果中，是就需要放大处理，并且设置为原色
                paint.setColor(colors[0]);
                canvas.scale(scales[0], scales[0]);
            } else if (i == nextIndex) {//当前效果的下一个网格同样放大处理
                paint.setColor(colors[1]);
                canvas.scale(scales[1], scales[1]);
            } else {
                paint.setColor(normalColor); //其余都处于灰色，且不放大
            }
            canvas.drawCircle(0, 0, radius, paint);
            // The restore pairs with the save above so each circle's translate and scale does not
            // build up on the next one.
            canvas.restore();
        }
    }

    @Override
    public ArrayList<ValueAnimator> onCreateAnimators() {
        ArrayList<ValueAnimator> animators = new ArrayList<>();

        //四个网格分别需要放大的动画(两个)
        ValueAnimator scaleAnim = ValueAnimator.ofFloat(1.5f, 1f);
        scaleAnim.setDuration(ANIMATION_DURATION);
        scaleAnim.setRepeatCount(-1);
        scaleAnim.setStartDelay(0);
        addUpdateListener(scaleAnim, new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scales[0] = (float) animation.getAnimatedValue();
                postInvalidate();
            }
        });

        ValueAnimator scaleAnim2 = ValueAnimator.ofFloat(1f, 1.5f);
        scaleAnim2.setDuration(ANIMATION_DURATION);
        scaleAnim2.setRepeatCount(-1);
        scaleAnim2.setStartDelay(0);
        addUpdateListener(scaleAnim2, new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scales[1] = (float) animation.getAnimatedValue();
                postInvalidate();
            }

        });
        //每次重复时切换到下一个网格
        scaleAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            // Only scaleAnim moves the index. The other three animators have the same duration and
            // no start delay, so they stay in step with it.
            @Override
            public void onAnimationRepeat(Animator animation) {
                //处于放大的节点依次移到下一个网格
                currentIndex++;
                if (currentIndex > 3) {
                    currentIndex = 0;
                }
            }
        });

        //当前网格的颜色渐变动画
        float leftFrom = (float) (Color.red(highlightColor) * 1.0 / Color.red(normalColor));
        ValueAnimator colorAnim = ValueAnimator.ofFloat(leftFrom, 1f);//由highlightColor色到normalColor色
        colorAnim.setDuration(ANIMATION_DURATION);
        colorAnim.setRepeatCount(-1);
        colorAnim.setStartDelay(0);
        addUpdateListener(colorAnim, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float rate = (Float) animation.getAnimatedValue();
                // At rate = leftFrom, gray equals roughly Color.red(highlightColor). At rate 1 it
                // equals Color.red(normalColor), so the current circle fades from highlightColor's
                // gray to normalColor's gray. Only the red channel is read, so highlightColor and
                // normalColor count as grays.
                int gray = (int) (rate * Color.red(normalColor)); //原始色值的比例颜色
                colors[0] = Color.argb(0xff, gray, gray, gray);
                postInvalidate();
            }
        });

        //下一个网格的颜色渐变动画
        float rightTo = (float) (Color.red(highlightColor) * 1.0 / Color.red(normalColor));
        // This runs the reverse of colorAnim, so the next circle fades from normalColor's gray
        // back toward highlightColor's.
        ValueAnimator colorAnim2 = ValueAnimator.ofFloat(1.0f, rightTo);//由normalColor色到highlightColor色
        colorAnim2.setDuration(ANIMATION_DURATION);
        colorAnim2.setRepeatCount(-1);
        colorAnim2.setStartDelay(0);
        addUpdateListener(colorAnim2, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float rate = (Float) animation.getAnimatedValue();
                int gray = (int) (rate * Color.red(normalColor)); //原始色值的比例颜色
                colors[1] = Color.argb(0xff, gray, gray, gray);
                postInvalidate();
            }
        });

        // All four animators repeat forever (repeat count -1) and each update calls
        // postInvalidate().
        animators.add(scaleAnim2);
        animators.add(scaleAnim);
        animators.add(colorAnim);
        animators.add(colorAnim2);
        return animators;
    }


    /**
     * Grid center in canvas coordinates. It is set only once in initCircles.
     */
    class CirclePoint {
        float x;
        float y;

        public CirclePoint(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public void setXY(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public void setX(float x) {
            this.x = x;
        }

        public void setY(float y) {
            this.y = y;
        }
    }
}
