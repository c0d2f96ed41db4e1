/*
 * Shows GrowResultBean rows in the same row layout and view ids that PestRecordAdapter uses. Each
 * row's title is the crop name plus the cycle name, and accuracy is shown as a percentage.
 */
package com.calsalio.identify.adapter;

import android.content.Context;

import com.tortanex.core.utils.DateUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.identify.R;
import com.calsalio.identify.bean.GrowResultBean;
import com.calsalio.recyclerview.recycler.BaseRecyclerAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;

public class GrowResultAdapter extends BaseRecyclerAdapter<GrowResultBean> {
    public GrowResultAdapter(Context context) {
        super(context, R.layout.item_pest_identification_record);
    }

    @Override
    protected void HelperBindData(RecyclerViewHolder viewHolder, int position, GrowResultBean item) {
        SimpleDraweeView sdv_icon = (SimpleDraweeView) viewHolder.getView(R.id.sdv_item_pest_identification_record_icon);
        sdv_icon.setImageURI(item.getImgUrl());

        // The two names are joined with no separator between them.
        String name = item.getCropName()  + item.getCropCycleName();
        viewHolder.setText(R.id.tv_item_pest_identification_record_name, name);
        // The percent sign is appended here, so an accuracy of 92 shows as "92%".
        viewHolder.setText(R.id.tv_item_pest_identification_record_reliability, item.getAccuracy()+ "%");
        viewHolder.setText(R.id.tv_item_pest_identification_record_tips,mContext.getString(R.string.str_reliability_value_text));
        // The create time is passed to DateUtil.format with a minute-precision date pattern.
        viewHolder.setText(R.id.tv_item_pest_identification_record_time, DateUtil.format(item.getCreateTime(), "yyyy-MM-dd HH:mm"));
    }
}
