/*
 * Binds each product to a list row that shows its MAC address in upper case, its name and an icon
 * loaded from a URL.
 */
package com.dev.bind.ui.activity.product;

import android.content.Context;
import android.text.TextUtils;

import com.dev.bind.ui.R;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.recyclerview.recycler.BaseRecyclerAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;

import java.util.HashMap;
import java.util.Map;

public class BrandProductAdapter extends BaseRecyclerAdapter<DevProductBean> {

    private boolean showBrandLabel = true;
    private Map<String, Integer> itemIndexMap = new HashMap<>();
    private int counter = 0;

    public BrandProductAdapter(Context context, int layoutId) {
        super(context, layoutId);
        itemIndexMap.clear();
    }

    public void setShowBrandLabel(boolean showBrandLable) {
        this.showBrandLabel = showBrandLable;
    }

    @Override
    protected void HelperBindData(RecyclerViewHolder viewHolder, int position, DevProductBean devProductBean) {
        if (null == devProductBean) {
            return;
        }

        String detailContent = devProductBean.getDeviceMacAddr();
        // The detail text is cleared when no MAC is present, so a recycled view does not keep a
        // stale value.
        if (!TextUtils.isEmpty(detailContent)) {
            // For example, a MAC of "a1b2c3d4e5f6" is shown as "A1B2C3D4E5F6". toUpperCase uses
            // the default locale.
            viewHolder.setText(R.id.dev_detail_content, detailContent.toUpperCase());
        } else {
            viewHolder.setText(R.id.dev_detail_content, "");
        }
        String pName = devProductBean.getProductName();
        // The name and icon are set on every bind, so a recycled row shows the current product
        // rather than an earlier one.
        viewHolder.setText(R.id.dev_pro_name, pName);
        viewHolder.setImageUrl(R.id.dev_pop_icon_url, devProductBean.getProductIcon());

    }



}
