/*
 * RecyclerView adapter for choosing a room, with swiping disabled. Each row shows the room name,
 * translated when a translation exists, and a check mark on the room marked as chosen.
 */
package com.calsalio.device.adpter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalio.device.language.HeTDeviceLanguageSDK;
import com.calsalio.device.logic.detail.bean.RoomsEntity;
import com.calsalio.device.ui.R;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;
import com.calsalio.recyclerview.swipemenu.SwipeMenuLayout;

public class DeviceRoomListAdapter extends HelperRecyclerViewAdapter<RoomsEntity> {

    public DeviceRoomListAdapter(Context context) {
        super(context, R.layout.deivce_room_list_item);
    }

    @Override
    protected void HelperBindData(RecyclerViewHolder viewHolder, int position, RoomsEntity item) {
        SwipeMenuLayout layout = (SwipeMenuLayout) viewHolder.itemView;
        layout.setSwipeEnable(false);
        ImageView imageView = (ImageView) layout.findViewById(R.id.device_room_item_check);
        TextView name = (TextView) layout.findViewById(R.id.deivce_room_name);
        // A null item skips binding and leaves the row's views unchanged.
        if (item != null) {
            if (item.isChooseRoom()) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                // GONE rather than INVISIBLE, so an unchosen row reserves no space for the mark.
                imageView.setVisibility(View.GONE);
            }
            if (name != null) {
                String roomName = item.getRoomName();
                String transName = HeTDeviceLanguageSDK.getInstance().transDevName(roomName);
                // Falls back to the raw name when the translation is null or empty, for example
                // when a custom room name has no entry.
                name.setText(TextUtils.isEmpty(transName) ? roomName : transName);
            }
        }
    }
}
