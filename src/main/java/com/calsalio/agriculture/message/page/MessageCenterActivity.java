/*
 * Shows the message center: a list of message categories supplied by MessageCenterPresenter
 * through update, and a mark-all-read control guarded by a confirmation dialog. initView binds the
 * views and creates the adapter, and initData asks the presenter to reload. The presenter then
 * calls back update and setAlreadyReadVisible, both of which need initView to have run. A tapped
 * item is routed by its id: 1 opens WarningMsgActivity, and 2 opens the /messageRemind page of
 * whichever client service has edu authorization.
 */
package com.calsalio.agriculture.message.page;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tortanex.core.base.BaseMvpActivity;
import com.tortanex.core.view.widget.TitleView;
import com.calsalio.agriculture.message.R;
import com.calsalio.agriculture.message.adapter.MessageCenterAdapter;
import com.calsalio.agriculture.message.bean.MessageBean;
import com.calsalio.agriculture.message.contract.MessageCenterContract;
import com.calsalio.agriculture.message.presenter.MessageCenterPresenter;
import com.calsalio.agriculture.service.IClientBService;
import com.calsalio.agriculture.service.IClientCService;
import com.calsalio.ui.sdk.BaseDialog;
import com.calsalio.ui.sdk.CommonDialog;

import java.util.List;

public class MessageCenterActivity extends BaseMvpActivity<MessageCenterContract.MessageView, MessageCenterPresenter>
        implements MessageCenterContract.MessageView {

    /**
     * Mark-all-read control, shown or hidden by the presenter.
     */
    private TextView alreadyReadView;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private MessageCenterAdapter adapter;
    /**
     * Built on the first tap of the mark-all-read control and reused on later taps.
     */
    private CommonDialog confirmDialog;
    private View emptyView;

    /**
     * The adapter is created only here, so update must not be called before initView.
     */
    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MessageCenterAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((view, messageBean, pos) -> {
            onMessageItemClick(view, messageBean, pos);
        });
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, MessageCenterActivity.class));
    }

    /**
     * Only builds the dialog; the click handler in initEvent shows it. Confirm calls the
     * presenter's markAllRead, cancel does nothing, and the dialog stays in the field for reuse.
     */
    private void showConfirmDialog() {
        confirmDialog = new CommonDialog.Builder(this)
                .message("确定标记所有未读消息未已读吗？")
                .dialogType(CommonDialog.DialogType.OnlyMes)
                .confirmText("确定")
                .create();
        confirmDialog.setClickListener(new BaseDialog.ClickListener() {
            @Override
            public void onConfirmClick(String... str) {
                mPresenter.markAllRead();
            }

            @Override
            public void onCancelClick() {

            }
        });
    }

    /**
     * Routes by the bean's numeric id rather than its position; any id other than 1 or 2 does
     * nothing.
     */
    private void onMessageItemClick(View view, MessageBean messageBean, int pos) {
        switch (messageBean.getId()) {
            case 1: {
                WarningMsgActivity.start(getContext());
                break;
            }
            case 2: {
                // The C-side client is checked first. The B-side client is tried only if the C
                // side has no edu auth, and if neither has it the tap is ignored.
                if (ARouter.getInstance().navigation(IClientCService.class).getEduAuth() != null) {
                    ARouter.getInstance().navigation(IClientCService.class).startPage(getContext(), "/messageRemind", null, "");
                } else if (ARouter.getInstance().navigation(IClientBService.class).getEduAuthInfo() != null) {
                    ARouter.getInstance().navigation(IClientBService.class).startPage(getContext(), "/messageRemind", null, "");
                }
                break;
            }
            default:
        }
    }

    @Override
    public void setAlreadyReadVisible(boolean unShow) {
        alreadyReadView.setVisibility(unShow ? View.GONE : View.VISIBLE);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_message_center;
    }

    @Override
    protected void initData() {
        super.initData();
        getPresenter().reload();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        toolbar.setNavigationOnClickListener(v -> finish());

        alreadyReadView.setOnClickListener(v -> {
            if (confirmDialog == null) {
                showConfirmDialog();
            }
            confirmDialog.show();
        });
    }

    @Override
    protected void initTitleView(TitleView titleView) {
        // Hides the base title bar, since the layout supplies its own toolbar.
        titleView.setVisibility(View.GONE);
    }

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        emptyView = findViewById(R.id.empty_view_container);
        // Sets the empty-state tip; update hides this empty view once data arrives.
        TextView tv=(TextView)findViewById(R.id.no_data_tip);
        tv.setText("暂无消息");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        alreadyReadView = (TextView) findViewById(R.id.already_read);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        initRecyclerView();
    }

    @Override
    public void update(List<MessageBean> datas) {
        // Every call switches from the empty view to the list and hands all of datas to the
        // adapter.
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        adapter.setListAll(datas);
    }

    @Override
    protected MessageCenterPresenter createPresenter() {
        return new MessageCenterPresenter();
    }
}
