/*
 * Uses the same row layout and view ids as EduServiceAppAdapter but is fed MenuBean, so menu
 * entries and app entries render identically.
 */
package com.calsalio.agriculture.clientc.family.adapter;

import android.content.Context;

import com.calsalio.agriculture.bean.MenuBean;
import com.calsalio.agriculture.clientc.R;
import com.calsalio.recyclerview.recycler.BaseRecyclerAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;

public class EduServiceMenuAdapter extends BaseRecyclerAdapter<MenuBean> {

    public EduServiceMenuAdapter(Context context) {
        super(context, R.layout.item_edu_service);
    }

    @Override
    protected void HelperBindData(RecyclerViewHolder viewHolder, int position, MenuBean data) {
        // A null entry sets nothing, so a recycled row keeps its previous name and icon.
        if (data == null) return;
        // getName fills edu_service_name and getIcon is loaded as a URL into edu_service_icon.
        viewHolder
                .setText(R.id.edu_service_name, data.getName())
                .setImageUrl(R.id.edu_service_icon, data.getIcon());

    }
}
