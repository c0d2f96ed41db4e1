/*
 * Feeds a grid with one tile per CommonShareItemModel from a list it holds by reference. getView
 * reuses a recycled CommonShareView when the grid offers one, otherwise it builds a new one. It
 * then binds the item's drawable, title and click listener. A null list shows an empty grid.
 */
package com.calsalio.share.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calsalio.share.model.CommonShareItemModel;
import com.calsalio.share.widget.CommonShareView;

import java.util.List;

/**
 * 一页分享平台图标：each item is a CommonShareView (icon + name) that runs the item's click.
 */
public class CommonShareGridViewAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<CommonShareItemModel> mItems;

    public CommonShareGridViewAdapter(Context context, List<CommonShareItemModel> items) {
        this.mContext = context;
        this.mItems = items;
    }

    @Override
    public int getCount() {
        // A null list counts as zero tiles, so the grid never asks getItem for a position.
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public CommonShareItemModel getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reusing convertView keeps scrolling from creating new tiles; a recycled view of any
        // other type is replaced.
        CommonShareView view = convertView instanceof CommonShareView
                ? (CommonShareView) convertView : new CommonShareView(mContext);
        final CommonShareItemModel item = getItem(position);
        view.setShareDrawable(item.getmShareDrawable());
        view.setShareText(item.getmShareTitle());
        view.setOnClickListener(item.getOnClick());
        // setOnClickListener makes a view clickable even when the listener is null, so this line
        // turns clickability back off for items without a listener.
        view.setClickable(item.getOnClick() != null);
        return view;
    }
}
