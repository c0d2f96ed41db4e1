/*
 * Binds each stage result's picture, name and accuracy. The accuracy formatting lives in
 * percentText, which TeaGrowRecordAdapter in the same package reuses, so both screens show the
 * percentage the same way.
 */
package com.calsalio.identify.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.identify.R;
import com.calsalio.identify.bean.IdentifyTeaGrowData;
import com.calsalio.recyclerview.recycler.BaseRecyclerAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;

import java.math.BigDecimal;
import java.util.Locale;

/**
 * Growth stages found on the tea photo: the sample picture of the stage, its name and how close
 * the photo is to it.
 */
public class TeaGrowAdapter extends BaseRecyclerAdapter<IdentifyTeaGrowData.ResultData> {

    public TeaGrowAdapter(Context context) {
        super(context, R.layout.item_identify_tea_grow_result);
    }

    @Override
    protected void HelperBindData(RecyclerViewHolder viewHolder, int position, IdentifyTeaGrowData.ResultData item) {
        SimpleDraweeView iconView = (SimpleDraweeView) viewHolder.getView(R.id.sdv_item_identify_tea_grow_icon);
        // The stage's sample picture; the identified photo when the stage has none.
        String icon = TextUtils.isEmpty(item.getSampleUrl()) ? item.getImgUrl() : item.getSampleUrl();
        // When both URLs are empty, no new image is requested for the view.
        if (!TextUtils.isEmpty(icon)) {
            iconView.setImageURI(icon);
        }
        viewHolder.setText(R.id.tv_item_identify_tea_grow_name, item.getDiscernResult());
        viewHolder.setText(R.id.tv_item_identify_tea_grow_similarity, percentText(item.getAccuracy()));
    }

    /**
     * Accuracy comes as a fraction; 0.9132 is shown as "91.32%".
     */
    static String percentText(double accuracy) {
        // valueOf keeps 0.91326 as the decimal 0.91326, so times 100 is exactly 91.326. %.2f then
        // rounds it to "91.33%", and the %% gives the literal percent sign.
        BigDecimal percent = BigDecimal.valueOf(accuracy).multiply(BigDecimal.valueOf(100L));
        return String.format(Locale.getDefault(), "%.2f%%", percent.doubleValue());
    }
}
