/*
 * RecyclerView adapter listing the users who hold device permission. Each row shows a name, a
 * grant time and an avatar. The delete button in its swipe menu forwards the row's item and
 * position to the registered ISwipeMenuClickListener.
 */
package com.calsalio.device.adpter;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.device.logic.bean.DeviceAuthUserBean;
import com.calsalio.device.ui.R;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;
import com.calsalio.recyclerview.swipemenu.SwipeMenuLayout;

public class DevicePermissionAdapter extends HelperRecyclerViewAdapter<DeviceAuthUserBean> {

    private ISwipeMenuClickListener mIDeleteBtnClickListener;

    public DevicePermissionAdapter(Context context) {
        super(context, R.layout.device_permission_list_item);
    }

    public void setISwipeMenuClickListener(ISwipeMenuClickListener listener) {
        this.mIDeleteBtnClickListener = listener;
    }

    @Override
    protected void HelperBindData(RecyclerViewHolder viewHolder, final int position, final DeviceAuthUserBean item) {

        SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) viewHolder.itemView;
        // Swipe is on so that the delete button behind each row can be revealed.
        swipeMenuLayout.setSwipeEnable(true);
        viewHolder.
                setText(R.id.device_permission_name, item.getUserName())
                .setText(R.id.device_permission_date, item.getAuthTime())
                .setOnClickListener(R.id.btDelete, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Needs setISwipeMenuClickListener to have been called first. The item and
                        // position are the values captured when this row was bound.
                        mIDeleteBtnClickListener.onDeleteBtnCilck(item, position);
                    }
                });
        SimpleDraweeView view = (SimpleDraweeView) viewHolder.getView(R.id.device_permission_header);
        // The avatar string is parsed as a URI and loaded by the Fresco view.
        view.setImageURI(Uri.parse(item.getAvatar()));
    }

    /**
     * Implemented by the host to handle delete taps.
     */
    public interface ISwipeMenuClickListener {
        void onDeleteBtnCilck(DeviceAuthUserBean item, int position);
    }
}
