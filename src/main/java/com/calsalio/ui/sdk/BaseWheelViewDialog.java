/*
 * Bottom-sheet dialog holding up to three wheel pickers with captions, a title, cancel and confirm
 * buttons, and an optional footer with two more buttons. Every constructor stores its options and
 * then calls initView. initView inflates the layout, hands it to setViewContent, looks up all
 * views and finally calls the subclass's initData. Clicks on the four buttons go to abstract
 * handlers. setWheelViewType decides how many wheel columns are visible, and show refuses to open
 * unless each visible wheel has an adapter.
 */
package com.calsalio.ui.sdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calsalio.ui.sdk.wheelview.WheelView;

/**
 * @desc WheelViewDialog
 */
public abstract class BaseWheelViewDialog extends CommonBottomDialog implements View.OnClickListener {

    /**
     * Number of wheel columns shown; the first column is visible for every value.
     */
    public enum WheelViewType {
        ONE,
        TWO,
        THREE
    }

    private View rootView;
    /**
     * 3中不同的类型的滚动条和文字box
     */
    private View contentView1;
    private View contentView2;
    private View contentView3;

    protected TextView titleView;
    protected TextView btnLeft;
    protected TextView btnRight;
    protected WheelView wheelView1;
    protected WheelView wheelView2;
    protected WheelView wheelView3;
    protected TextView wheelViewText1;
    protected TextView wheelViewText2;
    protected TextView wheelViewText3;

    /*底部的*/
    private View bottomView;
    protected TextView repeatView;
    protected TextView everyDayView;
    /**
     * These options must be assigned before initView runs, because the layout reads them while it
     * is built.
     */
    protected boolean mSetGradient;
    protected String mItemColor;
    protected int mBackgroundRes;
    /**
     * Defaults to three columns, so show checks all three adapters unless a subclass changes the
     * type.
     */
    private WheelViewType wheelViewType = WheelViewType.THREE;

    public BaseWheelViewDialog(Context context) {
        super(context);
        initView();
    }

    public BaseWheelViewDialog(Context context, boolean setGradient) {
        super(context);
        this.mSetGradient = setGradient;
        initView();
    }

    public BaseWheelViewDialog(Context context, boolean setGradient, String itemColor) {
        super(context);
        this.mSetGradient = setGradient;
        this.mItemColor = itemColor;
        initView();
    }

    /**
     * The background resource is applied only when nonzero; the shorter constructors leave it at 0
     * and keep the layout's own background.
     */
    public BaseWheelViewDialog(Context context, boolean setGradient, String itemColor, int backgroundRes) {
        super(context);
        this.mSetGradient = setGradient;
        this.mItemColor = itemColor;
        this.mBackgroundRes = backgroundRes;
        initView();
    }

    private void initDialog() {
        contentView1 = rootView.findViewById(R.id.base_wheel_view_content1);
        contentView2 = rootView.findViewById(R.id.base_wheel_view_content2);
        contentView3 = rootView.findViewById(R.id.base_wheel_view_content3);

        wheelView1 = (WheelView) rootView.findViewById(R.id.base_wheel_view_1);
        wheelView2 = (WheelView) rootView.findViewById(R.id.base_wheel_view_2);
        wheelView3 = (WheelView) rootView.findViewById(R.id.base_wheel_view_3);
        // Gradient and three visible rows are set on all wheels, including those later hidden by
        // setWheelViewType.
        wheelView1.setGradient(mSetGradient);
        wheelView2.setGradient(mSetGradient);
        wheelView3.setGradient(mSetGradient);
        wheelView1.setVisibleItems(3);
        wheelView2.setVisibleItems(3);
        wheelView3.setVisibleItems(3);
        titleView = (TextView) rootView.findViewById(R.id.base_wheel_view_btn_title);
        btnLeft = (TextView) rootView.findViewById(R.id.base_wheel_view_btn_left);
        btnRight = (TextView) rootView.findViewById(R.id.base_wheel_view_btn_right);
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        bottomView = rootView.findViewById(R.id.base_wheel_view_bottom);
        repeatView = (TextView) rootView.findViewById(R.id.base_wheel_view_bottom_repeat);
        everyDayView = (TextView) rootView.findViewById(R.id.base_wheel_view_bottom_everyday);
        repeatView.setOnClickListener(this);
        everyDayView.setOnClickListener(this);
        wheelViewText1 = (TextView) rootView.findViewById(R.id.base_wheel_view_1_text);
        wheelViewText2 = (TextView) rootView.findViewById(R.id.base_wheel_view_2_text);
        wheelViewText3 = (TextView) rootView.findViewById(R.id.base_wheel_view_3_text);
    }

    /**
     * 初始化View
     */
    private void initView() {
        // Inflated without a parent, so the root's XML layout parameters are not applied at this
        // point.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.base_wheel_view_dialog, null, false);
        if (mBackgroundRes != 0) {
            rootView.setBackgroundResource(mBackgroundRes);
        }
        setViewContent(rootView);
        initDialog();
        // initData runs inside the superclass constructor, before the subclass's field
        // initializers. It is where subclasses attach the wheel adapters that show requires.
        initData();
    }

    /**
     * 初始化数据
     */
    protected abstract void initData();

    @Override
    public void onClick(View v) {
        // Views are matched by identity, so only the four views registered in initDialog reach a
        // handler and other views are ignored.
        if (v == btnLeft) {
            onCancelClick();
        } else if (v == btnRight) {
            onConfirmClick();
        } else if (v == repeatView) {
            onRepeatClick();
        } else if (v == everyDayView) {
            onEveryDayClick();
        }
    }

    /**
     * 取消按钮点击
     */
    protected abstract void onCancelClick();

    /**
     * 确认按钮点击
     */
    protected abstract void onConfirmClick();

    /**
     * 重复按钮点击
     */
    protected abstract void onRepeatClick();

    /**
     * EveryDay按钮
     * 具体业务处理
     */
    protected abstract void onEveryDayClick();

    /**
     * 底部是否显示
     */
    public void setBottomViewVisible(boolean isVisible) {
        // GONE rather than INVISIBLE, so the hidden footer takes no space.
        bottomView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * ONE hides columns two and three, TWO shows column two but hides column three, and THREE
     * shows all three columns.
     */
    protected void setWheelViewType(WheelViewType wheelViewType) {
        this.wheelViewType = wheelViewType;
        contentView2.setVisibility(wheelViewType == WheelViewType.ONE ? View.GONE : View.VISIBLE);
        contentView3.setVisibility(wheelViewType == WheelViewType.THREE ? View.VISIBLE : View.GONE);
    }

    @Override
    public void show() {
        // A missing adapter on a visible wheel throws IllegalArgumentException and the dialog is
        // not shown. Wheels hidden by the current type are not checked.
        switch (wheelViewType) {
            case ONE:
                if (wheelView1.getViewAdapter() == null) {
                    throw new IllegalArgumentException("wheelView1 Adapter is null");
                }
                break;

            case TWO:
                if (wheelView1.getViewAdapter() == null || wheelView2.getViewAdapter() == null) {
                    throw new IllegalArgumentException("wheelView1 or wheelView2 Adapter is null");
                }
                break;

            case THREE:
                if (wheelView1.getViewAdapter() == null || wheelView2.getViewAdapter() == null || wheelView3.getViewAdapter() == null) {
                    throw new IllegalArgumentException("wheelView1 or wheelView2 or wheelView3 Adapter is null");
                }
                break;
        }
        super.show();
    }
}
