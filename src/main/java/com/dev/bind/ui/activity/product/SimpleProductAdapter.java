/*
 * Binds each product to a list row that shows its product code, its name and an icon loaded from a
 * URL.
 */
package com.dev.bind.ui.activity.product;

import android.content.Context;

import com.dev.bind.ui.R;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.recyclerview.recycler.BaseRecyclerAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;

import java.util.HashMap;
import java.util.Map;

public class SimpleProductAdapter extends BaseRecyclerAdapter<DevProductBean> {

    private boolean showBrandLabel = true;
    private Map<String, Integer> itemIndexMap = new HashMap<>();
    private int counter = 0;

    public SimpleProductAdapter(Context context, int layoutId) {
        super(context, layoutId);
        itemIndexMap.clear();
    }


    @Override
    protected void HelperBindData(RecyclerViewHolder viewHolder, int position, DevProductBean devProductBean) {

        // The code and name are shown as stored, with no change of case and no fallback text,
        // unlike the MAC shown by BrandProductAdapter.
        String detailContent = devProductBean.getProductCode();
        viewHolder.setText(R.id.simple_main_content, detailContent);

        String pName = devProductBean.getProductName();
        viewHolder.setText(R.id.simple_main_name, pName);
        // All three views are set on every bind, so a recycled row does not keep an earlier
        // product's values.
        viewHolder.setImageUrl(R.id.simple_main_icon, devProductBean.getProductIcon());

    }


}
