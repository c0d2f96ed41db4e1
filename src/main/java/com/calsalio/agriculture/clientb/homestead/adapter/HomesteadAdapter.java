/*
 * Binds homestead records to list rows that show an image, a name and an area, plus a delete
 * button that is visible only in edit mode. setEditMode redraws every row. A delete click reports
 * the row's bound position to the registered listener, which handles the actual removal.
 */
package com.calsalio.agriculture.clientb.homestead.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.agriculture.bean.homestead.HomesteadBean;
import com.calsalio.agriculture.clientb.R;
import com.calsalio.recyclerview.recycler.BaseRecyclerAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;

/**
 * 宅基地列表Adapter
 */
public class HomesteadAdapter extends BaseRecyclerAdapter<HomesteadBean> {
    private boolean editMode = false;
    private OnDeleteClickListener listener;

    public HomesteadAdapter(Context context) {
        super(context, R.layout.layout_homestead_detail_item);
    }

    @Override
    protected void HelperBindData(RecyclerViewHolder holder, final int pos, HomesteadBean item) {

        SimpleDraweeView iconIv = holder.getView(R.id.icon_iv);
        String imagePath = item.getImageUrl();
        if (!TextUtils.isEmpty(imagePath)) {
            if (imagePath.startsWith("http")) {
                iconIv.setImageURI(Uri.parse(imagePath));
            } else {
                iconIv.setImageURI("file://" + imagePath);
            }
        } else {
            // Setting a null URI stops a recycled row from showing the previous item's image.
            iconIv.setImageURI((Uri) null);
        }
        holder.setText(R.id.name_tv, item.getHomesteadName());
        // The area is shown with two decimals in the default locale, so 12.5 is displayed as
        // 12.50m².
        holder.setText(R.id.area_tv, String.format("%.2f", item.getHomesteadArea()) + "m\u00b2");
        ImageView deleteBtn = holder.getView(R.id.delete_btn);
        deleteBtn.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // pos is captured at bind time, so the listener receives the position from this row's last
        // bind; nothing happens if no listener is set.
        holder.setOnClickListener(R.id.delete_btn, v -> handleDelete(pos, v));
    }

    private void handleDelete(int pos, View view) {
        if (null != listener) {
            listener.onDeleteClick(pos);
        }
    }

    public void setOnDeleteClickListener(OnDeleteClickListener l) {
        this.listener = l;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public interface OnDeleteClickListener {
        void onDeleteClick(int pos);
    }
}
