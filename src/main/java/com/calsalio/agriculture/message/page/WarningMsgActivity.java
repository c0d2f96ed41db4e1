/*
 * Shows the paged list of warning messages in an XRecyclerView with pull-to-refresh and load-more.
 * The list's refresh and load-more callbacks go to the presenter, which pushes rows back through
 * update, ends the refresh indicator with refreshComplete and switches paging on or off with
 * setLoadMoreEnabled. Item taps pass through ItemClickListener, which applies ClickLimitAop before
 * calling onWarningItemClick.
 */
package com.calsalio.agriculture.message.page;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.tortanex.core.base.BaseMvpActivity;
import com.tortanex.core.view.widget.TitleView;
import com.calsalio.agriculture.message.R;
import com.calsalio.agriculture.message.adapter.WarningMessageAdapter;
import com.calsalio.agriculture.message.bean.WarningBean;
import com.calsalio.agriculture.message.contract.WarningMsgContract;
import com.calsalio.agriculture.message.presenter.WarningMsgPresenter;
import com.calsalio.agriculture.widget.refresh.RefreshHeaderView;
import com.calsalio.recyclerview.LoadingMoreFooter;
import com.calsalio.recyclerview.XRecyclerView;

import java.util.List;

public class WarningMsgActivity extends BaseMvpActivity<WarningMsgContract.WarningMsgView, WarningMsgContract.Presenter>
        implements WarningMsgContract.WarningMsgView {

    private XRecyclerView recyclerView;
    private WarningMessageAdapter adapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, WarningMsgActivity.class));
    }

    /**
     * Ignored if called before initView has bound the list.
     */
    @Override
    public void setLoadMoreEnabled(boolean enable) {
        if (recyclerView != null) {
            recyclerView.setLoadingMoreEnabled(enable);
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_warning_msg_layout;
    }

    @Override
    protected void initTitleView(TitleView titleView) {
        super.initTitleView(titleView);
        // Keeps the base title bar, unlike MessageCenterActivity, and sets its text.
        titleView.setTitleText("养老消息");
    }

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        recyclerView = (XRecyclerView) contentView.findViewById(R.id.warning_msg_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setRefreshHeader(new RefreshHeaderView(this));
        recyclerView.setLoadingMoreFooter(new LoadingMoreFooter(this));
        // Pull-to-refresh and load-more both start enabled; afterwards only setLoadMoreEnabled
        // changes load-more.
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        adapter = new WarningMessageAdapter(getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                mPresenter.refresh();
            }

            @Override
            public void onLoadMore() {
                mPresenter.loadMore();
            }
        });

        // The listener keeps this activity so it can reach the presenter on each tap.
        adapter.setOnItemClickListener(new ItemClickListener(this));
    }

    @Override
    public void refreshComplete() {
        // Like setLoadMoreEnabled, this does nothing before initView.
        if (recyclerView != null) {
            recyclerView.refreshComplete();
        }
    }

    @Override
    public void update(List<WarningBean> datas) {
        // Passes datas to the adapter's setListAll. Unlike refreshComplete there is no null check,
        // so this needs initView to have run first.
        adapter.setListAll(datas);
    }

    @Override
    protected WarningMsgContract.Presenter createPresenter() {
        return new WarningMsgPresenter();
    }
}
