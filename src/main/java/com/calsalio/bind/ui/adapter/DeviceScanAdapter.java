/*
 * Binds scanned devices into list rows. Each row shows the translated product name, the MAC
 * address and the icon. A checkmark appears on the one row whose position matches
 * selectedPosition, and a label appears on devices already reported as bound.
 */
package com.calsalio.bind.ui.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.ui.R;
import com.calsalio.bind.ui.language.HeTBindLanguageSDK;
import com.calsalio.recyclerview.recycler.BaseRecyclerAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;

/**
 * 类说明：设备选择
 */

public class DeviceScanAdapter extends BaseRecyclerAdapter<DeviceProductBean> {

    /**
     * Starts at 0, so the first row shows as selected until a caller picks another position.
     */
    private int selectedPosition = 0;

    public DeviceScanAdapter(Context mContext, int mLayoutID) {
        super(mContext, mLayoutID);
    }

    @Override
    protected void HelperBindData(RecyclerViewHolder viewHolder, int position, DeviceProductBean itemData) {
        // The display name falls back to the raw product name whenever the language SDK returns
        // null or an empty translation.
        System.out.println("############ DeviceScanAdpter "+itemData.getProductName());
        String productName =itemData.getProductName();
        String translateName = HeTBindLanguageSDK.getInstance().translateName(productName);
        if(TextUtils.isEmpty(translateName)){
            translateName = productName;
        }
        viewHolder.setText(R.id.bind_bindding_text_name, translateName);
        viewHolder.setText(R.id.bind_bindding_text_mode, itemData.getDeviceMacAddr());
        viewHolder.setImageUrl(R.id.bind_bindding_img_icon, itemData.getProductIcon());
        // Both branches set visibility explicitly because recycled row views keep the state of the
        // item they last showed.
        if (selectedPosition == position) {
            viewHolder.setVisible(R.id.bind_bindding_selected, true);
        }else {
            viewHolder.setVisible(R.id.bind_bindding_selected, false);
        }

        if(itemData.isBind()){
            viewHolder.setVisible(R.id.bind_bindding_label,true);
        }else{
            viewHolder.setVisible(R.id.bind_bindding_label,false);
        }
    }

    /**
     * Only stores the index; rows reflect it the next time they are bound.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Clears the inherited context reference so the adapter no longer holds the screen once it is
     * done.
     */
    public void release() {
        mContext = null;
    }
}
