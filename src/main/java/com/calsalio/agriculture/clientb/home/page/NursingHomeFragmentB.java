/*
 * Shows the logged-in user's nursing-home record as a one-row list. initData creates the view
 * model and starts the first load at once, setupStatusBar binds the list and empty views, and
 * initEvent observes the view model and subscribes to "refresh_home", so every refresh repeats the
 * load. The view model publishes null when there is no user, no phone or email, or a failed
 * request, and this fragment then shows the empty view.
 */
package com.calsalio.agriculture.clientb.home.page;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortanex.core.base.BaseMvpFragment;
import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView2;
import com.calsalio.agriculture.adapter.NurseHomeAdapter;
import com.calsalio.agriculture.bean.oldage.NurseHomeBean;
import com.calsalio.agriculture.clientb.R;
import com.calsalio.agriculture.clientb.home.vm.NursingHomeViewModelB;
import com.calsalio.basic.base.RxBus;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * 养老院详情
 *
 */
public class NursingHomeFragmentB extends BaseMvpFragment<BaseView2, BasePresenter<BaseView2>> {
    private NursingHomeViewModelB viewModel;
    private RecyclerView recyclerView;
    private NurseHomeAdapter adapter;
    private Observable<Object> refreshSubscription;
    private View emptyView;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_nursing_home_b_layout;
    }

    @Override
    protected void initData() {
        super.initData();
        viewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(NursingHomeViewModelB.class);
        // The load starts before initEvent attaches the observer, and LiveData hands its latest
        // value to an observer when it is added, so an early result still reaches the screen.
        viewModel.loadNurseHome();
    }

    @Override
    protected void setupStatusBar(View rootView) {
        super.setupStatusBar(rootView);
        emptyView = rootView.findViewById(R.id.empty_view_container);
        TextView noDataTip = emptyView.findViewById(R.id.no_data_tip);
        noDataTip.setText(R.string.no_data);

        recyclerView = rootView.findViewById(R.id.nurse_home_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        adapter = new NurseHomeAdapter(getContext());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // 监听数据源
        viewModel.getNurseHomeData().observe(this, new Observer<NurseHomeBean>() {
            @Override
            public void onChanged(NurseHomeBean nurseHomeBean) {
                // Null is the only empty case, because the view model publishes one record and not
                // a list.
                if (nurseHomeBean == null) {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    return;
                }
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                // The adapter takes a list, so the single record is wrapped in a one-item list.
                List<NurseHomeBean> data = new ArrayList<>();
                data.add(nurseHomeBean);
                adapter.setListAll(data);
            }
        });
        refreshSubscription = RxBus.getInstance().register("refresh_home", this::onRefreshHome);
    }

    private void onRefreshHome(Object data) {
        // No id is needed here, because the view model reads the current user on every load.
        viewModel.loadNurseHome();
    }

    @Override
    protected BasePresenter<BaseView2> createPresenter() {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the handle registered in initEvent under the same key.
        RxBus.getInstance().unregister("refresh_home", refreshSubscription);
    }
}
