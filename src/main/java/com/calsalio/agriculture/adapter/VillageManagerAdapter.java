package com.calsalio.agriculture.adapter;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.agriculture.bean.MenuItemBean;
import com.calsalio.recyclerview.recycler.BaseRecyclerAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;
import com.cyralio.base.R;

import java.util.List;

public class VillageManagerAdapter extends BaseRecyclerAdapter<MenuItemBean> {
    public VillageManagerAdapter(Context context, List<MenuItemBean> datas) {
        super(datas, context, R.layout.village_manager_item_layout);
    }

    @Override
    protected void HelperBindData(RecyclerViewHolder holder, int pos, MenuItemBean item) {
        SimpleDraweeView icon = (SimpleDraweeView) holder.getView(R.id.village_icon);
        icon.setImageURI(Uri.parse("res://" + mContext.getPackageName() + "/" + item.getIconId()));
        holder.setText(R.id.village_name, item.getName());
    }
}
