/*
 * Binds each friend bean to a row with its name, avatar URI, authorised-device count and a delete
 * button, and hands delete taps to a listener the caller registers. The count text and an arrow
 * icon are shown together only for a count other than "0" or blank; otherwise both are hidden.
 */
package com.calsalio.hetfriendlibrary.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.utils.StringUtils;
import com.calsalio.hetfriendlibrary.R;
import com.calsalio.hetfriendlibrary.bean.FriendBean;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;

public class FriendListAdapter extends HelperRecyclerViewAdapter<FriendBean> {

    private OnFriendDeleteListener deleteListener;

    public interface OnFriendDeleteListener{
        void onFriendDelete(FriendBean bean,int position);
    }

    /**
     * Must be set before any delete button is tapped, since the click handler calls the listener
     * directly.
     */
    public void setDeleteListener(OnFriendDeleteListener deleteListener){
        this.deleteListener = deleteListener;
    }

    public FriendListAdapter(Context context) {
        super(context, R.layout.het_friend_item_friend_list);
    }

    @Override
    protected void HelperBindData(RecyclerViewHolder holder, final int position,
                                  final FriendBean bean) {
        holder.setText(R.id.tv_title,bean.getFriendName())
                .setText(R.id.tv_auth_device_count, bean.getAuthDeviceCount())
                .setOnClickListener(R.id.btDelete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the bean and the position captured when this row was bound, not a
                        // position looked up at tap time.
                        deleteListener.onFriendDelete(bean,position);
                    }
                });

        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) holder.getView(R.id.sv_friend_item);
        simpleDraweeView.setImageURI(Uri.parse(bean.getAvatar()));

        // A count of "0" or blank (including null) hides both the count and the arrow icon.
        if ("0".equals(bean.getAuthDeviceCount()) || StringUtils.isBlank(bean.getAuthDeviceCount())) {
            // Example: a count of "0" hides both the count and the arrow, while "3" shows both
            // with the text "3".
            holder.setVisible(R.id.tv_auth_device_count, false);
            holder.setVisible(R.id.item_icon_view_right_image, false);
        } else {
            holder.setVisible(R.id.tv_auth_device_count, true);
            holder.setVisible(R.id.item_icon_view_right_image, true);
            holder.setText(R.id.tv_auth_device_count,bean.getAuthDeviceCount());
        }


    }

}
