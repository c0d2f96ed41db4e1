/*
 * Shows GrowResultBean rows in the pepper flower record layout: the image, an accuracy line built
 * from a string resource, and the formatted create time.
 */
package com.calsalio.identify.adapter;

import android.content.Context;

import com.tortanex.core.utils.DateUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.identify.R;
import com.calsalio.identify.bean.GrowResultBean;
import com.calsalio.recyclerview.recycler.BaseRecyclerAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;

public class PepperFlowerRecordAdapter extends BaseRecyclerAdapter<GrowResultBean> {
    public PepperFlowerRecordAdapter(Context context) {
        super(context, R.layout.item_pepper_flower_record);
    }

    @Override
    protected void HelperBindData(RecyclerViewHolder viewHolder, int position, GrowResultBean item) {
        SimpleDraweeView sdv_icon = (SimpleDraweeView) viewHolder.getView(R.id.record_icon);
        sdv_icon.setImageURI(item.getImgUrl());

        // The accuracy fills the resource's format placeholder using the default locale. The
        // percent sign is added afterwards, when the text is set.
        String name = String.format(mContext.getString(R.string.str_grape_identify_flower_value),item.getAccuracy());
        viewHolder.setText(R.id.record_name, name +"%");
        viewHolder.setText(R.id.record_time, DateUtil.format(item.getCreateTime(), "yyyy-MM-dd HH:mm"));
    }
}
