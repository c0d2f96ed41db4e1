/*
 * Binds the top-level message list, one row per MessageTypeBean. Title and icon come from
 * MessageUtils.getMessageTypeInfo when it returns a non-blank value for the bean's type, falling
 * back to the bean's own fields; text is then translated, and an unread badge and the creation
 * time are filled in. Any exception while binding is logged and the row is left as far as it got.
 */
package com.calsalio.message.sdk.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.utils.StringUtils;
import com.calsalio.log.Logc;
import com.calsalio.message.sdk.R;
import com.calsalio.message.sdk.bean.MessageTypeBean;
import com.calsalio.message.sdk.language.HetMsgTransManager;
import com.calsalio.message.sdk.utils.MessageUtils;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewMultiAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;

import java.util.Date;

public class MainMessageAdapter extends HelperRecyclerViewMultiAdapter<MessageTypeBean> {

    public MainMessageAdapter(Context context) {
        super(context, R.layout.het_message_item_message_main);
    }

    @Override
    protected void HelperBindData(RecyclerViewHolder holder, final int position, final MessageTypeBean bean) {
        try {
            String title;
            String icon;
             String  descrition;
            // The lookup with 1 supplies the title override and with 2 the icon override; each is
            // called twice, once to test and once to use.
            if (StringUtils.isBlank(MessageUtils.getMessageTypeInfo(mContext, bean.getMessageType(), 1))){
                title = bean.getTitle();
            }else {
                title = MessageUtils.getMessageTypeInfo(mContext, bean.getMessageType(), 1);
            }

            if (StringUtils.isBlank(MessageUtils.getMessageTypeInfo(mContext, bean.getMessageType(), 2))){
                icon = bean.getIcon();
            }else {
                icon = MessageUtils.getMessageTypeInfo(mContext, bean.getMessageType(), 2);
            }

            title = HetMsgTransManager.getInstance().translate(title);
            descrition = HetMsgTransManager.getInstance().translate(bean.getDescription());
            holder.setText(R.id.tv_title, title
                    ).setText(R.id.tv_description, MessageUtils.cutString(descrition, 16));
            // The icon is set only when non-empty; for a null or empty icon the view keeps
            // whatever image it already had.
            if (!TextUtils.isEmpty(icon)) {
                SimpleDraweeView sv_msg_item = holder.getView(R.id.sv_msg_item);
                sv_msg_item.setImageURI(Uri.parse(icon));
            }
            // Zero and negative counts both hide the badge, while a count of 3 shows "3".
            if (bean.getUnreadCount() <= 0) {
                holder.setVisible(R.id.tv_unread, false);
            } else {
                holder.setVisible(R.id.tv_unread, true)
                        .setText(R.id.tv_unread,  "" + bean.getUnreadCount());
            }

            Date date = new Date(Long.valueOf(bean.getCreateTime()));
            try {
                holder.setText(R.id.tv_createtime, MessageUtils.formatTime(mContext, date));
            } catch (Exception e) {
                holder.setText(R.id.tv_createtime, MessageUtils.formatTime(mContext, new Date(System.currentTimeMillis())));
            }
        }catch (Exception e){
            Logc.error(e.getMessage());
            e.printStackTrace();
        }


    }
}
