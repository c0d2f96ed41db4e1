/*
 * Shows the elderly-care service page: a header with the service center name and job title, and a
 * four-column grid of service menus that open in ElderlyCareH5ActivityB. The header comes from a
 * fragment-owned HomeViewModelB, whose nurse-home LiveData is observed in initEvent and first
 * loaded in initData. Menus come from the presenter through showMenus. Pull-to-refresh reloads
 * both, and whichever result arrives first stops the refresh indicator.
 */
package com.calsalio.agriculture.clientb.family.page;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortanex.core.base.BaseMvpFragment;
import com.calsalio.agriculture.bean.MenuBean;
import com.calsalio.agriculture.bean.oldage.NurseHomeBean;
import com.calsalio.agriculture.clientb.R;
import com.calsalio.agriculture.clientb.home.adapter.EduServiceMenuAdapter;
import com.calsalio.agriculture.clientb.family.contract.ElderlyCareServiceContractB;
import com.calsalio.agriculture.clientb.family.presenter.ElderlyCareServicePresenterB;
import com.calsalio.agriculture.clientb.home.vm.HomeViewModelB;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.util.List;

public class ElderlyCareServiceFragmentB
        extends BaseMvpFragment<ElderlyCareServiceContractB.View2, ElderlyCareServicePresenterB>
        implements ElderlyCareServiceContractB.View2 {

    private View container;
    private TextView orgName;
    private TextView userPosition;
    private RecyclerView serviceList;
    private EduServiceMenuAdapter menuAdapter;
    private SmartRefreshLayout refreshLayout;
    private View emptyView;
    private HomeViewModelB viewModel;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_elderly_care_service_b;
    }

    @Override
    protected void setupStatusBar(View rootView) {
        super.setupStatusBar(rootView);
        // NewInstanceFactory builds HomeViewModelB with its no-argument constructor, owned by this
        // fragment.
        viewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(HomeViewModelB.class);
        refreshLayout = rootView.findViewById(R.id.smart_refresh);
        refreshLayout.setEnableLoadMore(false);
        container = rootView.findViewById(R.id.container);
        emptyView = rootView.findViewById(R.id.empty_view_container);
        orgName = rootView.findViewById(R.id.org_name);
        userPosition = rootView.findViewById(R.id.user_position);
        serviceList = rootView.findViewById(R.id.family_service_list);
        serviceList.setLayoutManager(new GridLayoutManager(getContext(), 4));

        menuAdapter = new EduServiceMenuAdapter(getContext());
        serviceList.setAdapter(menuAdapter);
    }

    @Override
    protected ElderlyCareServicePresenterB createPresenter() {
        return new ElderlyCareServicePresenterB();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        refreshLayout.setOnRefreshListener(this::onRefresh);
        // With the fragment as lifecycle owner, updates are delivered only while it is started,
        // and the observer is removed when it is destroyed.
        viewModel.getNurseHomeData().observe(this, new Observer<NurseHomeBean>() {
            @Override
            public void onChanged(NurseHomeBean nurseHomeBean) {
                // Either this observer or showMenus can end a refresh; the state check stops the
                // second one from calling finishRefresh again.
                if (refreshLayout.getState() == RefreshState.Refreshing) {
                    refreshLayout.finishRefresh();
                }
                // A null result leaves the previous header text in place, and empty names show as
                // "--".
                if (null != nurseHomeBean) {
                    orgName.setText(nurseHomeBean.getServiceCenterName().isEmpty() ? "--" : nurseHomeBean.getServiceCenterName());
                    userPosition.setText(nurseHomeBean.getJobTitle().isEmpty() ? "--" : nurseHomeBean.getJobTitle());
                }
            }
        });
        menuAdapter.setOnItemClickListener(this::onMenuItemClick);
    }

    @Override
    protected void initData() {
        super.initData();
        viewModel.loadNurseHome();
    }

    @Override
    public void showMenus(List<MenuBean> menuBeanList) {
        if (refreshLayout.getState() == RefreshState.Refreshing) {
            refreshLayout.finishRefresh();
        }
        // A null or empty menu list hides the whole content area, header included, behind the
        // empty view.
        if (menuBeanList == null || menuBeanList.size() == 0) {
            showEmpty();
        } else {
            showContent();
            menuAdapter.setListAll(menuBeanList);
        }
    }

    private void showContent() {
        emptyView.setVisibility(View.GONE);
        container.setVisibility(View.VISIBLE);
    }

    private void showEmpty() {
        emptyView.setVisibility(View.VISIBLE);
        container.setVisibility(View.GONE);
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        // In this class, menus are requested from the presenter only here, so the grid fills after
        // a pull-to-refresh.
        viewModel.loadNurseHome();
        getPresenter().loadMenus();
    }

    private void onMenuItemClick(View v, Object data, int pos) {
        // The cast relies on every grid item being a MenuBean, as set by showMenus.
        MenuBean serviceData = (MenuBean) data;
        // No extra parameters are passed, so ElderlyCareH5ActivityB loads the action URL without
        // navBarHeight, and a relative URL gets the elder host prepended there.
        ElderlyCareH5ActivityB.start(getContext(), serviceData.getActionUrl(), null, serviceData.getName());
    }
}
