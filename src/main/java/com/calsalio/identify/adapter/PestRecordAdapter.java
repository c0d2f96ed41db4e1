/*
 * Shows PestRecordBean rows in the pest identification record layout: the record image, the
 * disease text, the accuracy, a fixed reliability label and the create time.
 */
package com.calsalio.identify.adapter;

import android.content.Context;

import com.tortanex.core.utils.DateUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.identify.R;
import com.calsalio.identify.bean.PestRecordBean;
import com.calsalio.recyclerview.recycler.BaseRecyclerAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;

public class PestRecordAdapter extends BaseRecyclerAdapter<PestRecordBean> {
    public PestRecordAdapter(Context context) {
        super(context, R.layout.item_pest_identification_record);
    }

    @Override
    protected void HelperBindData(RecyclerViewHolder viewHolder, int position, PestRecordBean item) {
        SimpleDraweeView sdv_icon = (SimpleDraweeView) viewHolder.getView(R.id.sdv_item_pest_identification_record_icon);
        sdv_icon.setImageURI(item.getImgUrl());
        viewHolder.setText(R.id.tv_item_pest_identification_record_name,item.getDiseases());
        // Unlike GrowResultAdapter, this adapter adds no percent sign; the text from
        // getAccuracyPercent is shown as it stands.
        viewHolder.setText(R.id.tv_item_pest_identification_record_reliability,item.getAccuracyPercent());
        viewHolder.setText(R.id.tv_item_pest_identification_record_tips,mContext.getString(R.string.str_reliability_value_text));
        // The time uses the same "yyyy-MM-dd HH:mm" pattern as the other record adapters.
        viewHolder.setText(R.id.tv_item_pest_identification_record_time, DateUtil.format(item.getCreateTime(), "yyyy-MM-dd HH:mm"));
    }
}
