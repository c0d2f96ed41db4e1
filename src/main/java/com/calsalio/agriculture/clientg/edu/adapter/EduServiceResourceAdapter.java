/*
 * Binds each AppBean's resource name and resource icon URL into the shared item_edu_service row.
 */
package com.calsalio.agriculture.clientg.edu.adapter;

import android.content.Context;

import com.calsalio.agriculture.bean.AppBean;
import com.calsalio.agriculture.clientg.R;
import com.calsalio.recyclerview.recycler.BaseRecyclerAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;

public class EduServiceResourceAdapter extends BaseRecyclerAdapter<AppBean> {

    public EduServiceResourceAdapter(Context context) {
        super(context, R.layout.item_edu_service);
    }

    @Override
    protected void HelperBindData(RecyclerViewHolder viewHolder, int position, AppBean item) {

        // Null entries are skipped, leaving a recycled row's views as they were last bound.
        if (item == null) {
            return;
        }

        viewHolder.setText(R.id.edu_service_name, item.getResourceName()).setImageUrl(R.id.edu_service_icon, item.getResourceIcon());
    }
}
