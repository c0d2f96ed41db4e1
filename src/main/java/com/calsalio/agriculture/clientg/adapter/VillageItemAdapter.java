/*
 * Fills each village item row from an ItemBean: the icon comes from an app resource id and the
 * name goes into the text view.
 */
package com.calsalio.agriculture.clientg.adapter;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.agriculture.bean.ItemBean;
import com.calsalio.agriculture.clientg.R;
import com.calsalio.recyclerview.recycler.BaseRecyclerAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;

public class VillageItemAdapter extends BaseRecyclerAdapter<ItemBean> {
    public VillageItemAdapter(Context context) {
        super(context, R.layout.village_g_item_layout);
    }

    @Override
    protected void HelperBindData(RecyclerViewHolder holder, int i, ItemBean itemBean) {
        SimpleDraweeView draweeView = holder.getView(R.id.village_b_item_icon);
        draweeView.setImageURI(Uri.parse("res://"+mContext.getPackageName()+"/"+itemBean.getIconRes()));
        holder.setText(R.id.village_b_item_name,itemBean.getName());
    }
}
