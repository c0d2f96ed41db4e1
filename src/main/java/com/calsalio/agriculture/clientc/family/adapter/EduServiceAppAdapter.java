/*
 * Shows each AppBean as a name-and-icon row in the item_edu_service layout, filled in through
 * BaseRecyclerAdapter's HelperBindData hook.
 */
package com.calsalio.agriculture.clientc.family.adapter;

import android.content.Context;

import com.calsalio.agriculture.bean.AppBean;
import com.calsalio.agriculture.clientc.R;
import com.calsalio.recyclerview.recycler.BaseRecyclerAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;

public class EduServiceAppAdapter extends BaseRecyclerAdapter<AppBean> {
    public EduServiceAppAdapter(Context context) {
        super(context, R.layout.item_edu_service);
    }

    @Override
    protected void HelperBindData(RecyclerViewHolder viewHolder, int position, AppBean item) {
        // A null item sets nothing, so a reused row keeps whatever it showed before.
        if (item == null) return;
        // setText returns the holder, which lets the icon URL be set in the same chain; the name
        // comes from getResourceName and the icon from getResourceIcon.
        viewHolder.setText(R.id.edu_service_name, item.getResourceName())
                .setImageUrl(R.id.edu_service_icon, item.getResourceIcon());
    }
}
