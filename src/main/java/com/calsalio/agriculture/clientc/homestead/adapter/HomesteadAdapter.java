package com.calsalio.agriculture.clientc.homestead.adapter;

import android.content.Context;

import com.calsalio.agriculture.bean.homestead.HomesteadBean;
import com.calsalio.agriculture.clientc.R;
import com.calsalio.recyclerview.recycler.BaseRecyclerAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;

public class HomesteadAdapter extends BaseRecyclerAdapter<HomesteadBean> {
    public HomesteadAdapter(Context context) {
        super(context, R.layout.homestead_item_layout);
    }

    @Override
    protected void HelperBindData(RecyclerViewHolder helper, int position, HomesteadBean bean) {
        helper.setText(R.id.home_stead_count, String.valueOf(bean.getHomesteadNumber()));
        // The area is converted with String.valueOf and not rounded, unlike the two-decimal area
        // in the farmland adapter.
        helper.setText(R.id.home_stead_area, String.valueOf(bean.getHomesteadArea()));
    }
}
