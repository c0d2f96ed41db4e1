/*
 * Binds each shared-device bean to a row with its name, its icon parsed from the icon string as a
 * URI, and a delete button whose taps go to a listener the caller registers. Apart from that
 * listener, the adapter keeps no selection or other state.
 */
package com.calsalio.hetfriendlibrary.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.hetfriendlibrary.R;
import com.calsalio.hetfriendlibrary.bean.AuthDeviceBean;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;

public class ShareDeviceAdapter extends HelperRecyclerViewAdapter<AuthDeviceBean> {

    private OnDeviceDeleteListener deleteListener;

    public interface OnDeviceDeleteListener{
        void onDeviceDelete(AuthDeviceBean bean,int position);
    }

    /**
     * Set this before rows can be tapped; the click handler calls the listener directly.
     */
    public void setDeleteListener(OnDeviceDeleteListener deleteListener){
        this.deleteListener = deleteListener;
    }


    public ShareDeviceAdapter(Context context) {
        super(context, R.layout.het_friend_item_share_device);
    }

    @Override
    protected void HelperBindData(RecyclerViewHolder holder, final int position, final AuthDeviceBean bean) {
        holder.setText(R.id.tv_title, bean.getDeviceName())
                .setOnClickListener(R.id.btDelete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured when the row was bound.
                deleteListener.onDeviceDelete(bean,position);
            }
        });
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) holder.getView(R.id.sv_share_device_item);
        simpleDraweeView.setImageURI(Uri.parse(bean.getDeviceIcon()));



    }
}
