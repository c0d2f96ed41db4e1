/*
 * Binds friend-request message rows: title, description, icon and creation time come from the
 * MessageBean, and an accept button reflects the request state. Deletes and accepts are not
 * handled here; clicks go out through DeleteListener and AcceptListener, which the owner sets with
 * setDeleteListener and setAcceptListener before rows can be tapped.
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

import java.util.Date;

public class FriendMessageAdapter extends HelperRecyclerViewAdapter<MessageBean> {

    public FriendMessageAdapter(Context context) {
        super(context, R.layout.het_message_item_message_friend);
    }

    @Override
    protected void HelperBindData(RecyclerViewHolder holder, final int position, final MessageBean bean) {
        //swipe
        SwipeMenuLayout layout = (SwipeMenuLayout)holder.itemView;
        layout.setSwipeEnable(true);

        // Title and description are translated before being shortened, with limits of 16 and 14.
        String title = HetMsgTransManager.getInstance().translate(bean.getTitle());
        String descrition = HetMsgTransManager.getInstance().translate(bean.getDescription());

        holder.setText(R.id.tv_title, MessageUtils.cutString(title, 16))
                .setText(R.id.tv_description, MessageUtils.cutString(descrition, 14))
                .setOnClickListener(R.id.btDelete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteListener.onDelete(bean, position);
                    }
                });
                SimpleDraweeView sv_msg_item = holder.getView(R.id.sv_msg_item);
        sv_msg_item.setImageURI(Uri.parse(bean.getIcon()));

        // Only formatTime is inside the try; if it throws, the current time is shown in place of
        // the message time.
        Date date = new Date(Long.valueOf(bean.getCreateTime()));
        try {
            holder.setText(R.id.tv_createtime, MessageUtils.formatTime(mContext, date));
        } catch (Exception e) {
            holder.setText(R.id.tv_createtime, MessageUtils.formatTime(mContext, new Date(System.currentTimeMillis())));
        }

        // A readonly value of 0 hides the accept button entirely; any other value shows it and
        // lets status pick its state.
        if(bean.getReadonly()==0){
            holder.setVisible(R.id.tv_accept,false);
        }else {
            holder.setVisible(R.id.tv_accept,true);

            if(bean.getStatus()==1) { //未处理
                // Enabled state is set on every bind in both branches, because a recycled row may
                // still carry the disabled state from an accepted request.
                holder.getView(R.id.tv_accept).setEnabled(true);
                holder.setText(R.id.tv_accept, mContext.getString(R.string.common_msg_accept))
                        .setOnClickListener(R.id.tv_accept, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                acceptListener.onAccept(bean, position);
                            }
                        });
            }else if(bean.getStatus()==2){ //已接受
                // An accepted request keeps the button visible but disabled, showing the
                // already-accepted text instead of the accept label.
                holder.getView(R.id.tv_accept).setEnabled(false);
                holder.setText(R.id.tv_accept,mContext.getString(R.string.common_msg_already_accept));

            }
        }

    }
    /**
     * Both callbacks receive the bean and the position captured at bind time.
     */
    public interface DeleteListener{
        public void onDelete(MessageBean bean, int position);

    }

    public interface AcceptListener{
        public void onAccept(MessageBean bean, int position);
    }
    DeleteListener deleteListener;
    public void setDeleteListener(DeleteListener listener){
        this.deleteListener = listener;
    }

    AcceptListener acceptListener;
    public void setAcceptListener(AcceptListener listener){
        this.acceptListener = listener;
    }
}
