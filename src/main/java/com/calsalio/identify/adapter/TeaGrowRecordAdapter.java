/*
 * Fills the pest-record row layout with one tea growth record: its photo, result name, accuracy as
 * formatted by TeaGrowAdapter.percentText, a fixed reliability label and the creation time text.
 */
package com.calsalio.identify.adapter;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.identify.R;
import com.calsalio.identify.bean.TeaGrowRecordData;
import com.calsalio.recyclerview.recycler.BaseRecyclerAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;

/**
 * Tea growth identification history; rows share the item layout of the pest records.
 */
public class TeaGrowRecordAdapter extends BaseRecyclerAdapter<TeaGrowRecordData> {

    public TeaGrowRecordAdapter(Context context) {
        super(context, R.layout.item_pest_identification_record);
    }

    @Override
    protected void HelperBindData(RecyclerViewHolder viewHolder, int position, TeaGrowRecordData item) {
        SimpleDraweeView iconView = (SimpleDraweeView) viewHolder.getView(R.id.sdv_item_pest_identification_record_icon);
        // The image URL is set without an empty check, unlike in the result adapters.
        iconView.setImageURI(item.getImgUrl());
        viewHolder.setText(R.id.tv_item_pest_identification_record_name, item.getDiscernResult());
        viewHolder.setText(R.id.tv_item_pest_identification_record_reliability, TeaGrowAdapter.percentText(item.getAccuracy()));
        // Every row gets the same label from a string resource, placed next to the percentage.
        viewHolder.setText(R.id.tv_item_pest_identification_record_tips, mContext.getString(R.string.str_reliability_value_text));
        // The server sends this record's time already formatted.
        viewHolder.setText(R.id.tv_item_pest_identification_record_time, item.getCreateTime());
    }
}
