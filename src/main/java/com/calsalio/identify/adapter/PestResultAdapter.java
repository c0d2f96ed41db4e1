/*
 * Binds each PestResultBean into one row, choosing the icon source, the similarity text and
 * whether the "more" hint shows. Row taps go out through a Kotlin Function2, so Kotlin callers can
 * pass a lambda directly. The listener is looked up when the row is tapped, not when it is bound.
 */
package com.calsalio.identify.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.identify.R;
import com.calsalio.identify.bean.PestResultBean;
import com.calsalio.recyclerview.recycler.BaseRecyclerAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;

import java.math.BigDecimal;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Results of one identification record: icon, disease name and similarity. A tap on a row hands
 * the row's view and result to the result click listener.
 */
public class PestResultAdapter extends BaseRecyclerAdapter<PestResultBean> {

    private Function2<View, PestResultBean, Unit> onResultClickListener;

    public PestResultAdapter(Context context) {
        super(context, R.layout.item_identify_pest_detail_result);
    }

    public void setOnResultClickListener(Function2<View, PestResultBean, Unit> listener) {
        this.onResultClickListener = listener;
    }

    @Override
    protected void HelperBindData(RecyclerViewHolder viewHolder, int position, final PestResultBean item) {
        SimpleDraweeView iconView = (SimpleDraweeView) viewHolder.getView(R.id.sdv_item_identify_pest_detail_icon);
        // The record's sample icon when there is one, else the photo that was identified.
        String icon = TextUtils.isEmpty(item.getIcon()) ? item.getImgUrl() : item.getIcon();
        // When there is neither an icon nor an image URL, no image is requested for this row.
        if (!TextUtils.isEmpty(icon)) {
            iconView.setImageURI(icon);
        }
        viewHolder.setText(R.id.tv_item_identify_pest_detail_name, item.getDiseases());
        viewHolder.setText(R.id.tv_item_identify_pest_detail_similarity, similarityText(item));
        // The "more" hint is shown only when the result has a detail URL.
        viewHolder.getView(R.id.tv_item_identify_pest_detail_more)
                .setVisibility(TextUtils.isEmpty(item.getDetailUrl()) ? View.GONE : View.VISIBLE);
        viewHolder.itemView.setOnClickListener(v -> {
            if (onResultClickListener != null) {
                // The Unit returned by the Kotlin function is ignored.
                onResultClickListener.invoke(v, item);
            }
        });
    }

    /**
     * The server's percent text when present, else the accuracy fraction as a percentage with two
     * decimals, e.g. 0.8765 gives "87.65%".
     */
    private String similarityText(PestResultBean item) {
        if (!TextUtils.isEmpty(item.getAccuracyPercent())) {
            return item.getAccuracyPercent();
        }
        // BigDecimal.valueOf goes through the double's shortest decimal text, so 0.8765 times 100
        // is exactly 87.65 before formatting, not a nearby binary value.
        BigDecimal percent = BigDecimal.valueOf(item.getAccuracy()).multiply(BigDecimal.valueOf(100L));
        // The default locale decides the decimal mark, so some locales show "87,65%".
        return String.format(Locale.getDefault(), "%.2f%%", percent.doubleValue());
    }
}
