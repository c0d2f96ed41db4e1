/*
 * Binds each category row by rebuilding its list of feature views from the category's TypeData
 * entries, styling each one by its select flag. The adapter never changes selection itself: a tap
 * only reports the TypeData to the listener. The new state appears after the caller updates the
 * flags and the list is bound again.
 */
package com.calsalio.identify.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.identify.R;
import com.calsalio.identify.bean.IdentifyType;
import com.calsalio.identify.bean.TypeData;
import com.calsalio.recyclerview.recycler.BaseRecyclerAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;

/**
 * One row per crop category in the category dialog, each listing the identify features of that
 * crop. A tap on a feature goes to the OnTypeClickListener; the caller marks the selection and
 * refreshes the list.
 */
public class IdentifyTypeAdapter extends BaseRecyclerAdapter<IdentifyType> {

    /**
     * Receives the feature the user tapped.
     */
    public interface OnTypeClickListener {
        void onTypeClick(TypeData data);
    }

    /**
     * May stay null, in which case taps are ignored. It is read at tap time, so setting it after
     * binding still takes effect.
     */
    private OnTypeClickListener onTypeClickListener;

    public IdentifyTypeAdapter(Context context) {
        super(context, R.layout.item_identify_type);
    }

    public void setOnTypeClickListener(OnTypeClickListener listener) {
        this.onTypeClickListener = listener;
    }

    @Override
    protected void HelperBindData(RecyclerViewHolder viewHolder, int position, IdentifyType item) {
        viewHolder.setText(R.id.tv_item_identify_type_name, item.getTypeName());
        LinearLayout container = (LinearLayout) viewHolder.getView(R.id.ll_item_identify_type_list);
        // Rows are recycled, so the feature views of an earlier category are dropped first.
        container.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        for (final TypeData data : item.getTypeList()) {
            // Inflated with the container as parent but not attached, so the layout params come
            // from the container; addView below attaches it.
            View dataView = inflater.inflate(R.layout.item_identify_type_data, container, false);
            ImageView iconView = dataView.findViewById(R.id.iv_item_identify_type_data_icon);
            TextView nameView = dataView.findViewById(R.id.tv_item_identify_type_data_name);
            iconView.setImageResource(data.getResId());
            nameView.setText(data.getName());
            // The one getSelect value drives the view's selected state, the name's state and
            // colour, and the check mark, so all of them agree.
            dataView.setSelected(data.getSelect());
            nameView.setSelected(data.getSelect());
            nameView.setTextColor(mContext.getResources().getColor(
                    data.getSelect() ? R.color.identify_color_title_green : R.color.identify_color_text_dark));
            dataView.findViewById(R.id.iv_item_identify_type_data_check)
                    .setVisibility(data.getSelect() ? View.VISIBLE : View.INVISIBLE);
            // The lambda captures this iteration's data, so each view reports its own entry.
            dataView.setOnClickListener(v -> {
                if (onTypeClickListener != null) {
                    onTypeClickListener.onTypeClick(data);
                }
            });
            container.addView(dataView);
        }
    }
}
