/*
 * Binds each item into a row with an icon loaded from a packaged resource and a name read from
 * string resources.
 */
package com.calsalio.agriculture.adapter;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.agriculture.bean.PoliticsBean;
import com.calsalio.recyclerview.recycler.BaseRecyclerAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;
import com.cyralio.base.R;

public class PoliticsAdapter extends BaseRecyclerAdapter<PoliticsBean> {
    public PoliticsAdapter(Context context) {
        super(context, R.layout.politics_item_layout);
    }

    @Override
    protected void HelperBindData(RecyclerViewHolder holder, int position, PoliticsBean item) {
        SimpleDraweeView icon = (SimpleDraweeView) holder.getView(R.id.politics_item_icon);
        icon.setImageURI(Uri.parse("res://" + mContext.getPackageName() + "/" + item.getIconRes()));
        holder.setText(R.id.politics_item_name, mContext.getString(item.getName()));
    }
}
