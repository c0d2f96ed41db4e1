/*
 * Lists pest identification records for one category in a refreshable, pageable list. Tapping a
 * record opens PestIdentificationDetailActivity with it. The base fragment hands the inflated root
 * to setupStatusBar, which binds the list and wires its adapter, item clicks and load calls to the
 * presenter. The presenter, made with the category id as its type id, reports back through
 * setLoading, enableLoadMore, refreshComplete and showRecords. setCategoryId must be called before
 * createPresenter, because the id is copied only there.
 */
package com.calsalio.identify.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.tortanex.core.base.BaseMvpFragment;
import com.calsalio.identify.R;
import com.calsalio.identify.adapter.PestRecordAdapter;
import com.calsalio.identify.databinding.PestRecordLayoutBinding;
import com.calsalio.identify.bean.PestRecordBean;
import com.calsalio.identify.mvp.contract.PestIdentificationRecordContract;
import com.calsalio.identify.mvp.presenter.PestIdentificationRecordPresenter;
import com.calsalio.identify.ui.activity.pestidentification.PestIdentificationDetailActivity;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.IRefreshHeader;
import com.calsalio.recyclerview.LoadingMoreFooter;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.manager.RefreshLoadingManager;

import java.util.List;

public class PestIdentificationRecordFragment extends BaseMvpFragment<PestIdentificationRecordContract.PestIdentificationRecordView, PestIdentificationRecordContract.Presenter>
        implements PestIdentificationRecordContract.PestIdentificationRecordView {

    private XRecyclerView recyclerView;
    private PestRecordAdapter adapter;
    /**
     * Category chosen by the host through setCategoryId; it is 0 if never set.
     */
    private int categoryId;

    private void setupRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setRefreshHeader((IRefreshHeader) RefreshLoadingManager.getInstance().getRefreshHeader(getActivity()));
        recyclerView.setLoadingMoreFooter(new LoadingMoreFooter(getContext()));
        adapter = new PestRecordAdapter(getContext());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((view, bean, i) -> onItemClick(view, bean, i));
        // End-of-list scrolling calls loadData and pull-down calls loadMore. Unlike the grow cycle
        // lists, pull-down does not re-enable load-more here, so load-more stays as the presenter
        // last set it.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                getPresenter().loadData();
            }

            @Override
            public void onRefresh() {
                getPresenter().loadMore();
            }
        });
    }

    private void onItemClick(View view, PestRecordBean bean, int i) {
        // The whole record is logged through the bean's toString and then passed as the Intent
        // extra for the detail screen.
        Logc.print("===>>>bean: " + bean);
        PestIdentificationDetailActivity.start(getContext(), bean);
    }


    @Override
    public void setLoading(boolean loading) {
        // true shows the list and false hides it; the null check covers calls that arrive before
        // setupStatusBar.
        if (recyclerView != null) {
            recyclerView.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void handleRefreshClick(View view) {
        super.handleRefreshClick(view);
        getPresenter().refresh();
    }

    @Override
    protected PestIdentificationRecordContract.Presenter createPresenter() {
        PestIdentificationRecordPresenter presenter = new PestIdentificationRecordPresenter();
        presenter.setTypeId(categoryId);
        return presenter;
    }

    @Override
    public void enableLoadMore(boolean enable) {
        if (recyclerView != null)
            recyclerView.setLoadingMoreEnabled(enable);
    }

    public void setCategoryId(int id) {
        this.categoryId = id;
    }

    @Override
    public void refreshComplete() {
        if (recyclerView != null)
            recyclerView.refreshComplete();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_pest_identification_record;
    }

    @Override
    public void showRecords(List<PestRecordBean> resultList) {
        // The adapter is created only in setupRecycler, so records delivered before that are
        // dropped.
        if (adapter != null)
            adapter.setListAll(resultList);
    }

    @Override
    protected void setupStatusBar(View rootView) {
        super.setupStatusBar(rootView);
        // Binding over the already inflated root just resolves the recycler view, which
        // setupRecycler configures right away.
        PestRecordLayoutBinding layoutBinding = new com.calsalio.identify.databinding.PestRecordLayoutBindingImpl(null, rootView);
        this.recyclerView = layoutBinding.recyclerView;
        setupRecycler();
    }

    @Override
    public boolean needCommonErrorView() {
        return true;
    }
}
