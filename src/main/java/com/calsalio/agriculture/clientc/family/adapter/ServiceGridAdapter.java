/*
 * A grid section for a vlayout DelegateAdapter showing service icons and names four to a row.
 * Items live in an adapter-owned list: setItems replaces it and addItems extends it, and each
 * change is followed by a full refresh. Although the class is generic in T, binding casts every
 * element to ServiceItemBean, so any other element type throws ClassCastException when its row is
 * bound.
 */
package com.calsalio.agriculture.clientc.family.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.tortanex.core.base.adapter.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.agriculture.clientc.R;
import com.calsalio.agriculture.clientc.family.bean.ServiceItemBean;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ServiceGridAdapter<T> extends DelegateAdapter.Adapter<BaseViewHolder> {
    private final Context context;
    /**
     * Callers' lists are copied in here, never kept by reference.
     */
    private final List<T> items = new ArrayList<>();

    public ServiceGridAdapter(Context context) {
        this.context = context;
    }

    public void addItems(List<T> list){
        // A null or empty list appends nothing and skips the refresh.
        if(list == null || list.isEmpty()) return;
        this.items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull BaseViewHolder holder, int position) {
        // Each element must be a ServiceItemBean whatever T is declared as.
        ServiceItemBean itemBean = (ServiceItemBean) items.get(position);
        SimpleDraweeView icon = holder.getView(R.id.grid_item_icon);
        icon.setImageURI(itemBean.getIcon());
        holder.setText(R.id.grid_item_name, itemBean.getName());
    }

    @NonNull
    @NotNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        return BaseViewHolder.create(context,parent, R.layout.item_service_grid_layout);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<T> newItems) {
        // A null or empty list clears the grid, rather than being ignored as in addItems.
        if(newItems == null || newItems.isEmpty()){
            items.clear();
            notifyDataSetChanged();
        }else{
            items.clear();
            items.addAll(newItems);
            notifyDataSetChanged();
        }
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Four columns, with gaps and paddings given in dp and converted to pixels by
        // DensityUtil.dp2px, e.g. 12dp of side padding. With auto expand off, a last row that is
        // not full keeps its column widths instead of stretching: six items give one row of four
        // and one of two.
        GridLayoutHelper helper = new GridLayoutHelper(4);
        helper.setHGap(DensityUtil.dp2px(5));
        helper.setVGap(DensityUtil.dp2px(18));
        helper.setPaddingLeft(DensityUtil.dp2px(12));
        helper.setPaddingRight(DensityUtil.dp2px(12));
        helper.setPaddingBottom(DensityUtil.dp2px(10));
        helper.setAutoExpand(false);
        return helper;
    }

    @Override
    public int getItemViewType(int position) {
        // A fixed view type, 12, distinct from FamilyTitleAdapter's 11.
        return 12;
    }
}
