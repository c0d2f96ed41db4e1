/*
 * Shows pepper flower records in a refreshable, pageable list. It uses the same presenter and view
 * contract as GrowCycleFragment, but with its own record adapter and no item click handling. The
 * base fragment passes the inflated root to setupStatusBar, where the list is bound and wired to
 * the adapter and to the presenter's load calls. The presenter, created with the cycle type,
 * reports back through stopRefresh, enableLoadMore, setRefreshing and showResults.
 */
package com.calsalio.identify.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.tortanex.core.base.BaseMvpFragment;
import com.calsalio.identify.R;
import com.calsalio.identify.adapter.PepperFlowerRecordAdapter;
import com.calsalio.identify.databinding.GrowCycleLayoutBinding;
import com.calsalio.identify.bean.GrowResultBean;
import com.calsalio.identify.mvp.contract.GrowCycleContact;
import com.calsalio.identify.mvp.presenter.GrowCyclePresenter;
import com.calsalio.recyclerview.IRefreshHeader;
import com.calsalio.recyclerview.LoadingMoreFooter;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.manager.RefreshLoadingManager;

import java.util.List;

public class PepperFlowerFragment extends BaseMvpFragment<GrowCycleContact.GrowCycleView, GrowCycleContact.Presenter> implements GrowCycleContact.GrowCycleView {
    private static final String TAG = "GrowCycleFragment";
    private XRecyclerView recyclerView;
    private PepperFlowerRecordAdapter adapter;
    /**
     * Copied into the presenter's grow id only in createPresenter, so setCycleType must come
     * before the presenter is created to have any effect; it is 0 otherwise.
     */
    private int cycleType;

    private void setupRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setRefreshHeader((IRefreshHeader) RefreshLoadingManager.getInstance().getRefreshHeader(getActivity()));
        recyclerView.setLoadingMoreFooter(new LoadingMoreFooter(getContext()));
        adapter = new PepperFlowerRecordAdapter(getContext());
        recyclerView.setAdapter(adapter);
        // Reaching the end of the list calls loadData; pulling down first re-enables load-more and
        // then calls loadMore.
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

    @Override
    protected void handleRefreshClick(View view) {
        super.handleRefreshClick(view);
        getPresenter().refresh();
    }

    @Override
    public void stopRefresh() {
        // Guarded because the list exists only after setupStatusBar has run.
        if (recyclerView != null)
            recyclerView.refreshComplete();
    }

    @Override
    protected GrowCycleContact.Presenter createPresenter() {
        GrowCyclePresenter presenter = new GrowCyclePresenter();
        presenter.setGrowId(cycleType);
        return presenter;
    }

    public void setCycleType(int type) {
        this.cycleType = type;
    }

    @Override
    public void enableLoadMore(boolean enable) {
        if (recyclerView != null)
            recyclerView.setLoadingMoreEnabled(enable);
    }


    @Override
    public void setRefreshing(boolean refreshing) {
        // true shows the list and false hides the whole list.
        if (recyclerView != null) {
            recyclerView.setVisibility(refreshing ? View.VISIBLE : View.GONE);
        }
    }


    @Override
    public void showResults(List<GrowResultBean> resultList) {
        // The adapter exists only after setupRecycler, so results delivered earlier are dropped.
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
        // Built over the existing root view, the binding only resolves the recycler; setupRecycler
        // then runs straight away.
        GrowCycleLayoutBinding layoutBinding = new com.calsalio.identify.databinding.GrowCycleLayoutBindingImpl(null, rootView);
        this.recyclerView = layoutBinding.recyclerView;
        setupRecycler();
    }

    @Override
    public boolean needCommonErrorView() {
        return true;
    }

}
