/*
 * Shows a horizontal row of equally wide text tabs, one per string given to setData, and reports
 * which tab the user taps. setData stores the list and rebuilds the child TextViews, each tagged
 * with its position. A tap reads that tag back into selectedIndex and forwards it to the listener.
 * Subclasses restyle tabs through the protected helpers, which address children by the same
 * positions, so those helpers only work once tabs are built.
 */
package com.calsalio.ui.sdk;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class BaseTabBar extends LinearLayout implements View.OnClickListener {
    private int tabTextSize;
    /**
     * Serves as both the fallback size and a marker: a size equal to it is applied in scaled-pixel
     * units, and any other size is applied in raw pixels.
     */
    private final int defaultTextSize = 20;
    private Context context;
    protected List<String> titles;
    protected int selectedIndex = 0;
    private OnTabItemClickListener itemClickListener;

    public BaseTabBar(Context context) {
        this(context, null);
        this.context = context;
    }

    public BaseTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttributes(context, attrs);
    }

    /**
     * 创建所有的导航条目
     */
    private void buildTabs() {
        // Old tabs are cleared first, so a null or empty list leaves the bar empty instead of
        // showing stale items.
        this.removeAllViews();
        if (titles == null || titles.size() == 0) {
            return;
        }
        // One params object is shared by every tab; width 0 with weight 1 splits the bar evenly,
        // so three titles each take a third.
        LayoutParams params = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        for (int i = 0; i < titles.size(); i++) {
            TextView item = new TextView(context);
            item.setGravity(Gravity.CENTER);
            // For example, an attribute of 14dp on a 2x screen resolves to 28 and is set as 28px,
            // while the unset default of 20 is set as 20sp.
            if (tabTextSize != defaultTextSize) {
                item.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
            } else {
                item.setTextSize(defaultTextSize);
            }
            item.setLayoutParams(params);
            item.setText(titles.get(i));
            item.setSingleLine(true);
            item.setTag(i);
            item.setPadding(0, 8, 0, 8);
            item.setTextColor(context.getResources().getColor(R.color.color29));//默认颜色
            item.setOnClickListener(this);
            addView(item, i, params);
        }
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        tabTextSize = defaultTextSize;
        if (null != attrs) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TabBar);
            // The dimension is converted to whole pixels, with a fallback of 20 when the attribute
            // is absent.
            tabTextSize = ta.getDimensionPixelOffset(R.styleable.TabBar_tab_text_size, 20);
            ta.recycle();
        }
        this.setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * 数据刷新完毕
     *
     * @param titles
     */
    protected void onTitlesChanged(List<String> titles) {
        // Called by setData after the list is stored; an override can style the freshly built tabs
        // here.
        buildTabs();
    }

    /**
     * tab被点击
     *
     * @param v
     */
    protected void onTabClick(View v) {
        // The cast relies on the Integer tag set in buildTabs, so only this bar's tab views should
        // reach here.
        selectedIndex = (int) v.getTag();
        if (itemClickListener != null) {
            itemClickListener.onItemClick(selectedIndex);
        }
    }

    /**
     * 设置tab背景色
     *
     * @param selectedResId
     * @param tabIndex
     */
    protected void setTabBackground(int selectedResId, int tabIndex) {
        // tabIndex must lie between 0 and the tab count minus one, or getChildAt yields no view
        // and the next call fails.
        View tabItem = getChildAt(tabIndex);
        tabItem.setBackgroundResource(selectedResId);
    }

    /**
     * 开关tab选中效果
     *
     * @param selected
     * @param tabIndex
     */
    protected void setTabSelected(boolean selected, int tabIndex) {
        View tabItem = getChildAt(tabIndex);
        tabItem.setSelected(selected);
    }

    /**
     * 设置tab字体色
     *
     * @param textColor
     * @param tabIndex
     */
    protected void setTabTextColor(int textColor, int tabIndex) {
        TextView tabItem = (TextView) getChildAt(tabIndex);
        tabItem.setTextColor(textColor);
    }

    public List<String> getTitles() {
        return titles;
    }

    @Override
    public void onClick(View v) {
        this.onTabClick(v);
    }

    public void setData(List<String> titles) {
        this.titles = titles;
        buildTabs();
        onTitlesChanged(titles);
    }

    /**
     * 顶部Tab条目点击事件
     */
    public interface OnTabItemClickListener {
        void onItemClick(int index);
    }

    public void setOnTabBarItemClick(OnTabItemClickListener listener) {
        itemClickListener = listener;
    }
}
