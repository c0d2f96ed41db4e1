/*
 * Pager that keeps an attached indicator in step. updateIndicator pushes the current item and the
 * adapter's page count when a page is selected, when the adapter is set and when an indicator is
 * attached, so either can be set first. When its height is not exact, it lets ViewPager create its
 * pages, measures each child at its natural height, and then measures itself exactly at the
 * tallest child plus padding.
 */
package com.calsalio.share.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * 分享平台分页容器：a ViewPager whose height follows its tallest page (unless a fixed height is
 * set) and which drives a CircleFlowIndicator.
 */
public class ViewFlow extends ViewPager {
    private CircleFlowIndicator mIndicator;

    public ViewFlow(Context context) {
        super(context);
        init();
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator();
            }
        });
    }

    public void setFlowIndicator(CircleFlowIndicator indicator) {
        this.mIndicator = indicator;
        updateIndicator();
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        updateIndicator();
    }

    private void updateIndicator() {
        // Pages can change before an indicator is attached; nothing is pushed until one is set.
        if (mIndicator == null) {
            return;
        }
        PagerAdapter adapter = getAdapter();
        // A missing adapter reports zero pages, which leaves the indicator with no dots.
        mIndicator.setCurrent(getCurrentItem(), adapter == null ? 0 : adapter.getCount());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec); // ViewPager adds its pages while measuring
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Children get the pager's inner width, exact unless the parent left the width
            // unspecified; the max keeps padding from driving it below zero.
            int childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(width - getPaddingLeft() - getPaddingRight(), 0),
                    MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.EXACTLY);
            int tallest = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // An UNSPECIFIED height lets each page report its natural size. Pages of 200 and
                // 320 px with 8 px of top and bottom padding give a pager 336 px tall. Only pages
                // the pager currently holds as children count.
                child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                tallest = Math.max(tallest, child.getMeasuredHeight());
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(tallest + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
        }
        // This second pass lays the pages out at the fixed height; an exact height from the parent
        // goes straight here.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
