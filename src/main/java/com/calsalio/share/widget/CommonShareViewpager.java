/*
 * Makes a ViewPager's height follow its tallest page instead of the height its parent offers.
 * onMeasure measures once so pages exist, then measures each child with no height limit. It then
 * measures again with the largest child height as an exact size.
 */
package com.calsalio.share.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 描述：用于展示分享分页的viewpager
 */
public class CommonShareViewpager extends ViewPager{
    public CommonShareViewpager(Context context) {
        super(context);
    }

    public CommonShareViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度按内容自适应: the first pass adds the pages, then the pager takes the tallest one's height
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // UNSPECIFIED lets each page report its full natural height; with no children the
            // height stays 0.
            child.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height = Math.max(height, child.getMeasuredHeight());
        }
        // EXACTLY pins the pager to the tallest page, overriding the parent's original height
        // spec.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    }
}
