/*
 * Splits a flat list of share targets into ViewPager pages. getCount rounds up to whole pages of
 * 8. instantiateItem builds each page as a vertical LinearLayout of horizontal rows with 4
 * equal-weight cells, taking each cell view from a CommonShareGridViewAdapter over that page's
 * slice. Because getItemPosition always answers POSITION_NONE, a data change makes the pager drop
 * and rebuild every page.
 */
package com.calsalio.share.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.calsalio.share.model.CommonShareItemModel;

import java.util.List;

/**
 * 分享面板分页适配器：pages of up to 8 platforms, two rows of 4, each item view made by
 * CommonShareGridViewAdapter. The list is read live, so notifyDataSetChanged after adding items
 * rebuilds the pages.
 */
public class CommoShareViewAdapter extends PagerAdapter {
    public static final int PAGE_ITEM_COUNT = 8;
    public static final int COLUMNS = 4;

    private final Context mContext;
    /**
     * The caller's list is kept by reference, not copied.
     */
    private final List<CommonShareItemModel> mItems;

    public CommoShareViewAdapter(Context context, List<CommonShareItemModel> items) {
        this.mContext = context;
        this.mItems = items;
    }

    @Override
    public int getCount() {
        int size = mItems == null ? 0 : mItems.size();
        // Ceiling division: for example, 9 items give 2 pages and 8 give 1; a null or empty list
        // gives 0.
        return (size + PAGE_ITEM_COUNT - 1) / PAGE_ITEM_COUNT;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Pages are rebuilt whenever the data changes.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        int from = position * PAGE_ITEM_COUNT;
        // The last page holds the remainder; for example, with 10 items page 1 covers indices 8 to
        // 10.
        int to = Math.min(from + PAGE_ITEM_COUNT, mItems.size());
        // subList is a view over mItems, not a copy.
        CommonShareGridViewAdapter gridAdapter = new CommonShareGridViewAdapter(mContext, mItems.subList(from, to));

        LinearLayout page = new LinearLayout(mContext);
        page.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = null;
        for (int i = 0; i < gridAdapter.getCount(); i++) {
            // A new row starts every 4 items, so 6 items give rows of 4 and 2; the short row keeps
            // a weight sum of 4, so its cells stay at quarter width.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(mContext);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setWeightSum(COLUMNS);
                page.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // No convertView is passed, so the grid adapter has no view to reuse.
            View item = gridAdapter.getView(i, null, row);
            // Width 0 with weight 1 gives each cell an equal share of the row.
            row.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The page view itself is the key object, matching the identity check in isViewFromObject.
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the page view added in instantiateItem.
        container.removeView((View) object);
    }
}
