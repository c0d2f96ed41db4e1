/*
 * Binds operate message rows: an optional picture, a translated title limited to 16, a summary
 * rendered from HTML to plain text, and the creation time. Delete clicks go to the DeleteListener
 * given through setListener, with the bean and the bind-time position.
 */
package com.calsalio.message.sdk.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.message.sdk.R;
import com.calsalio.message.sdk.bean.MessageBean;
import com.calsalio.message.sdk.language.HetMsgTransManager;
import com.calsalio.message.sdk.utils.MessageUtils;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;
import com.calsalio.recyclerview.swipemenu.SwipeMenuLayout;

import java.util.Date;

public class OperateMessageAdapter extends HelperRecyclerViewAdapter<MessageBean> {
    public OperateMessageAdapter(Context context) {
        super(context, R.layout.het_message_item_operate_msg);
    }

    @Override
    protected void HelperBindData(final RecyclerViewHolder holder, final int position, final MessageBean bean) {
        SwipeMenuLayout layout = (SwipeMenuLayout)holder.itemView;
        layout.setSwipeEnable(true);
        SimpleDraweeView iv_icon = holder.getView(R.id.iv_icon);
        // A null or empty picture URL clears the image rather than leaving it, so a recycled row
        // does not show the previous message's picture; the Uri cast picks the setImageURI(Uri)
        // overload, since a bare null would be ambiguous with the String one.
        if (!TextUtils.isEmpty(bean.getPictureUrl())) {
            iv_icon.setImageURI(Uri.parse(bean.getPictureUrl()));
        }else {
            iv_icon.setImageURI((Uri) null);
        }
        String title = HetMsgTransManager.getInstance().translate(bean.getTitle());
        holder.setText(R.id.tv_title, MessageUtils.cutString(title, 16)).setOnClickListener(R.id.btDelete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDelete(bean, position);
            }
        });

        TextView tv_description = holder.getView(R.id.tv_description);
        // Html.fromHtml parses the summary and toString drops the markup, leaving plain text; an
        // empty summary clears the field for the same recycling reason.
        if (!TextUtils.isEmpty(bean.getSummary())){
            tv_description.setText(Html.fromHtml(bean.getSummary()).toString());
        }else {
            tv_description.setText("");
        }

        Date date = new Date(Long.valueOf(bean.getCreateTime()));
        // If formatTime throws, the current time is shown instead.
        try {
            holder.setText(R.id.tv_createtime, MessageUtils.formatTime(mContext, date));
        } catch (Exception e) {
            holder.setText(R.id.tv_createtime,MessageUtils.formatTime(mContext, new Date(System.currentTimeMillis())));
        }
    }

    public interface DeleteListener{
        void onDelete(MessageBean bean, int position);
    }

    DeleteListener listener;

    public void setListener(DeleteListener listener) {
        this.listener = listener;
    }
}
