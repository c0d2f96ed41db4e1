/*
 * Shows one nursing home record taken from a view model, with no presenter. The record is
 * requested in initData and again on every "refresh_home" event posted on RxBus. The observer
 * shows the empty view for a null record, and otherwise gives the adapter a one-item list.
 */
package com.calsalio.agriculture.clientg.home.page;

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
import com.calsalio.agriculture.clientg.R;
import com.calsalio.agriculture.clientg.home.vm.NursingHomeViewModelG;
import com.calsalio.basic.base.RxBus;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class NursingHomeFragmentG extends BaseMvpFragment<BaseView2, BasePresenter<BaseView2>> {

    private View emptyView;
    private RecyclerView nurseHomeList;
    private NurseHomeAdapter nursingHomeAdapter;
    private NursingHomeViewModelG viewModel;
    private Observable<Object> refreshSubscription;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_nursing_home_g_layout;
    }

    @Override
    protected void setupStatusBar(View view) {
        super.setupStatusBar(view);
        emptyView = view.findViewById(R.id.empty_view_container);
        TextView emptyText = emptyView.findViewById(R.id.no_data_tip);
        emptyText.setText(R.string.no_data);

        nurseHomeList = view.findViewById(R.id.nurse_home_list);
        nurseHomeList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        nursingHomeAdapter = new NurseHomeAdapter(getContext());
        nurseHomeList.setAdapter(nursingHomeAdapter);
    }

    @Override
    protected BasePresenter<BaseView2> createPresenter() {
        // No presenter is used; the view model alone supplies the data.
        return null;
    }

    @Override
    protected void initData() {
        super.initData();
        viewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(NursingHomeViewModelG.class);
        // The first load starts here, before initEvent attaches the observer; the observer still
        // gets the value once it observes.
        viewModel.loadNurseHome();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        viewModel.getNurseHomeData().observe(this, new Observer<NurseHomeBean>() {
            @Override
            public void onChanged(NurseHomeBean nurseHomeBean) {
                // A null record means there is nothing to show, so the list is hidden and the "no
                // data" text is shown.
                if (nurseHomeBean == null) {
                    nurseHomeList.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    nurseHomeList.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    // The adapter takes a list, so the single record is wrapped in a one-item
                    // list.
                    List<NurseHomeBean> list = new ArrayList<>();
                    list.add(nurseHomeBean);
                    nursingHomeAdapter.setListAll(list);
                }
            }
        });
        // Every "refresh_home" post repeats the same load, with no extra arguments.
        refreshSubscription = RxBus.getInstance().register("refresh_home", o -> viewModel.loadNurseHome());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered with the same Observable so the bus stops calling a destroyed fragment.
        RxBus.getInstance().unregister("refresh_home", refreshSubscription);
    }
}
