/*
 * Binds AppBean items to item_edu_service rows, filling the service name and its icon URL.
 */
package com.calsalio.agriculture.clientb.home.adapter;

import android.content.Context;

import com.calsalio.agriculture.bean.AppBean;
import com.calsalio.agriculture.clientb.R;
import com.calsalio.recyclerview.recycler.BaseRecyclerAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;

public class EduServiceAppAdapter extends BaseRecyclerAdapter<AppBean> {

    public EduServiceAppAdapter(Context context) {
        super(context, R.layout.item_edu_service);
    }

    @Override
    protected void HelperBindData(RecyclerViewHolder viewHolder, int position, AppBean item) {
        // A null item returns before any view is touched, so a recycled row keeps whatever it last
        // showed.
        if (item == null) {
            return;
        }
        viewHolder.setText(R.id.edu_service_name, item.getResourceName())
                .setImageUrl(R.id.edu_service_icon, item.getResourceIcon());
    }
}
