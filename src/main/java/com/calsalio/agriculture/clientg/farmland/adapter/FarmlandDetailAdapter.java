/*
 * Lists farmland plots with a photo, name, area and the names of the crops planted. Edit mode
 * shows a delete button on every row, and a tap on it reports the row position to the registered
 * OnDeleteListener; the adapter does not remove the row itself.
 */
package com.calsalio.agriculture.clientg.farmland.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.agriculture.bean.FarmlandCropVOBean;
import com.calsalio.agriculture.clientg.R;
import com.calsalio.recyclerview.recycler.BaseRecyclerAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;

import java.util.List;

public class FarmlandDetailAdapter extends BaseRecyclerAdapter<FarmlandCropVOBean> {

    /**
     * Optional; with none set, delete taps are ignored.
     */
    private OnDeleteListener listener;

    public interface OnDeleteListener {
        void onDelete(int position);
    }

    /**
     * Starts off, so delete buttons stay hidden until setEditMode(true).
     */
    private boolean editMode = false;

    public FarmlandDetailAdapter(Context context) {
        super(context, R.layout.layout_farmland_detail_item_g);
    }

    private void onDeleteClick(int position, View view) {
        if (null != listener) {
            listener.onDelete(position);
        }
    }

    @Override
    protected void HelperBindData(RecyclerViewHolder viewHolder, final int position, FarmlandCropVOBean item) {
        SimpleDraweeView draweeView = viewHolder.getView(R.id.icon_iv);
        // Image paths starting with "http" are loaded as URLs; anything else is taken as a local
        // file path. Empty clears the image so a recycled row shows no previous picture.
        String farmlandImages = item.getFarmlandImages();
        if (!TextUtils.isEmpty(farmlandImages)) {
            if (farmlandImages.startsWith("http")) {
                draweeView.setImageURI(Uri.parse(farmlandImages));
            } else {
                draweeView.setImageURI("file://" + farmlandImages);
            }
        } else {
            draweeView.setImageURI((Uri) null);
        }

        viewHolder.setText(R.id.name_tv, item.getPlotName());
        // The area is shown with the mu unit appended, so a value of 3 reads "3亩".
        viewHolder.setText(R.id.area_tv, item.getCultivatedLandArea() + "亩");

        final ImageView delete = viewHolder.getView(R.id.delete_btn);
        // Visibility is set on every bind so recycled rows follow the current mode.
        delete.setVisibility(editMode ? View.VISIBLE : View.GONE);
        viewHolder.setOnClickListener(R.id.delete_btn, v -> {
            onDeleteClick(position, v);
        });

        StringBuilder stringBuilder = new StringBuilder();
        List<FarmlandCropVOBean.CropBean> farmlandCropLists = item.getFarmlandCropLists();
        if (null != farmlandCropLists) {
            // The separator goes after every name but the last: crops A, B, C give lastIndex 2 and
            // "A、B、C", while a null or empty list leaves the text empty.
            int lastIndex = farmlandCropLists.size() - 1;
            for (int i = 0; i < farmlandCropLists.size(); i++) {
                stringBuilder.append(farmlandCropLists.get(i).getCropName());
                if (i < lastIndex) {
                    stringBuilder.append("、");
                }
            }
        }
        viewHolder.setText(R.id.crop_tv, stringBuilder.toString());
    }

    public void setOnDeleteClickListener(OnDeleteListener listener) {
        this.listener = listener;
    }

    public void setEditMode(boolean editMode) {
        // Rebinding all rows is what applies the new visibility to delete buttons already on
        // screen.
        this.editMode = editMode;
        notifyDataSetChanged();
    }

}
