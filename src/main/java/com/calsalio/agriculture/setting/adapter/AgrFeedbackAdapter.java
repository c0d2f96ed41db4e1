/*
 * Binds feedback entries to rows of the item_feedback layout, where each row is a swipe menu with
 * swiping turned on. For each row it sets the trimmed question text, a label chosen from the
 * feedback type, the feedback time, and a dot that shows only when the read state is 1. It also
 * wires the row's delete button to a DeleteClickListener, which reports the entry and the position
 * it was bound at through the listener stored here.
 */
package com.calsalio.agriculture.setting.adapter;

import android.content.Context;

import com.calsalio.agriculture.setting.R;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetsettingsdk.bean.FeedbackBean;
import com.calsalio.hetsettingsdk.constant.DateUtil;
import com.calsalio.hetsettingsdk.utils.QuestionTypeUtil;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;
import com.calsalio.recyclerview.swipemenu.SwipeMenuLayout;

import java.util.Date;

public class AgrFeedbackAdapter extends HelperRecyclerViewAdapter<FeedbackBean> {
    private Context context;

    private HetUserInfoBean userInfoBean;

    /**
     * DeleteClickListener reads this field when the click happens, so a listener set after the
     * rows are bound still gets the clicks; while it is null, delete taps do nothing.
     */
    ISwipeMenuClickListener mIDeleteBtnClickListener;


    public interface ISwipeMenuClickListener {
        void onDeleteBtnCilck(FeedbackBean feedbackBean, int position);
    }


    public AgrFeedbackAdapter(Context mContext) {
        super(mContext, R.layout.item_feedback);
        context = mContext;
        userInfoBean=HetUserManager.getInstance().getUserModel();
    }

    public void setISwipeMenuClickListener(ISwipeMenuClickListener listener) {
        mIDeleteBtnClickListener = listener;
    }

    @Override
    protected void HelperBindData(RecyclerViewHolder viewHolder, final int position, final FeedbackBean item) {
         ((SwipeMenuLayout) viewHolder.itemView).setSwipeEnable(true);
        viewHolder.setOnClickListener(R.id.btDelete, new DeleteClickListener(this, item, position));
        // The content must be non-null here, or the trim call throws a NullPointerException.
        viewHolder.setText(R.id.question, item.getContent().trim());
        String[] typeNames = QuestionTypeUtil.getAllTypeArray(context);
        int type = item.getFeedbackType();
        switch (type){
            case 2:
                // For type 2, the label is the product name; when there is no product, the name
                // view is not set for this row.
                if(item.getProduct() != null){

                    viewHolder.setText(R.id.name, item.getProduct().getProductName());
                }
                break;
            default:
                // Every other type maps to index type-1, clamped to the array. For example, type 0
                // or a negative type gives index 0, type 3 gives index 2, and a type past the end
                // gives the last name.
                if(type - 1 < 0){
                    type = 0;
                }else {
                    type = type - 1;
                }
                if(type >= typeNames.length){
                    type = typeNames.length-1;
                }
                viewHolder.setText(R.id.name, typeNames[type]);
                break;
        }

        // Formats the feedback timestamp, taken as epoch milliseconds, to yyyy-MM-dd HH:mm. It
        // then parses that text back, converts it with DateUtil.convertDate, and formats it again
        // with the same pattern.
        viewHolder.setText(R.id.time, DateUtil.formatDate(DateUtil.convertDate(DateUtil.parseDate(DateUtil.formatDate(new Date(item.getFeedbackTime()),"yyyy-MM-dd HH:mm"),"yyyy-MM-dd HH:mm")), "yyyy-MM-dd HH:mm"));
        viewHolder.setVisible(R.id.ivDot, item.getReadState()==1);

    }



}
