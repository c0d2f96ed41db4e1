/*
 * Shows a paged, pull-to-refresh list of homestead owners and opens the detail screen for a tapped
 * entry. Pulling down calls the presenter's refreshHomesteads and turns paging back on; scrolling
 * to the end calls loadHomesteads. Results come back through update, setLoading and
 * onLoadFinished, which swap between the list and the empty view, switch paging on or off, and
 * stop both loading indicators.
 */
package com.calsalio.agriculture.clientb.homestead.page;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.tortanex.core.base.BaseMvpActivity;
import com.tortanex.core.view.widget.TitleView;
import com.calsalio.agriculture.adapter.HomesteadManageAdapter;
import com.calsalio.agriculture.bean.homestead.HomestedManageBean;
import com.calsalio.agriculture.clientb.R;
import com.calsalio.agriculture.clientb.homestead.contract.HomestedManageContract;
import com.calsalio.agriculture.clientb.homestead.presenter.HomestedManagePresenter;
import com.calsalio.agriculture.widget.refresh.RefreshHeaderView;
import com.calsalio.recyclerview.LoadingMoreFooter;
import com.calsalio.recyclerview.XRecyclerView;

import java.util.List;

public class HomestedManageActivity extends BaseMvpActivity<HomestedManageContract.HomestedManageView, HomestedManageContract.Presenter> implements HomestedManageContract.HomestedManageView {

    private XRecyclerView recyclerView;
    private HomesteadManageAdapter manageAdapter;
    private View emptyView;

    public static void start(Context context) {
        Intent intent = new Intent(context, HomestedManageActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected HomestedManageContract.Presenter createPresenter() {
        return new HomestedManagePresenter();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_homestead_layout;
    }

    @Override
    protected void initTitleView(TitleView titleView) {
        titleView.setTitleText("宅基地管理");
    }

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        emptyView = contentView.findViewById(R.id.empty_view_container);
        // The empty view starts hidden and only update shows it, when a result is null or empty.
        emptyView.setVisibility(View.GONE);
        TextView noDataTip = contentView.findViewById(R.id.no_data_tip);
        noDataTip.setText("暂无宅基地");

        recyclerView = contentView.findViewById(R.id.homestead_manage_rv);
        // Pull-to-refresh and load-more both start enabled; setLoading later switches load-more on
        // or off.
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setRefreshHeader(new RefreshHeaderView(getContext()));
        recyclerView.setLoadingMoreFooter(new LoadingMoreFooter(getContext()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        manageAdapter = new HomesteadManageAdapter(getContext());
        recyclerView.setAdapter(manageAdapter);

        manageAdapter.setOnItemClickListener((view, bean, position) -> onItemClick(view, bean, position));

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                mPresenter.refreshHomesteads();
                // Turns load-more back on after a refresh, since setLoading(false) may have
                // switched it off during earlier paging.
                recyclerView.setLoadingMoreEnabled(true);
            }

            @Override
            public void onLoadMore() {
                mPresenter.loadHomesteads();
            }
        });

    }

    /**
     * Opens the detail screen with the tapped owner bean; the view and position are not used.
     */
    private void onItemClick(View view, HomestedManageBean bean, int position) {
        HomesteadDetailActivity.start(getContext(), bean);
    }

    @Override
    public void setLoading(boolean loading) {
        // False stops further load-more requests until a refresh turns them back on.
        recyclerView.setLoadingMoreEnabled(loading);
    }

    @Override
    public void update(List<HomestedManageBean> list) {
        // A null or empty result hides the list without clearing the adapter, so earlier items
        // stay in it but are not shown.
        if (list == null || list.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            manageAdapter.setListAll(list);
        }
    }

    @Override
    public void onLoadFinished() {
        // Both indicators are stopped because the same callback ends either a refresh or a page
        // load.
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
    }
}
