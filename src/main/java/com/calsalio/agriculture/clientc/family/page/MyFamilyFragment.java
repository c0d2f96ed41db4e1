/*
 * Lists family members in a vertical RecyclerView and shows an empty view when the list is empty.
 * initEvent subscribes to the RxBus "refresh_home" event. Each event clears familyBeans and calls
 * presenter.loadFamily, whose result arrives in update. onDestroy unregisters the subscription
 * with the same key and the stored Observable.
 */
package com.calsalio.agriculture.clientc.family.page;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortanex.core.base.BaseMvpFragment;
import com.calsalio.agriculture.clientc.R;
import com.calsalio.agriculture.clientc.family.adapter.FamilyMemberAdapter;
import com.calsalio.agriculture.clientc.family.bean.MyFamilyBean;
import com.calsalio.agriculture.clientc.family.contract.MyFamilyContract;
import com.calsalio.agriculture.clientc.family.presenter.MyFamilyPresenter;
import com.calsalio.basic.base.RxBus;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class MyFamilyFragment extends BaseMvpFragment<MyFamilyContract.View2, MyFamilyPresenter> implements MyFamilyContract.View2 {
    private RecyclerView recyclerView;
    private FamilyMemberAdapter adapter;
    private List<MyFamilyBean> familyBeans = new ArrayList<>();
    private Observable<Object> refreshSubscription;
    private View emptyContainer;

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected MyFamilyPresenter createPresenter() {
        return new MyFamilyPresenter();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // The Observable that register returns is kept so onDestroy can unregister this exact
        // subscription.
        refreshSubscription = RxBus.getInstance().register("refresh_home", this::onRefreshEvent);
    }

    private void onRefreshEvent(Object event) {
        // Cleared first because update appends. Without this, every refresh would duplicate the
        // members.
        familyBeans.clear();
        presenter.loadFamily();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getInstance().unregister("refresh_home", refreshSubscription);
    }

    @Override
    public void showEmptyView() {
        emptyContainer.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void update(List<MyFamilyBean> list) {

        // Appends to the existing list, so a refresh depends on the clear in onRefreshEvent. A
        // null list throws here, because addAll does not accept null.
        familyBeans.addAll(list);
        if (familyBeans == null || familyBeans.size() == 0) {
            showEmptyView();
        } else {
            emptyContainer.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // The view cache is sized to the item count, so scrolled-off rows are kept instead of
            // rebound.
            recyclerView.setItemViewCacheSize(familyBeans.size());
            adapter.setFamilyList(familyBeans);
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_myfamily_layout;
    }

    @Override
    protected void setupStatusBar(View rootView) {
        super.setupStatusBar(rootView);
        recyclerView = rootView.findViewById(R.id.my_family_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FamilyMemberAdapter(getContext());
        // Stable ids must be set before setAdapter, because RecyclerView throws if this changes
        // once observers are registered.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        emptyContainer = rootView.findViewById(R.id.empty_view_container);
    }

}
