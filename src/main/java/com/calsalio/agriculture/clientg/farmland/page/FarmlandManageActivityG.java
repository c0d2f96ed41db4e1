/*
 * Lists farmlands in an XRecyclerView with pull-to-refresh and load-more, and opens
 * FarmlandDetailActivityG for a tapped entry. Loading goes through the presenter, which reports
 * back through update, showLoading and showEmptyView. update switches between the list and an
 * empty-state view, while showLoading and showEmptyView control the list's refresh and load-more
 * indicators.
 */
package com.calsalio.agriculture.clientg.farmland.page;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.tortanex.core.base.BaseMvpActivity;
import com.tortanex.core.view.widget.TitleView;
import com.calsalio.agriculture.bean.farmland.FarmlandManageBean;
import com.calsalio.agriculture.clientg.R;
import com.calsalio.agriculture.clientg.farmland.adapter.FarmlandManageAdapter;
import com.calsalio.agriculture.clientg.farmland.contract.FarmlandManageContractG;
import com.calsalio.agriculture.clientg.farmland.presenter.FarmlandManagePresenterG;
import com.calsalio.agriculture.widget.refresh.RefreshHeaderView;
import com.calsalio.recyclerview.LoadingMoreFooter;
import com.calsalio.recyclerview.XRecyclerView;

import java.util.List;

public class FarmlandManageActivityG extends BaseMvpActivity<FarmlandManageContractG.FarmlandManageView,
		FarmlandManageContractG.Presenter> implements FarmlandManageContractG.FarmlandManageView {

	public static void start(Context context) {
		Intent intent = new Intent(context, FarmlandManageActivityG.class);
		context.startActivity(intent);
	}

	private View emptyView;
	private XRecyclerView farmlandList;
	private FarmlandManageAdapter farmlandAdapter;

	@Override
	protected FarmlandManageContractG.Presenter createPresenter() {
		return new FarmlandManagePresenterG();
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_farmland_g_layout;
	}

	@Override
	protected void initTitleView(TitleView titleBar) {
		titleBar.setTitleText("农田管理");
	}

	@Override
	protected void initView(View contentView) {
		super.initView(contentView);
		emptyView = contentView.findViewById(R.id.empty_view_container);
		// The empty view stays hidden until update receives a null or empty list.
		emptyView.setVisibility(View.GONE);
		TextView noDataTip = contentView.findViewById(R.id.no_data_tip);
		noDataTip.setText("暂无农田");
		farmlandList = contentView.findViewById(R.id.farmland_manage_list);
		farmlandList.setPullRefreshEnabled(true);
		farmlandList.setLoadingMoreEnabled(true);

		farmlandList.setRefreshHeader(new RefreshHeaderView(getContext()));
		farmlandList.setLoadingMoreFooter(new LoadingMoreFooter(getContext()));
		farmlandList.setLayoutManager(new LinearLayoutManager(getContext()));
		farmlandAdapter = new FarmlandManageAdapter(getContext());
		farmlandList.setAdapter(farmlandAdapter);
		initListener();
	}

	private void initListener() {
		farmlandAdapter.setOnItemClickListener(this::onItemClick);
		// Scrolling to the end calls loadFarmlands, and pulling down calls loadNextPage. A pull
		// also re-enables load-more, since showLoading(false) may have turned it off.
		farmlandList.setLoadingListener(new XRecyclerView.LoadingListener() {
			@Override
			public void onLoadMore() {
				mPresenter.loadFarmlands();
			}

			@Override
			public void onRefresh() {
				mPresenter.loadNextPage();
				farmlandList.setLoadingMoreEnabled(true);
			}
		});
	}

	private void onItemClick(View view, FarmlandManageBean farmland, int position) {
		FarmlandDetailActivityG.start(getContext(), farmland);
	}

	@Override
	public void update(List<FarmlandManageBean> datas) {
		// A null or empty result hides the whole list and shows the "暂无农田" view; the adapter's
		// previous items are kept but not visible.
		if (datas == null || datas.isEmpty()) {
			emptyView.setVisibility(View.VISIBLE);
			farmlandList.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.GONE);
			farmlandList.setVisibility(View.VISIBLE);
			// A non-empty result replaces the adapter contents rather than appending to them.
			farmlandAdapter.setListAll(datas);
		}
	}

	@Override
	public void showLoading(boolean isLoading) {
		farmlandList.setLoadingMoreEnabled(isLoading);
	}

	@Override
	public void showEmptyView() {
		farmlandList.refreshComplete();
		farmlandList.loadMoreComplete();
	}
}
