/*
 * Builds a full-width popup listing kindergartens, as TeacherBean rows, so the user can switch
 * organisation. The current one is marked by comparing each row's org id with the id passed to
 * setData. The constructor inflates the shared layout, configures the window, attaches the adapter
 * and then wires the listeners, each step depending on the previous one. A picked row dismisses
 * the popup and is reported through the OnOrgChangeListener set with setOnOrgChangeListener. Every
 * dismissal resets the host activity window's alpha to 1.0.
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

import com.calsalio.agriculture.bean.edu.TeacherBean;
import com.calsalio.module.util.Logc;
import com.calsalio.recyclerview.recycler.BaseRecyclerAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;
import com.cyralio.base.R;

import java.util.List;

public class ChangeKindergartenPopupWindow extends PopupWindow {

    private final static String TAG = ChangeKindergartenPopupWindow.class.getSimpleName();

    private Context mContext;
    private Activity mActivity;

    private View mPopView;
    private TextView mChangeTip;
    private ImageView mIvClose;
    private RecyclerView mPersonList;
    private ChangeKindergartenAdapter mAdapter;
    private OnOrgChangeListener mOnOrgChangeListener;

    /**
     * init must run first because setPopupWindow and initData use the inflated views, and
     * bindEvent needs the adapter that initData creates; any other order throws a
     * NullPointerException.
     */
    public ChangeKindergartenPopupWindow(Context context, Activity activity) {
        super(context);
        mContext = context;
        mActivity = activity;
        init(context);
        setPopupWindow();
        initData();
        bindEvent();
    }


    private void bindEvent() {
        mIvClose.setOnClickListener(view -> {
            dismiss();
        });

        // Without a registered listener the tap is ignored and the popup stays open; with one, the
        // popup closes before the callback receives the row's view, TeacherBean and position.
        mAdapter.setOnItemClickListener((view, data, position) -> {
            Logc.log(TAG, "position = " + position + "data = " + data);
            if (mOnOrgChangeListener != null) {
                this.dismiss();
                mOnOrgChangeListener.onOrgChange(view, data, position);
            }
        });
    }


    /**
     * RecyclerView 分隔线
     */
    private RecyclerView.ItemDecoration getRecyclerViewDivider(@DrawableRes int drawbleId) {
        DividerItemDecoration itemDecoration = new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(mContext, drawbleId));
        return itemDecoration;
    }

    /**
     * 初始化
     */
    private void init(Context context) {
        // Inflated without a parent because it is used only as the popup's content view; only the
        // title text differs from the other switch popups sharing this layout.
        mPopView = LayoutInflater.from(context).inflate(R.layout.popup_change_person, null);
        mChangeTip = mPopView.findViewById(R.id.change_tip);
        mIvClose = mPopView.findViewById(R.id.close);
        mPersonList = mPopView.findViewById(R.id.person_list);
        mChangeTip.setText("切换幼儿园");
    }

    private void initData() {
        mPersonList.setLayoutManager(new LinearLayoutManager(mContext));
        mPersonList.addItemDecoration(getRecyclerViewDivider(R.drawable.inset_divide_line));
        mAdapter = new ChangeKindergartenAdapter(mContext);
        mPersonList.setAdapter(mAdapter);
    }

    /**
     * 设置菜单显示
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setPopupWindow() {
        this.setContentView(mPopView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.CustomAnim);
        // A transparent background keeps the layout's own look, and together with focusable and
        // outside-touchable it lets a touch outside the window close the popup.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        this.setOutsideTouchable(true);

        // 隐藏的时候监听
        setOnDismissListener(() -> {
            WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
            lp.alpha = 1.0f;
            mActivity.getWindow().setAttributes(lp);
        });

        // Compares the release point with the container's top: with a top of 180 px, lifting at y
        // = 100 closes the popup and lifting at y = 300 does not. All events reaching this root
        // view are consumed.
        mPopView.setOnTouchListener((view, motionEvent) -> {
            View rootView = mPopView.findViewById(R.id.container);
            int height = rootView.getTop();
            int y = (int) motionEvent.getY();
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                if (y < height) {
                    dismiss();
                }
            }
            return true;
        });
    }

    /**
     * 设置数据
     */
    public void setData(List<TeacherBean> data, long orgId) {
        mAdapter.setOrgId(orgId);
        mAdapter.setListAll(data);
    }


    public void setOnOrgChangeListener(OnOrgChangeListener listener) {
        this.mOnOrgChangeListener = listener;
    }

    public interface OnOrgChangeListener {
        public void onOrgChange(View view, TeacherBean data, int position);
    }

    static class ChangeKindergartenAdapter extends BaseRecyclerAdapter<TeacherBean> {

        /**
         * Stays 0 until setData is called, so before then only rows whose org id is 0 show the
         * check mark.
         */
        private long orgId;

        public ChangeKindergartenAdapter(Context context) {
            super(context, R.layout.item_org_kindergarten);
        }

        public void setOrgId(final long orgId) {
            this.orgId = orgId;
        }

        @Override
        protected void HelperBindData(RecyclerViewHolder viewHolder, int position, TeacherBean item) {
            if (item == null) return;
            // Missing organisation or position names display "--"; the check mark appears only
            // where the row's org id equals orgId, for example orgId 12 marks the row whose
            // getOrgId() is 12 and hides it on every other row.
            viewHolder.setText(R.id.org_name, item.getOrgName() == null ? "--" : item.getOrgName())
                    .setText(R.id.principal_name, item.getPositionName() != null ? item.getPositionName() : "--")
                    .setVisible(R.id.iv_checked, item.getOrgId() == orgId);
        }

    }
}
