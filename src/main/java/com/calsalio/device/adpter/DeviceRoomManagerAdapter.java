/*
 * RecyclerView adapter for managing rooms. Each row shows the room's name, translated when a
 * translation exists. A swipe-revealed delete button passes the room and its position to the
 * registered ISwipeMenuClickListener.
 */
package com.calsalio.device.adpter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.calsalio.device.language.HeTDeviceLanguageSDK;
import com.calsalio.device.logic.detail.bean.RoomsEntity;
import com.calsalio.device.ui.R;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;
import com.calsalio.recyclerview.swipemenu.SwipeMenuLayout;

public class DeviceRoomManagerAdapter extends HelperRecyclerViewAdapter<RoomsEntity> {

    private DeviceRoomManagerAdapter.ISwipeMenuClickListener mIDeleteBtnClickListener;

    public DeviceRoomManagerAdapter(Context context) {
        super(context,R.layout.deivce_room_manager_item);
    }

    public void setISwipeMenuClickListener(DeviceRoomManagerAdapter.ISwipeMenuClickListener listener){
        this.mIDeleteBtnClickListener = listener;
    }

    @Override
    protected void HelperBindData(RecyclerViewHolder viewHolder, final int position, final RoomsEntity item) {
        SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) viewHolder.itemView;
        swipeMenuLayout.setSwipeEnable(true);
        // Requires a non-null item, since its name is read directly.
        String roomName = item.getRoomName();
        String transName = HeTDeviceLanguageSDK.getInstance().transDevName(roomName);
        // A null or empty translation keeps the original name.
        roomName = TextUtils.isEmpty(transName)?roomName:transName;
        viewHolder.
                setText(R.id.deivce_room_name,roomName)
                .setOnClickListener(R.id.btDelete, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Needs setISwipeMenuClickListener to have been called before a delete
                        // tap. The room and position are those captured at bind time.
                        mIDeleteBtnClickListener.onDeleteBtnCilck(item,position);
                    }
                });
    }

    /**
     * Implemented by the host to act on a room's delete tap.
     */
    public interface ISwipeMenuClickListener{
        void onDeleteBtnCilck(RoomsEntity roomEntity,int position);
    }
}
