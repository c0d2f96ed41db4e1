/*
 * Binds each row to one DeviceBean, showing a display name, the product and an online label. Each
 * row's delete button is wired to whatever listener is set at the time it is pressed. With no
 * listener set, presses are ignored.
 */
package com.meltezo.common.ui.adpter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.meltezo.common.R;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;

/**
 * Rows of the Clink device list: device name, product and online state; swiping a row shows the
 * delete button, whose press goes to the ISwipeMenuClickListener. The rows are DeviceBeans of any
 * type arguments, so the adapter is raw.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class AdapterDeviceList extends HelperRecyclerViewAdapter {

    private ISwipeMenuClickListener swipeMenuClickListener;

    public AdapterDeviceList(Context context, int layoutId) {
        super(context, layoutId);
    }

    public void setISwipeMenuClickListener(ISwipeMenuClickListener listener) {
        this.swipeMenuClickListener = listener;
    }

    @Override
    protected void HelperBindData(RecyclerViewHolder viewHolder, final int position, Object data) {
        DeviceBean item = (DeviceBean) data;
        // A device without a name shows its product name in both text fields.
        String name = TextUtils.isEmpty(item.getDeviceName()) ? item.getProductName() : item.getDeviceName();
        // Only status 2 gives the offline label; 1, 0 or any other value shows the online label.
        viewHolder.setText(R.id.device_name, name)
                .setText(R.id.device_product, item.getProductName())
                // online status 1 is online, 2 offline
                .setText(R.id.device_state, item.getOnlineStatus() == 2 ? "离线" : "在线")
                .setOnClickListener(R.id.btDelete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (swipeMenuClickListener != null) {
                            // position is the one captured when the row was last bound, so the
                            // listener receives the row's index as of that bind.
                            swipeMenuClickListener.onDelBtnCilck(v, position);
                        }
                    }
                });
    }

    public interface ISwipeMenuClickListener {
        void onDelBtnCilck(View v, int position);
    }
}
