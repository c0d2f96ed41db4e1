/*
 * Binds farmland plots to rows showing a cover image, plot name, area with the unit 亩, a joined
 * crop list and a delete button. The editable flag decides whether delete buttons are visible;
 * setEditable changes it and rebinds every row. A tap on a delete button reports that row's
 * position to the registered OnDeleteListener.
 */
package com.calsalio.agriculture.clientb.farmland.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.agriculture.bean.FarmlandCropVOBean;
import com.calsalio.agriculture.clientb.R;
import com.calsalio.recyclerview.recycler.BaseRecyclerAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;

import java.util.List;

/**
 * describe: 农田列表
 */
public class FarmlandCropAdapter extends BaseRecyclerAdapter<FarmlandCropVOBean> {

    private OnDeleteListener clickListener;
    private boolean editable = false;;

    public FarmlandCropAdapter(Context context) {
        super(context, R.layout.layout_farmland_detail_item);
    }

    @Override
    protected void HelperBindData(RecyclerViewHolder viewHolder, int position, FarmlandCropVOBean item) {
        // If there is no cover image the view is cleared, so a recycled row shows no previous picture.
        SimpleDraweeView iconIV = (SimpleDraweeView)viewHolder.getView(R.id.icon_iv);
        String coverImg = item.getFarmlandImages();
        if(!TextUtils.isEmpty(coverImg)){
            if(coverImg.startsWith("http")){
                iconIV.setImageURI(Uri.parse(coverImg));
            }else{
                iconIV.setImageURI("file://" + coverImg);
            }
        }else{
            iconIV.setImageURI((Uri) null);
        }
        viewHolder.setText(R.id.name_tv, item.getPlotName());
        viewHolder.setText(R.id.area_tv, item.getCultivatedLandArea() + "亩");

        ImageView deleteBtnIV = (ImageView)viewHolder.getView(R.id.delete_btn);
        deleteBtnIV.setVisibility(editable ? View.VISIBLE : View.GONE);

        StringBuilder cropBuilder = new StringBuilder();
        List<FarmlandCropVOBean.CropBean> cropBeans = item.getFarmlandCropLists();
        if (cropBeans != null) {
            // Separators go between names only: crops A, B, C give "A、B、C". For an empty list
            // lastIndex is -1 and nothing is appended, and a null list also leaves the text empty.
            int lastIndex = cropBeans.size() - 1;
            for (int i = 0; i < cropBeans.size(); i++) {
                cropBuilder.append(cropBeans.get(i).getCropName());
                if (i < lastIndex) {
                    cropBuilder.append("、");
                }
            }
        }

        viewHolder.setText(R.id.crop_tv, cropBuilder.toString());

        // The position is captured when the row is bound, so the listener receives the position as
        // of the last bind.
        viewHolder.setOnClickListener(R.id.delete_btn, view -> onDeleteClick(position, view));
    }

    /**
     * Taps are ignored until a listener has been set.
     */
    private void onDeleteClick(int position, View view) {
        if (clickListener != null) {
            clickListener.onDelete(position);
        }
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        this.clickListener = listener;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        notifyDataSetChanged();
    }

    public interface OnDeleteListener {
        void onDelete(int position);
    }
}
