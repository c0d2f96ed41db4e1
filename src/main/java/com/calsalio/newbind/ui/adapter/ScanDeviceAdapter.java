/*
 * Recycler adapter for scanned devices. Each row shows the product name, MAC address and icon, a
 * selection marker on the row at selectedPosition, and a label when the item reports it is already
 * bound.
 */
package com.calsalio.newbind.ui.adapter;

import android.content.Context;

import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.newbind.ui.R;
import com.calsalio.recyclerview.recycler.BaseRecyclerAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;

public class ScanDeviceAdapter extends BaseRecyclerAdapter<DeviceProductBean> {

    /**
     * Starts at 0, so the first row shows as selected until the caller changes it.
     */
    private int selectedPosition = 0;

    public ScanDeviceAdapter(Context context, int... layoutIds) {
        super(context, layoutIds);
    }

    @Override
    public void HelperBindData(RecyclerViewHolder holder, int position, DeviceProductBean item) {

        // Prints to standard output on every bind.
        System.out.println("############ DeviceScanAdpter " + item.getProductName());
        holder.setText(R.id.bind_bindding_text_name, item.getProductName());
        holder.setText(R.id.bind_bindding_text_mode, item.getDeviceMacAddr());
        holder.setImageUrl(R.id.bind_bindding_img_icon, item.getProductIcon());

        if (selectedPosition == position) {
            holder.setVisible(R.id.bind_bindding_selected, true);
        } else {
            holder.setVisible(R.id.bind_bindding_selected, false);
        }

        if (item.isBind()) {
            holder.setVisible(R.id.bind_bindding_label, true);
        } else {
            holder.setVisible(R.id.bind_bindding_label, false);
        }
    }


    /**
     * Only stores the index. Rows show the new selection once they are bound again.
     */
    public void setSelectedPosition(int pos) {
        this.selectedPosition = pos;
    }

}
