/*
 * Shows farming items as an icon and a name, loading the icon from a local drawable resource
 * through Fresco.
 */
package com.calsalio.agriculture.clientg.farming.adapter;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.agriculture.bean.ItemBean;
import com.calsalio.agriculture.clientg.R;
import com.calsalio.recyclerview.recycler.BaseRecyclerAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;

public class FarmingItemAdapter extends BaseRecyclerAdapter<ItemBean> {

    public FarmingItemAdapter(Context context) {
        super(context, R.layout.farming_g_item_layout);
    }

    @Override
    protected void HelperBindData(RecyclerViewHolder viewHolder, int position, ItemBean item) {
        SimpleDraweeView draweeView = viewHolder.getView(R.id.farming_item_icon);
        draweeView.setImageURI(Uri.parse("res://" + mContext.getPackageName() + "/" + item.getIconRes()));

        viewHolder.setText(R.id.farming_item_name, item.getName());
    }
}
