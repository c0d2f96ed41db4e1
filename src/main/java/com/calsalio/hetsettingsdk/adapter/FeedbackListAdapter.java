/*
 * Binds one FeedbackBean per row of a swipe-to-delete feedback list. It shows the content, a
 * category or product name, the time and an unread dot. The delete button calls back to whoever
 * registered through setDeleteListener.
 */
package com.calsalio.hetsettingsdk.adapter;

import android.content.Context;
import android.view.View;

import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetsettingsdk.R;
import com.calsalio.hetsettingsdk.bean.FeedbackBean;
import com.calsalio.hetsettingsdk.constant.DateUtil;
import com.calsalio.hetsettingsdk.utils.QuestionTypeUtil;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;
import com.calsalio.recyclerview.swipemenu.SwipeMenuLayout;

import java.util.Date;

public class FeedbackListAdapter extends HelperRecyclerViewAdapter<FeedbackBean> {

    private Context context;

    private DeleteListener deleteListener;

    public interface DeleteListener {
        public void onDeleteBtnCilck(FeedbackBean item, int position);
    }

    private HetUserInfoBean userInfo;

    public FeedbackListAdapter(Context context) {
        super(context, R.layout.item_feedback);
        this.context = context;
        userInfo = HetUserManager.getInstance().getUserModel();
    }

    public void setDeleteListener(DeleteListener listener) {
        this.deleteListener = listener;
    }

    /**
     * The row layout's root must be a SwipeMenuLayout, because the cast below would fail on any
     * other view type.
     */
    @Override
    protected void HelperBindData(RecyclerViewHolder holder, final int position, final FeedbackBean item) {

        ((SwipeMenuLayout) holder.itemView).setSwipeEnable(true);

        // The item and position are captured when the row is bound and passed to the listener.
        // Nothing happens if no listener has been set.
        holder.setOnClickListener(R.id.btDelete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    deleteListener.onDeleteBtnCilck(item, position);
                }
            }
        });

        holder.setText(R.id.question, item.getContent().trim());

        // The category array is fetched again on every bind. Types other than 2 index it at
        // feedbackType - 1, so type 1 reads element 0.
        String[] typeArray = QuestionTypeUtil.getAllTypeArray(context);

        int feedbackType = item.getFeedbackType();
        // For type 2 with no product, the name view is not set and keeps its previous text.
        if (feedbackType == 2) {
            if (item.getProduct() != null) {
                holder.setText(R.id.name, item.getProduct().getProductName());
            }
        } else {
            holder.setText(R.id.name, typeArray[feedbackType - 1]);
        }
        holder.setText(R.id.time, DateUtil.formatDate(DateUtil.convertDate(DateUtil.parseDate(DateUtil.formatDate(new Date(item.getFeedbackTime()),"yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm")), "yyyy-MM-dd HH:mm"));
        // The dot is shown only when the read state equals 1.
        holder.setVisible(R.id.ivDot, item.getReadState() == 1);
    }
}
