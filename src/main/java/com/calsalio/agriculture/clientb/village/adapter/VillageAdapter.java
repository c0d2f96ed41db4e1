/*
 * Binds ItemBean entries to rows that show a bundled image resource and a name.
 */
package com.calsalio.agriculture.clientb.village.adapter;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.agriculture.bean.ItemBean;
import com.calsalio.agriculture.clientb.R;
import com.calsalio.recyclerview.recycler.BaseRecyclerAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;

public class VillageAdapter extends BaseRecyclerAdapter<ItemBean> {
    public VillageAdapter(Context context) {
        super(context, R.layout.village_b_item_layout);
    }

    @Override
    protected void HelperBindData(RecyclerViewHolder helper, int position, ItemBean item) {
        SimpleDraweeView iconIv = helper.getView(R.id.village_b_item_icon);
        //设置图片
        String imagePath = "res://" + mContext.getPackageName() + "/" + item.getIconRes();
        iconIv.setImageURI(Uri.parse(imagePath));
        //设置名字
        helper.setText(R.id.village_b_item_name, item.getName());
    }
}
