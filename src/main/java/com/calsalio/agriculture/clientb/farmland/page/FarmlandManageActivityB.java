/*
 * Shows a paged, pull-to-refresh list of farmlands backed by FarmlandManagePresenterB. A pull
 * calls refresh and re-enables paging, and reaching the end calls loadFarmlands. The presenter
 * drives the screen through update, which swaps in the list or shows the empty view, through
 * showEmptyView, which toggles paging, and through hideEmptyView, which stops the loading
 * indicators. Tapping a row opens FarmlandDetailActivity with that row's FarmlandManageBean.
 */
package com.calsalio.agriculture.clientb.farmland.page;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.tortanex.core.base.BaseMvpActivity;
import com.tortanex.core.view.widget.TitleView;
import com.calsalio.agriculture.bean.farmland.FarmlandManageBean;
import com.calsalio.agriculture.clientb.R;
import com.calsalio.agriculture.clientb.farmland.adapter.FarmlandManageAdapter;
import com.calsalio.agriculture.clientb.farmland.contract.FarmlandManageContractB;
import com.calsalio.agriculture.clientb.farmland.presenter.FarmlandManagePresenterB;
import com.calsalio.agriculture.widget.refresh.RefreshHeaderView;
import com.calsalio.recyclerview.LoadingMoreFooter;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.RecyclerItemListeners;

import java.util.List;

public class FarmlandManageActivityB extends BaseMvpActivity<FarmlandManageContractB.FarmlandManageView, FarmlandManageContractB.Presenter> implements FarmlandManageContractB.FarmlandManageView {

    private View emptyView;

    private XRecyclerView listView;

    private FarmlandManageAdapter farmlandAdapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, FarmlandManageActivityB.class));
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_farmland_b_layout;
    }

    @Override
    protected void initTitleView(TitleView titleView) {
        titleView.setTitleText("农田管理");
    }

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        emptyView = contentView.findViewById(R.id.empty_view_container);
        // The empty view starts hidden; update decides later whether it shows.
        emptyView.setVisibility(View.GONE);
        ((TextView) contentView.findViewById(R.id.no_data_tip)).setText("暂无农田");

        listView = contentView.findViewById(R.id.farmland_manage_list);

        listView.setPullRefreshEnabled(true);
        listView.setLoadingMoreEnabled(true);
        listView.setRefreshHeader(new RefreshHeaderView(getContext()));
        listView.setLoadingMoreFooter(new LoadingMoreFooter(getContext()));

        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.setAdapter(farmlandAdapter = new FarmlandManageAdapter(getContext()));

        initListener();
    }

    private void initListener() {
        // The cast fixes the lambda's target type to the item-click listener for
        // FarmlandManageBean rows.
        farmlandAdapter.setOnItemClickListener((RecyclerItemListeners.OnItemClickListener<FarmlandManageBean>) (view, data, position) -> onItemClick(view, data, position));

        listView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                mPresenter.refresh();
                // Paging is switched back on because showEmptyView(false) can turn it off, and a
                // refresh starts the list over.
                listView.setLoadingMoreEnabled(true);
            }

            @Override
            public void onLoadMore() {
                mPresenter.loadFarmlands();
            }
        });
    }

    private void onItemClick(View view, FarmlandManageBean farmland, int position) {
        FarmlandDetailActivity.start(getContext(), farmland);
    }

    /**
     * Despite its name, this only enables or disables the load-more footer. update is what shows
     * the empty view.
     */
    @Override
    public void showEmptyView(boolean isEnable) {
        listView.setLoadingMoreEnabled(isEnable);
    }

    /**
     * Ends both the load-more and the refresh animations and changes no visibility.
     */
    @Override
    public void hideEmptyView() {
        listView.loadMoreComplete();
        listView.refreshComplete();
    }

    @Override
    protected FarmlandManageContractB.Presenter createPresenter() {
        return new FarmlandManagePresenterB();
    }

    @Override
    public void update(List<FarmlandManageBean> t) {
        // A null or empty list shows the empty view and hides the list, leaving the adapter's old
        // rows in place.
        if (t == null || t.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // setListAll replaces the rows with the list the presenter passed in.
            farmlandAdapter.setListAll(t);
        }
    }
}
