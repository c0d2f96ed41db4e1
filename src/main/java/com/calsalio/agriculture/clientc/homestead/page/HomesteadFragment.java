/*
 * Shows a summary of the user's homesteads in a one-row list, with an empty-state panel shown
 * instead when there is nothing to show. The view setup and empty text happen in setupStatusBar,
 * the presenter's loadHomesteads supplies data through showHomestead or showEmptyView, and a
 * "refresh_home" event on RxBus triggers a reload. The event is registered in initEvent and
 * removed in onDestroy using the same handle.
 */
package com.calsalio.agriculture.clientc.homestead.page;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortanex.core.base.BaseMvpFragment;
import com.calsalio.agriculture.bean.homestead.HomesteadBean;
import com.calsalio.agriculture.clientc.R;
import com.calsalio.agriculture.clientc.homestead.adapter.HomesteadAdapter;
import com.calsalio.agriculture.clientc.homestead.presenter.HomesteadPresenter;
import com.calsalio.basic.base.RxBus;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class HomesteadFragment extends BaseMvpFragment<HomesteadContract.HomesteadView, HomesteadPresenter>
        implements HomesteadContract.HomesteadView {

    private RecyclerView recyclerView;
    private HomesteadAdapter adapter;
    private View emptyContainer;
    /**
     * RxBus handle kept so onDestroy can unregister exactly this "refresh_home" listener.
     */
    private Observable<Object> refreshRegistration;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_homestead_layout;
    }

    @Override
    protected void setupStatusBar(View view) {
        // Also binds the list and the empty panel here, so every view field is set before any
        // presenter callback uses it.
        super.setupStatusBar(view);

        recyclerView = view.findViewById(R.id.homestead_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new HomesteadAdapter(getContext());
        recyclerView.setAdapter(adapter);

        emptyContainer = view.findViewById(R.id.empty_view_container);
        TextView emptyTipView = emptyContainer.findViewById(R.id.no_data_tip);

        // Sets the empty-state text once; showEmptyView only changes the panel's visibility.
        emptyTipView.setText("暂无宅基地");
    }

    @Override
    protected HomesteadPresenter createPresenter() {
        return new HomesteadPresenter();
    }

    @Override
    public void showHomestead(HomesteadBean uploadBean) {
        // A null bean shows the empty panel but leaves the list's visibility as it was.
        if (uploadBean == null) {
            emptyContainer.setVisibility(View.VISIBLE);
        } else {
            emptyContainer.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            // Wraps the single summary in a one-item list because the adapter takes a whole list
            // and replaces its contents.
            List<HomesteadBean> homesteads = new ArrayList<>();
            homesteads.add(uploadBean);
            adapter.setListAll(homesteads);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Every "refresh_home" event reloads through the presenter, and its payload is ignored.
        refreshRegistration = RxBus.getInstance().register("refresh_home", populationObj -> onRefreshEvent(populationObj));
    }

    private void onRefreshEvent(Object o) {
        presenter.loadHomesteads();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getInstance().unregister("refresh_home", refreshRegistration);
    }

    @Override
    public void showEmptyView() {
        emptyContainer.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);

    }
}
