/*
 * ListView that measures itself at the full height of all its rows, so it can sit inside a
 * scrolling parent.
 */
package com.calsalio.hetsettingsdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 重写listView，嵌套在ScrollView中时按全部内容高度测量
 */
public class ListViewForScrollView extends ListView {
    public ListViewForScrollView(Context context) {
        super(context);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is shifted right by 2 because MeasureSpec keeps the mode in the top two bits.
        // AT_MOST with 536870911 lets ListView sum every row's height.
        int measureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, measureSpec);
    }


    public ListViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewForScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
