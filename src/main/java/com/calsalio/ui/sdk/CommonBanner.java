/*
 * Wraps a ViewPager and its indicator, both inflated from one layout inside this frame. setAdapter
 * gives the adapter to the pager and links the indicator to it, and the indicator can be shown or
 * hidden on its own.
 */
package com.calsalio.ui.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * description：对ViewPager和指示器ViewPagerIndicator的封装 <br>
 */

public class CommonBanner extends FrameLayout {

    private ViewPager viewPager;
    private ViewPagerIndicator indicator;
    private View contentView;
    private Context context;

    public CommonBanner(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public CommonBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public CommonBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // Because no parent is passed, the layout root's own layout attributes are not applied;
        // addView then gives it the frame's default parameters.
        contentView = LayoutInflater.from(context).inflate(R.layout.common_banner, null, false);
        addView(contentView);

        viewPager = contentView.findViewById(R.id.common_banner_viewpager);
        indicator = contentView.findViewById(R.id.common_banner_indicator);
    }

    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        // With a null adapter the indicator is not linked again.
        if (adapter != null) {
            indicator.setUpViewPager(viewPager);
        }
    }

    public void setViewPagerIndicatorv(boolean visibility) {
        indicator.setVisibility(visibility ? VISIBLE : GONE);
    }
}
