/*
 * Binds system message rows using two layouts, a check item and an operation item, chosen per
 * message by checkLayout. Both kinds show a translated title limited to 20, a formatted time and
 * the description; operation items shorten the description to 10 and may take their button text
 * from shared preferences. Delete clicks in either layout go to the listener from setListener,
 * which is typed as OperateMessageAdapter.DeleteListener.
 */
package com.calsalio.message.sdk.adapter;

import android.content.Context;
import android.view.View;

import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.basic.utils.StringUtils;
import com.calsalio.message.sdk.R;
import com.calsalio.message.sdk.bean.MessageBean;
import com.calsalio.message.sdk.language.HetMsgTransManager;
import com.calsalio.message.sdk.utils.MessageUtils;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewMultiAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;

import java.util.Date;

public class SysMessageAdapter extends HelperRecyclerViewMultiAdapter<MessageBean> {

    public SysMessageAdapter(Context context) {
        super(context, R.layout.het_message_item_message_sys_check,R.layout.het_message_item_message_sys_operation);
    }

    @Override
    protected void HelperBindData(RecyclerViewHolder holder, final int position, final MessageBean bean) {

        String title = HetMsgTransManager.getInstance().translate(bean.getTitle());
        String descrition = HetMsgTransManager.getInstance().translate(bean.getDescription());
       // The title is cut once here and shared by both layouts; the description stays whole until
       // a branch decides.
       String text= MessageUtils.cutString(title,20);
        Date date = new Date(Long.valueOf(bean.getCreateTime()));
        // A readonly value of 0 shows the full description; 1 cuts it to a limit of 10 and fills
        // the operation text. Any other value skips both branches, so only the delete click is
        // bound.
        switch (bean.getReadonly()) {
            case 0:
                holder.setText(R.id.tv_title, text);
                try {
                    holder.setText(R.id.tv_datatime, MessageUtils.formatTime(mContext, date));
                } catch (Exception e) {
                    holder.setText(R.id.tv_datatime, MessageUtils.formatTime(mContext, new Date(System.currentTimeMillis())));
                }
                holder.setText(R.id.tv_content, descrition);
                break;
            case 1:
                holder
                        .setText(R.id.tv_title, text)
                ;
                try {
                    holder.setText(R.id.tv_datatime, MessageUtils.formatTime(mContext, date));
                } catch (Exception e) {
                    holder.setText(R.id.tv_datatime, MessageUtils.formatTime(mContext, new Date(System.currentTimeMillis())));
                }
                holder.setText(R.id.tv_content, MessageUtils.cutString(descrition,10));
                // The operation label comes from the "sys_msg_operation_text" preference and is
                // overwritten only when that value is not blank; otherwise the layout's existing
                // text stays.
                if (!StringUtils.isBlank(SharePreferencesUtil.getString(mContext, "sys_msg_operation_text"))){
                    holder.setText(R.id.tv_operation,SharePreferencesUtil.getString(mContext, "sys_msg_operation_text"));
                }
                break;
        }
        holder.setOnClickListener(R.id.btDelete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDelete(bean, position);
            }
        });
    }

    // the readonly flag picks the layout: 0 for the check item, 1 for the operation item
    @Override
    public int checkLayout(MessageBean item, int showWhicnItem) {
        return item.getReadonly();
    }

    private OperateMessageAdapter.DeleteListener listener;

    public void setListener(OperateMessageAdapter.DeleteListener listener) {
        this.listener = listener;
    }

    public interface DeleteListener{
        void onDelete(MessageBean bean, int position);
    }
}
