/*
 * Binds invitation message rows with a translated title and description, each shortened, an icon
 * from the message's URL and a delete button. Unlike the other adapters, a delete click hands the
 * clicked View and the bind-time position to ViewDeleteListener rather than the MessageBean, so
 * the owner must look up the item itself.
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

public class InvitationMessageAdapter extends HelperRecyclerViewAdapter<MessageBean> {

    public InvitationMessageAdapter(Context context) {
        super(context, R.layout.het_message_item_message_invitation);

    }

    @Override
    protected void HelperBindData(RecyclerViewHolder holder, final int position, MessageBean bean) {
        //swipe
        SwipeMenuLayout layout = (SwipeMenuLayout) holder.itemView;
        layout.setSwipeEnable(true);

        String title = HetMsgTransManager.getInstance().translate(bean.getTitle());
        String descrition = HetMsgTransManager.getInstance().translate(bean.getDescription());
        // The title limit is 10 and the description limit 16, both passed to
        // MessageUtils.cutString after translation.
        holder.setText(R.id.tv_title, MessageUtils.cutString(title,10));
        holder.setText(R.id.tv_description, MessageUtils.cutString(descrition, 16));
        SimpleDraweeView sv_msg_item = holder.getView(R.id.sv_msg_item);
        sv_msg_item.setImageURI(Uri.parse(bean.getIcon()));
        holder.setOnClickListener(R.id.btDelete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener set by setListener must be present before a click; the bean is not
                // passed, only the view and position.
                listener.onDeleteView(v, position);
            }
        });
    }


    private ViewDeleteListener listener;

    public interface ViewDeleteListener{
        void onDeleteView(View view, int position);
    }

    public void setListener(ViewDeleteListener listener) {
        this.listener = listener;
    }
}
