/*
 * Binds each MenuBean's name and icon URL into the item_edu_service row, the same layout
 * EduServiceResourceAdapter uses.
 */
package com.calsalio.agriculture.clientg.edu.adapter;

import android.content.Context;

import com.calsalio.agriculture.bean.MenuBean;
import com.calsalio.agriculture.clientg.R;
import com.calsalio.recyclerview.recycler.BaseRecyclerAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;

public class EduServiceMenuAdapter extends BaseRecyclerAdapter<MenuBean> {

    public EduServiceMenuAdapter(Context context) {
        super(context, R.layout.item_edu_service);
    }

    @Override
    protected void HelperBindData(RecyclerViewHolder viewHolder, int position, MenuBean item) {
        // setText returns the holder, so the icon call chains onto the same row.
        viewHolder.setText(R.id.edu_service_name, item.getName()).setImageUrl(R.id.edu_service_icon, item.getIcon());
    }
}
