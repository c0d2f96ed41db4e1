/*
 * A single-row section for a vlayout DelegateAdapter that shows the name of one TypeNamePair as a
 * title, laid out by a SingleLayoutHelper. Tapping the row passes that same TypeNamePair to the
 * registered OnTitleClickListener, if one has been set.
 */
package com.calsalio.agriculture.clientc.family.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.tortanex.core.base.adapter.BaseViewHolder;
import com.calsalio.agriculture.clientc.R;
import com.calsalio.agriculture.clientc.family.bean.TypeNamePair;

public class FamilyTitleAdapter extends DelegateAdapter.Adapter<BaseViewHolder>{

    private TypeNamePair titleBean;
    private Context context;

    public FamilyTitleAdapter(Context context, TypeNamePair titleBean) {
        this.context = context;
        this.titleBean = titleBean;
    }



    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return BaseViewHolder.create(context, parent, R.layout.item_farmily_titile);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new SingleLayoutHelper();
    }

    @Override
    public int getItemCount() {
        // Always exactly one row, since the title bean is fixed at construction.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // A fixed view type, 11, distinct from the 12 that ServiceGridAdapter returns.
        return 11;
    }

    /**
     * Null until setOnTitleClickListener is called; taps are ignored until then.
     */
    private OnTitleClickListener clickListener;

    private void onTitleClicked(View view){
        if(clickListener != null){
            clickListener.onTitleClick(titleBean);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // titleBean must be non-null, because its name is read on every bind.
        holder.setText(R.id.farmily_service_title, titleBean.getName());
        holder.itemView.setOnClickListener(v->onTitleClicked(v));
    }

    public void setOnTitleClickListener(OnTitleClickListener listener){
        this.clickListener = listener;
    }

    public interface OnTitleClickListener{
        void onTitleClick(TypeNamePair bean);
    }
}
