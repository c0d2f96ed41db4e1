/*
 * Lists homestead owner records with pull-to-refresh and paging, and opens
 * HomesteadDetailActivityG for a tapped record. The presenter drives the screen through the view
 * callbacks: update supplies rows, setLoading switches paging on or off, and showEmpty ends the
 * refresh and load-more indicators. A refresh asks the presenter to reload and turns paging back
 * on; scrolling to the end asks it for the next batch.
 */
package com.calsalio.agriculture.clientg.homestead.page;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.tortanex.core.base.BaseMvpActivity;
import com.tortanex.core.view.widget.TitleView;
import com.calsalio.agriculture.adapter.HomesteadManageAdapter;
import com.calsalio.agriculture.bean.homestead.HomestedManageBean;
import com.calsalio.agriculture.clientg.R;
import com.calsalio.agriculture.clientg.homestead.contract.HomestedManageContractG;
import com.calsalio.agriculture.clientg.homestead.presenter.HomestedManagePresenterG;
import com.calsalio.agriculture.widget.refresh.RefreshHeaderView;
import com.calsalio.recyclerview.LoadingMoreFooter;
import com.calsalio.recyclerview.XRecyclerView;

import java.util.List;

/**
 * 宅基地管理页面
 */
public class HomestedManageActivityG extends BaseMvpActivity<HomestedManageContractG.HomestedManageView,
        HomestedManageContractG.Presenter> implements HomestedManageContractG.HomestedManageView {
    private HomesteadManageAdapter adapter;
    private XRecyclerView recyclerView;
    private View emptyView;

    public static void start(Context context) {
        Intent intent = new Intent(context, HomestedManageActivityG.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_homestead_layout_g;
    }

    @Override
    protected void initTitleView(TitleView titleView) {
        titleView.setTitleText("宅基地管理");
    }

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        
        // 初始化空状态视图
        emptyView = contentView.findViewById(R.id.empty_view_container);
        // Hidden until update reports no data.
        emptyView.setVisibility(View.GONE);
        TextView noDataTip = contentView.findViewById(R.id.no_data_tip);
        noDataTip.setText("暂无宅基地");
        
        recyclerView = (XRecyclerView) contentView.findViewById(R.id.homestead_manage_rv);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setRefreshHeader(new RefreshHeaderView(getContext()));
        recyclerView.setLoadingMoreFooter(new LoadingMoreFooter(getContext()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new HomesteadManageAdapter(getContext());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((view, data, position) -> onItemClicked(view, data, position));
        // A refresh re-enables paging, because setLoading(false) may have switched it off.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                mPresenter.onRefresh();
                recyclerView.setLoadingMoreEnabled(true);
            }

            @Override
            public void onLoadMore() {
                mPresenter.loadManageData();
            }
        });
    }

    @Override
    public void update(List<HomestedManageBean> datas) {
        // A null or empty batch hides the list and shows the placeholder without touching the
        // adapter, so the earlier rows stay in it.
        if (null == datas || datas.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // Each non-empty batch replaces the adapter's whole list.
            adapter.setListAll(datas);
        }
    }

    @Override
    protected HomestedManageContractG.Presenter createPresenter() {
        return new HomestedManagePresenterG();
    }

    private void onItemClicked(View view, HomestedManageBean data, int position) {
        HomesteadDetailActivityG.start(getContext(), data);
    }

    @Override
    public void setLoading(boolean loadAll) {
        // The flag is passed straight through: true keeps paging on and false stops further
        // load-more requests.
        recyclerView.setLoadingMoreEnabled(loadAll);
    }

    @Override
    public void showEmpty() {
        // Stops both the refresh and the load-more indicators; the empty placeholder itself is
        // shown by update.
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
    }
}
