/*
 * Binds each VillageItem to a village_item_layout row, showing its icon from a bundled app
 * resource and its name.
 */
package com.calsalio.agriculture.clientc.village.adapter;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.agriculture.clientc.R;
import com.calsalio.agriculture.clientc.village.bean.VillageItem;
import com.calsalio.recyclerview.recycler.BaseRecyclerAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;

public class VillageAdapter extends BaseRecyclerAdapter<VillageItem> {
    public VillageAdapter(Context context) {
        super(context, R.layout.village_item_layout);
    }

    @Override
    protected void HelperBindData(RecyclerViewHolder viewHelper, int position, VillageItem item) {
        SimpleDraweeView imageView = viewHelper.getView(R.id.village_item_icon);
        imageView.setImageURI(Uri.parse("res://" + mContext.getPackageName() + "/" + item.getIconRes()));

        viewHelper.setText(R.id.village_item_name, item.getName());
    }

}
