/*
 * Binds device message rows: a translated title with a fixed invite phrase appended, an icon
 * loaded from the message's URL, and a delete button whose click goes to the DeleteListener set
 * through setListener.
 */
package com.calsalio.message.sdk.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.message.sdk.R;
import com.calsalio.message.sdk.bean.MessageBean;
import com.calsalio.message.sdk.language.HetMsgTransManager;
import com.calsalio.message.sdk.utils.MessageUtils;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;
import com.calsalio.recyclerview.swipemenu.SwipeMenuLayout;

public class DeviceMessageAdapter extends HelperRecyclerViewAdapter<MessageBean> {

    public DeviceMessageAdapter(Context context) {
        super(context, R.layout.het_message_item_message_device);
    }

    @Override
    protected void HelperBindData(RecyclerViewHolder holder, final int position, final MessageBean bean) {
        // The item layout's root must be a SwipeMenuLayout for this cast to succeed; swipe is
        // enabled on each bind.
        SwipeMenuLayout layout = (SwipeMenuLayout) holder.itemView;
        layout.setSwipeEnable(true);

        String title = HetMsgTransManager.getInstance().translate(bean.getTitle());


        // Only the translated title is limited, to 8, before the invite string is appended, so the
        // appended phrase is never cut.
        holder.setText(R.id.tv_title, MessageUtils.cutString(title, 8)
                        + mContext.getString(R.string.common_msg_invite_control_device)

        )
                .setOnClickListener(R.id.btDelete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The bean and position are those captured when this row was bound.
                        listener.onDelete(bean, position);
                    }
                });
        SimpleDraweeView sv_msg_item = holder.getView(R.id.sv_msg_item);
        sv_msg_item.setImageURI(Uri.parse(bean.getIcon()));
    }

    private DeleteListener listener;

    public interface DeleteListener{
        void onDelete(MessageBean bean, int position);
    }

    public void setListener(DeleteListener listener) {
        this.listener = listener;
    }
}
