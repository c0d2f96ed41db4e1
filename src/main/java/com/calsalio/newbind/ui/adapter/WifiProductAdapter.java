/*
 * Recycler adapter that lists products, showing each product name beside a type column.
 */
package com.calsalio.newbind.ui.adapter;

import android.content.Context;

import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.newbind.ui.R;
import com.calsalio.recyclerview.recycler.BaseRecyclerAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;

public class WifiProductAdapter extends BaseRecyclerAdapter<DeviceProductBean> {


    public WifiProductAdapter(Context context, int... layoutIds) {
        super(context, layoutIds);
    }

    @Override
    protected void HelperBindData(RecyclerViewHolder holder, int position, DeviceProductBean item) {

        holder.setText(R.id.device_name, item.getProductName());
        // The type column is always the fixed text "WiFi", whatever the bean holds.
        holder.setText(R.id.device_type, "WiFi");


    }


}
