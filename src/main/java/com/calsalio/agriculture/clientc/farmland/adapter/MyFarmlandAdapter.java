package com.calsalio.agriculture.clientc.farmland.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.calsalio.agriculture.bean.farmland.MyFarmlandBean;
import com.calsalio.agriculture.clientc.R;
import com.calsalio.recyclerview.recycler.BaseRecyclerAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;

public class MyFarmlandAdapter extends BaseRecyclerAdapter<MyFarmlandBean> {
    public MyFarmlandAdapter(Context context) {
        super(context, R.layout.my_farm_land_item_layout);
    }

    @SuppressLint("DefaultLocale")
    @Override
    protected void HelperBindData(RecyclerViewHolder helper, int position, MyFarmlandBean bean) {
        helper.setText(R.id.farm_land_count, String.valueOf(bean.getCount()));
        // The area is shown with two decimals, so 3.456 becomes "3.46". Default-locale formatting
        // is why the lint warning is suppressed.
        helper.setText(R.id.home_stead_count, String.format("%.2f", bean.getArea()));
        // With empty crops the view is left as it is, showing whatever text it already held.
        if (!TextUtils.isEmpty(bean.getCrops())) {
            helper.setText(R.id.plant_crop, bean.getCrops());
        }
    }
}
