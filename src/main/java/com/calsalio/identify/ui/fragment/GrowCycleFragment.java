/*
 * Lists growth-stage results for one cycle type in a refreshable, pageable list, and for type 0
 * only opens the stage detail on tap. The base fragment hands the inflated root to setupStatusBar.
 * There the list is taken from a data binding over that root and wired to the adapter and the
 * presenter. The presenter, created with the cycle type, drives the view back through stopRefresh,
 * enableLoadMore, setRefreshing and showResults. setCycleType has to be called before
 * createPresenter runs, since the type is copied into the presenter only there.
 */
package com.calsalio.identify.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.tortanex.core.base.BaseMvpFragment;
import com.calsalio.identify.R;
import com.calsalio.identify.adapter.GrowResultAdapter;
import com.calsalio.identify.databinding.GrowCycleLayoutBinding;
import com.calsalio.identify.bean.GrowResultBean;
import com.calsalio.identify.mvp.contract.GrowCycleContact;
import com.calsalio.identify.mvp.presenter.GrowCyclePresenter;
import com.calsalio.identify.ui.activity.CommonActivity;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.IRefreshHeader;
import com.calsalio.recyclerview.LoadingMoreFooter;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.manager.RefreshLoadingManager;

import java.util.List;

public class GrowCycleFragment extends BaseMvpFragment<GrowCycleContact.GrowCycleView,
        GrowCycleContact.Presenter> implements GrowCycleContact.GrowCycleView {
    private static final String TAG = "GrowCycleFragment";
    private XRecyclerView recyclerView;
    private GrowResultAdapter adapter;
    /**
     * Set by setCycleType and 0 unless changed. It sets the presenter's grow id and decides
     * whether item taps open the detail page.
     */
    private int cycleType;

    private void setupRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setRefreshHeader((IRefreshHeader) RefreshLoadingManager.getInstance().getRefreshHeader(getActivity()));
        recyclerView.setLoadingMoreFooter(new LoadingMoreFooter(getContext()));
        adapter = new GrowResultAdapter(getContext());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((view, bean, i) -> onItemClick(view, bean, i));
        // Scrolling to the end calls loadData. Pull-to-refresh first re-enables load-more, which
        // enableLoadMore(false) from the presenter may have turned off, and then calls loadMore.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                getPresenter().loadData();
            }

            @Override
            public void onRefresh() {
                enableLoadMore(true);
                getPresenter().loadMore();
            }
        });
    }

    private void onItemClick(View view, GrowResultBean bean, int i) {
        Logc.log(TAG, "name:" + bean.getCropName());
        // Only cycle type 0 opens the detail page; the tapped item's discernResultId goes into the
        // arguments bundle for GrowCycleDetailFragment, hosted by CommonActivity.
        if (cycleType == 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("discernResultId", bean.getDiscernResultId());
            CommonActivity.startFragmentWithArgs(getContext(), GrowCycleDetailFragment.class, bundle);
        }

    }

    @Override
    protected void handleRefreshClick(View view) {
        super.handleRefreshClick(view);
        getPresenter().refresh();
    }

    @Override
    public void stopRefresh() {
        // This null check and the ones below cover presenter calls that arrive before
        // setupStatusBar has bound the list and created the adapter.
        if (recyclerView != null)
            recyclerView.refreshComplete();
    }

    @Override
    protected GrowCycleContact.Presenter createPresenter() {
        GrowCyclePresenter presenter = new GrowCyclePresenter();
        presenter.setGrowId(cycleType);
        return presenter;
    }

    @Override
    public void enableLoadMore(boolean enable) {
        if (recyclerView != null)
            recyclerView.setLoadingMoreEnabled(enable);
    }

    public void setCycleType(int type) {
        this.cycleType = type;
    }


    @Override
    public void setRefreshing(boolean refreshing) {
        if (recyclerView != null) {
            // true shows the list and false hides the whole list, not just its refresh indicator.
            recyclerView.setVisibility(refreshing ? View.VISIBLE : View.GONE);
        }
    }


    @Override
    public void showResults(List<GrowResultBean> resultList) {
        if (adapter != null) {
            adapter.setListAll(resultList);
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_grow_cycle_layout;
    }

    @Override
    protected void setupStatusBar(View rootView) {
        super.setupStatusBar(rootView);
        // The binding is built over the already inflated root with no binding component, so it
        // only resolves views; the list is then configured at once.
        GrowCycleLayoutBinding layoutBinding = new com.calsalio.identify.databinding.GrowCycleLayoutBindingImpl(null, rootView);
        this.recyclerView = layoutBinding.recyclerView;
        setupRecycler();
    }

    @Override
    public boolean needCommonErrorView() {
        return true;
    }

}
