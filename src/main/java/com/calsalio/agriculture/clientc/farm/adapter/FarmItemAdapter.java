/*
 * Binds each FarmItemBean to one tile, showing its icon through a Fresco SimpleDraweeView and its
 * name as text.
 */
package com.calsalio.agriculture.clientc.farm.adapter;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.agriculture.clientc.R;
import com.calsalio.agriculture.clientc.farming.bean.FarmItemBean;
import com.calsalio.recyclerview.recycler.BaseRecyclerAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;

/**
 * Tiles of the C farming tab (FarmingFragment): icon from a local drawable, name below it.
 */
public class FarmItemAdapter extends BaseRecyclerAdapter<FarmItemBean> {
    public FarmItemAdapter(Context context) {
        // Every row uses the same tile layout, which is passed to the base adapter here.
        super(context, R.layout.farm_item_layout);
    }

    @Override
    protected void HelperBindData(RecyclerViewHolder viewHolder, int position, FarmItemBean item) {
        ((SimpleDraweeView) viewHolder.getView(R.id.farming_item_icon))
                .setImageURI(Uri.parse("res://" + mContext.getPackageName() + "/" + item.getIconRes()));
        viewHolder.setText(R.id.farming_item_name, item.getName());
    }
}
