/*
 * Binds warning beans into warning_message_item rows. Title, content and creation time are set
 * exactly as received, and the tip marker is shown only when the read status equals 1.
 */
package com.calsalio.agriculture.message.adapter;

import android.content.Context;
import android.view.View;

import com.calsalio.agriculture.message.R;
import com.calsalio.agriculture.message.bean.WarningBean;
import com.calsalio.recyclerview.recycler.BaseRecyclerAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;

public class WarningMessageAdapter extends BaseRecyclerAdapter<WarningBean> {

    public WarningMessageAdapter(Context context) {
        super(context, R.layout.warning_message_item);
    }

    @Override
    protected void HelperBindData(RecyclerViewHolder viewHolder, int position, WarningBean item) {
        viewHolder.setText(R.id.msg_title, item.getMsgTitle());
        viewHolder.setText(R.id.msg_content, item.getMsgContent());
        viewHolder.setText(R.id.time, item.getCreateTime());

        View imgTip = viewHolder.getView(R.id.msg_tips);
        // Any status other than 1, including 0, hides the marker. Both branches set visibility so
        // a recycled holder does not keep an earlier row's state.
        if (item.getReadStatus() == 1) {
            imgTip.setVisibility(View.VISIBLE);
        } else {
            imgTip.setVisibility(View.GONE);
        }
    }
}
