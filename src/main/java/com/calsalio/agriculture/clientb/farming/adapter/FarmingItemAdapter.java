/*
 * Binds ItemBean items to farming_b_item_layout rows, showing an icon loaded from the app's own
 * resources and the item name.
 */
package com.calsalio.agriculture.clientb.farming.adapter;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.agriculture.bean.ItemBean;
import com.calsalio.agriculture.clientb.R;
import com.calsalio.recyclerview.recycler.BaseRecyclerAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;

public class FarmingItemAdapter extends BaseRecyclerAdapter<ItemBean> {
    public FarmingItemAdapter(Context context) {
        super(context, R.layout.farming_b_item_layout);
    }

    @Override
    protected void HelperBindData(RecyclerViewHolder viewHolder, int position, ItemBean item) {
        ((SimpleDraweeView) viewHolder.getView(R.id.farming_item_icon))
                .setImageURI(Uri.parse("res://" + mContext.getPackageName() + "/" + item.getIconRes()));

        viewHolder.setText(R.id.farming_item_name, item.getName());
    }
}
