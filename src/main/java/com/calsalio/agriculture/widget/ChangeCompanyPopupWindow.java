/*
 * Builds a full-width popup that lists companies so the user can switch organisation. The popup
 * closes on the close icon, on a tap above the list container, or after an item is picked. The
 * constructor inflates the layout, configures the window, attaches the adapter and only then wires
 * the listeners, because each step uses views or the adapter made by the step before. Callers fill
 * the list through setData and receive the picked CompanyBean through the OnOrgChangeListener
 * given to setOnBabyChangeListener.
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

import com.calsalio.agriculture.bean.auth.CompanyBean;
import com.calsalio.module.util.Logc;
import com.calsalio.recyclerview.recycler.BaseRecyclerAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;
import com.cyralio.base.R;

import java.util.List;

public class ChangeCompanyPopupWindow extends PopupWindow {

    private static final String TAG = "ChangeCompany";

    private Context mContext;
    private Activity mActivity;

    private View mPopView;
    private TextView mChangeTip;
    private ImageView mIvClose;
    private RecyclerView mRecyclerView;
    private ChangeCompanyAdapter mAdapter;
    private OnOrgChangeListener mOnOrgChangeListener;

    /**
     * Call order matters: init creates mPopView and the list view that setPopupWindow and initData
     * use, and initData creates mAdapter before bindEvent registers its click listener, so
     * reordering them fails with a NullPointerException.
     */
    public ChangeCompanyPopupWindow(Context context, Activity activity) {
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

        // With no listener registered, tapping a row does nothing and the popup stays open;
        // otherwise the popup is dismissed first and then the caller gets the chosen CompanyBean
        // and its adapter position.
        mAdapter.setOnItemClickListener((view, data, position) -> {
            Logc.log(TAG, "position = " + position + "data = " + data.toString());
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
        // Vertical divider drawn between rows with the given drawable in place of the platform
        // default.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(mContext, drawbleId));
        return itemDecoration;
    }

    /**
     * 初始化
     */
    private void init(Context context) {
        // Inflated with no parent, because the view becomes the popup's content view rather than
        // part of an existing hierarchy.
        mPopView = LayoutInflater.from(context).inflate(R.layout.popup_change_person, null);
        mChangeTip = mPopView.findViewById(R.id.change_tip);
        mIvClose = mPopView.findViewById(R.id.close);
        mRecyclerView = mPopView.findViewById(R.id.person_list);
        mChangeTip.setText("切换机构");
    }

    private void initData() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.addItemDecoration(getRecyclerViewDivider(R.drawable.inset_divide_line));
        mAdapter = new ChangeCompanyAdapter(mContext);
        mRecyclerView.setAdapter(mAdapter);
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
        // Fully transparent background, so only the inflated layout is visible; with focusable and
        // outside-touchable set, a touch outside the popup window dismisses it.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        this.setOutsideTouchable(true);

        // 隐藏的时候监听
        setOnDismissListener(() -> {
            WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
            lp.alpha = 1.0f;
            mActivity.getWindow().setAttributes(lp);
        });

        // A release above the container dismisses the popup: if the container's top is 200 px, an
        // ACTION_UP at y = 150 dismisses and one at y = 250 does not. Returning true consumes
        // every event delivered to the root view itself.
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
    public void setData(List<CompanyBean> data, long orgId) {
        // orgId is stored on the adapter before the list is handed over, so it is already set when
        // rows are bound.
        mAdapter.setOrgId(orgId);
        mAdapter.setListAll(data);
    }


    public void setOnBabyChangeListener(OnOrgChangeListener listener) {
        this.mOnOrgChangeListener = listener;
    }

    public interface OnOrgChangeListener {
        public void onOrgChange(View view, CompanyBean data, int position);
    }

    static class ChangeCompanyAdapter extends BaseRecyclerAdapter<CompanyBean> {

        private long orgId;

        public ChangeCompanyAdapter(Context context) {
            super(context, R.layout.item_org_switch_company);
        }

        public void setOrgId(final long orgId) {
            this.orgId = orgId;
        }

        @Override
        protected void HelperBindData(RecyclerViewHolder viewHolder, int position, final CompanyBean item) {
            // A null item skips binding entirely.
            if (item == null) return;
            // The check mark follows the item's own isSelected flag and shows only when it equals
            // 1, so 0 or any other value hides it.
            viewHolder.setText(R.id.org_name, item.getMechanismName())
                    .setVisible(R.id.iv_checked, item.getIsSelected() == 1);
        }

    }
}
