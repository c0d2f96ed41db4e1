/*
 * Lists homesteads with their image, name and area, and in edit mode shows a delete button on each
 * row that reports the row position to an OnDeleteClickListener. setEditMode flips the flag and
 * redraws every row, so the buttons appear or hide together.
 */
package com.calsalio.agriculture.clientg.homestead.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.agriculture.bean.homestead.HomesteadBean;
import com.calsalio.agriculture.clientg.R;
import com.calsalio.recyclerview.recycler.BaseRecyclerAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;

public class HomesteadDetailAdapter extends BaseRecyclerAdapter<HomesteadBean> {
    public interface OnDeleteClickListener{
        void onDelete(int position);
    }

    private boolean editMode = false;

    private OnDeleteClickListener listener;

    public HomesteadDetailAdapter(Context context) {
        super(context, R.layout.layout_homestead_detail_item_g);
    }

    @Override
    protected void HelperBindData(RecyclerViewHolder holder, int i, HomesteadBean homesteadBean) {
        SimpleDraweeView iconIv = holder.getView(R.id.icon_iv);
        if(!TextUtils.isEmpty(homesteadBean.getImageUrl())){
            String url = homesteadBean.getImageUrl();
            if(url.startsWith("http")){
                iconIv.setImageURI(Uri.parse(url));
            }else{
                iconIv.setImageURI("file://"+url);
            }
        }else{
            iconIv.setImageURI((Uri) null);
        }
        holder.setText(R.id.name_tv,homesteadBean.getHomesteadName());
        // The area is shown with two decimals, so 12.5 gives 12.50m².
        holder.setText(R.id.area_tv,String.format("%.2f",homesteadBean.getHomesteadArea())+"m²");
        ((ImageView)holder.getView(R.id.delete_btn)).setVisibility(editMode?View.VISIBLE:View.GONE);
        // The position is the one from this bind; with no listener set, the click is ignored.
        holder.setOnClickListener(R.id.delete_btn,view -> onDeleteClick(i, view));
    }

    private void onDeleteClick(int position, View view){
        if(listener!=null){
            listener.onDelete(position);
        }
    }

    public void setOnDeleteClickListener(OnDeleteClickListener listener) {
        this.listener = listener;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }
}
