/*
 * Draws page dots for a ViewPager. setUpViewPager reads the page count and current page once and
 * listens for page selection, which only moves the highlight and redraws. onMeasure sizes the view
 * to fit all dots plus padding, and onDraw centres the row in the view and draws nothing for fewer
 * than two pages.
 */
package com.calsalio.ui.sdk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Row of dots under a ViewPager: one dot per page, the current page's dot highlighted.
 */
public class ViewPagerIndicator extends View {

    /**
     * The selected dot is opaque white; the others are white at about half alpha.
     */
    private static final int SELECTED_COLOR = 0xFFFFFFFF;
    private static final int NORMAL_COLOR = 0x80FFFFFF;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius;
    private float spacing;
    private int count;
    private int current;
    private ViewPager viewPager;

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            setCurrent(position);
        }
    };

    public ViewPagerIndicator(Context context) {
        super(context);
        init();
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        radius = 3 * density;
        // At density 2 this gives a radius of 6 px and a gap of 16 px.
        spacing = 8 * density;
    }

    /**
     * Follows the pager: as many dots as its adapter has pages, the selected one highlighted.
     */
    public void setUpViewPager(ViewPager pager) {
        if (viewPager != null) {
            // Detaches from the previous pager so its page changes no longer move these dots.
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        viewPager = pager;
        if (pager == null) {
            count = 0;
            current = 0;
        } else {
            PagerAdapter adapter = pager.getAdapter();
            // The count is read only here, so call this again if the adapter's page count changes
            // later; a pager without an adapter gives zero dots.
            count = adapter == null ? 0 : adapter.getCount();
            current = pager.getCurrentItem();
            pager.addOnPageChangeListener(pageChangeListener);
        }
        requestLayout();
        invalidate();
    }

    public int getCount() {
        return count;
    }

    public int getCurrent() {
        return current;
    }

    private void setCurrent(int position) {
        current = position;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With 3 dots, radius 6 and spacing 16, the width is 3*12 + 2*16 = 68 px plus horizontal
        // padding; resolveSize lets an exact or smaller parent spec override it.
        int w = (int) (count * 2 * radius + Math.max(0, count - 1) * spacing) + getPaddingLeft() + getPaddingRight();
        int h = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count <= 1) {
            return;
        }
        float total = count * 2 * radius + (count - 1) * spacing;
        // Centres the row and adds one radius to reach the first dot's centre: width 100 and total
        // 68 give x = 22, then 50 and 78.
        float x = (getWidth() - total) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? SELECTED_COLOR : NORMAL_COLOR);
            canvas.drawCircle(x, y, radius, paint);
            x += 2 * radius + spacing;
        }
    }
}
