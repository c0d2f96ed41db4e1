/*
 * Full-width popup listing babies in a RecyclerView, checking the row whose student id matches the
 * one passed in, and reporting a tapped row to a listener. The constructor builds views, window
 * settings, adapter and click wiring in that order. Callers supply rows through setData and
 * register an OnBabyChangeListener. Dismissing, whether by the close icon, a tap outside or a
 * selection, resets the host activity window's alpha to 1.
 */
package com.calsalio.agriculture.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.agriculture.bean.edu.BabyBean;
import com.calsalio.module.util.Logc;
import com.calsalio.recyclerview.recycler.BaseRecyclerAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;
import com.cyralio.base.R;

import java.util.ArrayList;
import java.util.List;

public class ChangeChildPopupWindow extends PopupWindow {
    private static final String TAG = ChangeChildPopupWindow.class.getSimpleName();


    //on item click listener
    private OnBabyChangeListener mOnBabyChangeListener;

    private Context mContext;

    private RecyclerView mPersonList;
    private View mPopView;
    private ImageView mIvClose;
    private TextView mChangeTip;
    private Activity mActivity;
    private ChangePersonAdapter mAdapter;



    private List<BabyBean> mBabyBeans;

    public ChangeChildPopupWindow(Context context, Activity activity){
        super(context);

        mContext = context;
        mActivity = activity;

        // init must run first because setPopupWindow uses mPopView, and bindEvent uses mIvClose
        // and mAdapter, which would otherwise still be null.
        init(context);

        setPopupWindow();

        initData();

        bindEvent();

    }

    private void bindEvent(){
        mIvClose.setOnClickListener(click->{
            dismiss();
        });


        mAdapter.setOnItemClickListener((view,data,position)->{

            Logc.log(TAG,"position = " + position + "data = " + data);
            // With no listener set, the tap is only logged and the popup stays open.
            if(mOnBabyChangeListener != null){
                // Dismissing first means the popup is closed and the window alpha restored before
                // the caller handles the chosen baby.
                dismiss();

                mOnBabyChangeListener.onBabyChange(view,data,position);
            }
        });

    }

    /**
     * Init view .
     *
     */
    private void init(Context context){

        //1 inflate view
        mPopView = LayoutInflater.from(context).inflate(R.layout.popup_change_person,null);

        //2 find views
        mChangeTip = mPopView.findViewById(R.id.change_tip);
        mIvClose = mPopView.findViewById(R.id.close);
        mPersonList = mPopView.findViewById(R.id.person_list);

        mChangeTip.setText("\u5207\u6362\u5b9d\u5b9d");

    }

    private void initData(){
        mPersonList.setLayoutManager(new LinearLayoutManager(mContext));
        mPersonList.addItemDecoration(this.getRecyclerViewDivider(R.drawable.inset_divide_line));
        mAdapter = new ChangePersonAdapter(mContext);
        mPersonList.setAdapter(mAdapter);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setPopupWindow() {
        this.setContentView(mPopView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.CustomAnim);
        // The transparent background, with focusable and outside-touchable, lets a tap outside the
        // popup dismiss it.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        this.setOutsideTouchable(true);

        //pop dismiss listener
        this.setOnDismissListener(()->{
            WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
            lp.alpha = 1f;
            mActivity.getWindow().setAttributes(lp);
        });

        mPopView.setOnTouchListener((v, event)->{

            // Only an ACTION_UP above the container's top dismisses. For example, with the
            // container top at 120, a release at y 80 closes the popup and a release at y 200 does
            // not.
            int height = mPopView.findViewById(R.id.container).getTop();
            int y = (int) event.getY();
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (y < height) {
                    dismiss();
                }
            }
            // Returning true consumes every touch that reaches the root view, not just the ones
            // that dismiss.
            return true;
        });
    }


    private RecyclerView.ItemDecoration getRecyclerViewDivider(@DrawableRes int drawResId){

        DividerItemDecoration divider = new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(mContext,drawResId));
        return divider;
    }




    /**
     * Copies data into the popup's own list, which is created on first use, and hands that list to
     * the adapter. data must not be null, since addAll would throw.
     */
    public void setData(List<BabyBean> data,long studentId){

        if(mBabyBeans == null){
            mBabyBeans = new ArrayList<>();
        }
        // The student id is set before the list, so rows bound from the new list compare against
        // the new id.
        mAdapter.setStudentId(studentId);
        // Clearing first makes each call replace the rows rather than append to them.
        mBabyBeans.clear();

        mBabyBeans.addAll(data);

        mAdapter.setListAll(mBabyBeans);

    }



    public void setOnBabyChangeListener(OnBabyChangeListener listener) {
        mOnBabyChangeListener = listener;
    }

    //on item click interface
    public interface OnBabyChangeListener {
        void onBabyChange(View view, BabyBean data, int position);
    }

    static
    class ChangePersonAdapter extends BaseRecyclerAdapter<BabyBean>{

        /**
         * Stays 0 until setStudentId is called, so before that no row matches unless an item's id
         * parses to 0.
         */
        private long studentId ;

        public ChangePersonAdapter(Context context) {
            super(context, R.layout.item_person);
        }

        public void setStudentId(long studentId){
            this.studentId = studentId;
        }

        @Override
        protected void HelperBindData(RecyclerViewHolder viewHolder, int position, BabyBean item) {

            if(null == item){
                return;
            }
            // Long.parseLong throws on a null or non-numeric student id. For example, with
            // studentId 42, a row whose id string is "42" shows the check mark and every other row
            // hides it.
            viewHolder.setText(R.id.person_name,item.getRealName())
                    .setImageUrl(R.id.user_avatar,item.getAvatar())
                    .setVisible(R.id.iv_checked,studentId == Long.parseLong(item.getStudentId()));
        }
    }

}
