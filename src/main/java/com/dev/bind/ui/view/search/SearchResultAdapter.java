/*
 * Binds product rows in the search list: each DevProductBean gives its name, code and icon URL to
 * three views in the row layout.
 */
package com.dev.bind.ui.view.search;

import android.content.Context;

import com.dev.bind.ui.R;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.recyclerview.recycler.BaseRecyclerAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;

import java.util.List;

public class SearchResultAdapter extends BaseRecyclerAdapter<DevProductBean> {


    /**
     * Layout ids go to the base adapter as varargs; SearchView passes one row layout.
     */
    public SearchResultAdapter(List<DevProductBean> dataList, Context context, int... layout) {
        super(dataList, context, layout);
    }

    /**
     * Runs for each bound row and writes the three bean fields into the views that the holder
     * finds by id.
     */
    @Override
    protected void HelperBindData(RecyclerViewHolder viewHolder, int position, DevProductBean item) {

        String brandName = item.getProductName();
        String brandMode = item.getProductCode();
        String brandIcon = item.getProductIcon();

        viewHolder.setText(R.id.bind_brand_text_name, brandName);
        viewHolder.setText(R.id.bind_brand_text_mode, brandMode);
        viewHolder.setImageByUrl(R.id.bind_brand_img_icon, brandIcon);
    }

}
