/*
 * Binds each MechanismBean to a row that shows its mechanism name and post name.
 */
package com.calsalio.agriculture.clientb.mechanism.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.calsalio.agriculture.clientb.R;
import com.calsalio.agriculture.clientb.user.bean.MechanismBean;
import com.calsalio.recyclerview.recycler.BaseRecyclerAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;

public class MechanismAdapter extends BaseRecyclerAdapter<MechanismBean> {
    public MechanismAdapter(Context context) {
        super(context, R.layout.mechanism_item_layout);
    }

    @Override
    protected void HelperBindData(RecyclerViewHolder helper, int position, MechanismBean item) {
        // Each text is set only when it is non-empty; an empty value leaves the view's current
        // text unchanged.
        if (!TextUtils.isEmpty(item.getMechanismName())) {
            helper.setText(R.id.mechanism_name, item.getMechanismName());
        }
        if (!TextUtils.isEmpty(item.getPostName())) {
            helper.setText(R.id.post_name, item.getPostName());
        }
    }
}
