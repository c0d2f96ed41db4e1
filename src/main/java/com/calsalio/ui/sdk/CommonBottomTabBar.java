/*
 * Builds a bottom tab bar at run time from a list of TabBarItem objects. The constructor inflates
 * a frame that holds a divider line and a row, and reads colours from attributes with fallbacks.
 * setTabBarItems clears the old tabs and inflates one equal-width tab per item, tagging each with
 * its index. Clicks and setCurrentItem both go through selectTab, which marks the tab whose tag
 * matches, recolours the backgrounds and calls the listener. Item data is read only while
 * building, so later changes to an item appear only after setTabBarItems is called again.
 */
package com.calsalio.ui.sdk;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommonBottomTabBar extends FrameLayout implements View.OnClickListener {

    private ColorStateList itemBackgroundColor;
    private ColorStateList itemTextColor;

    private final int whiteColor = 0xffffffff;
    private final int blackColor = 0xff000000;
    private final int defaultLineColor=0x33C6C6C6;


    private Context context;

    private View rootView;
    private LayoutInflater inflater;
    private View line_View;
    private LinearLayout contentLayout;

    private List<TabBarItem> mTabBarItemList;

    private int currentIndex;

    public CommonBottomTabBar(Context context) {
        this(context, null);
    }

    public CommonBottomTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.common_tab_bar, null, false);
        addView(rootView);
        line_View = rootView.findViewById(R.id.common_tab_bar_line);
        contentLayout = rootView.findViewById(R.id.common_tab_bar_content);

        // Created on the constructor path because setTabBarItems clears this list and needs it to
        // be non-null.
        tabViews=new ArrayList<>();

        // Stays 0, which is fully transparent, when no attributes are passed; defaultLineColor
        // applies only when attributes exist but leave out the line colour.
        int lineViewColor = 0;
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.common_bottom_tab);
            itemBackgroundColor = array.getColorStateList(R.styleable.common_bottom_tab_tab_view_backgroundcolor);
            itemTextColor = array.getColorStateList(R.styleable.common_bottom_tab_tab_text_color);
            lineViewColor = array.getColor(R.styleable.common_bottom_tab_tab_lineview_color, defaultLineColor);
            array.recycle();
        }
        // Missing colours fall back to single-colour lists, so selected and unselected tabs then
        // look the same: black text on white.
        if (itemTextColor == null) {
            itemTextColor = ColorStateList.valueOf(blackColor);
        }
        if (itemBackgroundColor == null) {
            itemBackgroundColor = ColorStateList.valueOf(whiteColor);
        }
        setLineViewColor(lineViewColor);
    }

    private List<View> tabViews;

    /**
     * 动态创建children并add到contentLayout，
     */
    private void buildTabs() {
        contentLayout.removeAllViews();


        // A null or empty list leaves the row empty; no tab gets selected, so the listener is not
        // called.
        if (mTabBarItemList == null || mTabBarItemList.size() == 0) {
            return;
        }
        TabBarItem tabBarItem;
        View tabFrameLayout;
        ImageView item_imageview;
        TextView item_textview;
        TextView item_countview;
        LinearLayout.LayoutParams params;

        // One params object is shared by all tabs; a width of 0 with weight 1 splits the row
        // equally, e.g. four tabs each get a quarter.
        params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);

        for (int i = 0; i < mTabBarItemList.size(); i++) {
            tabBarItem = mTabBarItemList.get(i);
            tabFrameLayout = inflater.inflate(R.layout.common_tab_bar_item, null);
            item_imageview = tabFrameLayout.findViewById(R.id.common_tab_bar_item_image);
            item_textview = tabFrameLayout.findViewById(R.id.common_tab_bar_item_text);
            item_countview = tabFrameLayout.findViewById(R.id.common_tab_bar_item_count);

            item_imageview.setImageResource(tabBarItem.getImageRes());
            item_textview.setText(tabBarItem.getItemTitle());
            tabFrameLayout.setLayoutParams(params);
            // The tag holds the position as a boxed Integer, which onClick and selectTab unbox to
            // find the tab.
            tabFrameLayout.setTag(i);
            tabFrameLayout.setOnClickListener(this);
            item_textview.setTextColor(itemTextColor);

            // The badge shows only when counting is on and the count is positive; a count of 0 or
            // below hides it even when counting is on.
            if (tabBarItem.isShowCount) {
                if (tabBarItem.getCount() <= 0) {
                    if (item_countview.getVisibility() != View.GONE) {
                        item_countview.setVisibility(View.GONE);
                    }
                } else {
                    item_countview.setText(tabBarItem.getCount() + "");
                    if (item_countview.getVisibility() != View.VISIBLE) {
                        item_countview.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (item_countview.getVisibility() != View.GONE) {
                    item_countview.setVisibility(View.GONE);
                }
            }

            contentLayout.addView(tabFrameLayout, i);


            // buildTabs does not clear tabViews itself; setTabBarItems clears it first, and
            // without that step stale tabs would stay in the list.
            tabViews.add(tabFrameLayout);
        }
        currentIndex = 0;
        // Each build selects the first tab, so a listener set before setTabBarItems is called with
        // index 0.
        selectTab(0);  // 默认选中第一个
    }


    private void selectTab(int index) {
        this.currentIndex = index;
        ImageView item_imageView;
        TextView item_textview;
        for (View tabView : tabViews) {
            item_imageView = tabView.findViewById(R.id.common_tab_bar_item_image);
            item_textview = tabView.findViewById(R.id.common_tab_bar_item_text);
            // Tabs are matched by tag, not by list position; an out-of-range index leaves every
            // tab unselected, yet currentIndex and the callback still receive that index.
            if (((int) tabView.getTag()) == index) {
                item_imageView.setSelected(true);
                item_textview.setSelected(true);
                tabView.setSelected(true);
                // Background is read after setSelected so the drawable state includes selected;
                // itemBackgroundColor falls back to plain white when attrs do not set it.
                tabView.setBackgroundColor(itemBackgroundColor.getColorForState(tabView.getDrawableState(), itemBackgroundColor.getDefaultColor()));
            } else {
                item_imageView.setSelected(false);
                item_textview.setSelected(false);
                tabView.setSelected(false);
                // Unselected tabs take the list's default colour without a state lookup.
                tabView.setBackgroundColor(itemBackgroundColor.getDefaultColor());
            }
        }

        // The listener fires on every selection, including calls from setCurrentItem and repeat
        // taps on the tab that is already selected.
        if (onTabBarItemClickListener != null) {
            onTabBarItemClickListener.onTabItemClick(this, currentIndex);
        }
    }


    public void setTabBarItems(List<TabBarItem> tabBarItemList) {
        mTabBarItemList = tabBarItemList;
        // Clearing before the rebuild keeps tabViews in step with the views in the row.
        tabViews.clear();
        buildTabs();
    }

    public List<TabBarItem> getmTabBarItemList() {
        return mTabBarItemList;
    }

    @Override
    public void onClick(View v) {
        selectTab((int) v.getTag());
    }

    /**
     * 设置当前选中的tab，并回调点击监听
     *
     * @param index 从0开始
     */
    public void setCurrentItem(int index) {
        selectTab(index);
    }


    /**
     * 设置线条颜色
     * @param color
     */
    public void setLineViewColor(int color) {
        line_View.setBackgroundColor(color);
    }

    /**
     * 设置顶部线条是否可见
     * @param visiable
     */
    public void setLineViewVisiable(int visiable) {
        // Expects a View visibility constant such as View.VISIBLE or View.GONE.
        line_View.setVisibility(visiable);
    }


    private OnTabBarItemClickListener onTabBarItemClickListener;
    /**
     * 底部tab点击事件
     */
    public interface OnTabBarItemClickListener {
        /**
         * callback  when tabbar item click
         *
         * @param bottomTabBar the tab bar
         * @param index        index of item
         */
        void onTabItemClick(CommonBottomTabBar bottomTabBar, int index);
    }

    public void setOnTabBarItemClick(OnTabBarItemClickListener onTabBarItemClickListener) {
        this.onTabBarItemClickListener = onTabBarItemClickListener;
    }


    /**
     * Holds the data for one tab: icon resource, title, badge count and whether the badge is used.
     */
    public static class TabBarItem implements Serializable {
        private int imageRes;
        private String itemTitle;
        private int count;
        private boolean isShowCount;

        public int getCount() {
            return count;
        }

        public int getImageRes() {
            return imageRes;
        }

        public String getItemTitle() {
            return itemTitle;
        }

        public boolean isShowCount() {
            return isShowCount;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setImageRes(int imageRes) {
            this.imageRes = imageRes;
        }

        public void setItemTitle(String itemTitle) {
            this.itemTitle = itemTitle;
        }

        public void setShowCount(boolean showCount) {
            isShowCount = showCount;
        }

        public TabBarItem() {
        }

        public TabBarItem(int imageRes, String itemTitle, int count, boolean isShowCount) {
            this.imageRes = imageRes;
            this.itemTitle = itemTitle;
            this.count = count;
            this.isShowCount = isShowCount;
        }
    }

}
