/*
 * Shows the elderly care service page: a header with the service centre name and job title, and a
 * four-column menu grid whose items open ElderlyCareH5ActivityG. Header data comes from a
 * fragment-scoped HomeViewModelG. initData calls loadNurseHome, and the LiveData observer set in
 * initEvent fills the header. Menus arrive through showMenus, which switches between the content
 * and empty views.
 */
package com.calsalio.agriculture.clientg.family.page;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortanex.core.base.BaseMvpFragment;
import com.calsalio.agriculture.bean.MenuBean;
import com.calsalio.agriculture.bean.oldage.NurseHomeBean;
import com.calsalio.agriculture.clientg.R;
import com.calsalio.agriculture.clientg.edu.adapter.EduServiceMenuAdapter;
import com.calsalio.agriculture.clientg.family.contract.ElderlyCareServiceContractG;
import com.calsalio.agriculture.clientg.family.presenter.ElderlyCareServicePresenterG;
import com.calsalio.agriculture.clientg.home.vm.HomeViewModelG;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.util.List;

public class ElderlyCareServiceFragmentG extends BaseMvpFragment<ElderlyCareServiceContractG.ElderlyCareServiceView, ElderlyCareServicePresenterG> implements ElderlyCareServiceContractG.ElderlyCareServiceView {

    private SmartRefreshLayout refreshLayout;
    private View contentView;
    private View emptyView;
    private TextView orgNameView;
    private TextView positionView;
    private RecyclerView serviceListView;
    private EduServiceMenuAdapter adapter;
    /**
     * Created in setupStatusBar, before initData and initEvent use it.
     */
    private HomeViewModelG viewModel;

    private void showContent() {
        emptyView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }

    private void showEmpty() {
        emptyView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
    }

    private void onMenuClick(View view, Object object, int position) {
        MenuBean menuBean = (MenuBean) object;
        // Passes null params, so the web page opens with the url exactly as given and without the
        // navBarHeight param.
        ElderlyCareH5ActivityG.start(getContext(), menuBean.getActionUrl(), null, menuBean.getName());
    }

    @Override
    protected void initData() {
        super.initData();
        viewModel.loadNurseHome();
    }

    @Override
    protected ElderlyCareServicePresenterG createPresenter() {
        return new ElderlyCareServicePresenterG();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Refresh is disabled in setupStatusBar and this listener does nothing. The refresh-state
        // checks below matter only if refreshing is enabled again.
        refreshLayout.setOnRefreshListener(refreshLayout -> {});
        // Bound to the fragment's lifecycle, so updates stop once the fragment is destroyed.
        viewModel.getNurseHomeData().observe(this, new Observer<NurseHomeBean>() {
            @Override
            public void onChanged(NurseHomeBean nurseHomeBean) {
                // Ends a running refresh animation on every delivery, whether or not the bean is
                // null.
                if (refreshLayout.getState() == RefreshState.Refreshing) {
                    refreshLayout.finishRefresh();
                }
                // A null bean leaves the header as it was; an empty name or title shows "--".
                if (nurseHomeBean != null) {
                    orgNameView.setText(nurseHomeBean.getServiceCenterName().isEmpty() ? "--" : nurseHomeBean.getServiceCenterName());
                    positionView.setText(!nurseHomeBean.getJobTitle().isEmpty() ? nurseHomeBean.getJobTitle() : "--");
                }
            }
        });
        adapter.setOnItemClickListener((view, object, position) -> onMenuClick(view, object, position));
    }

    @Override
    public void showMenus(List<MenuBean> list) {
        if (refreshLayout.getState() == RefreshState.Refreshing) {
            refreshLayout.finishRefresh();
        }
        // A null or empty list shows the empty view and keeps the adapter's previous items.
        if (list == null || list.size() == 0) {
            showEmpty();
            return;
        }
        showContent();
        adapter.setListAll(list);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_elderly_care_service_g;
    }

    @Override
    protected void setupStatusBar(View view) {
        super.setupStatusBar(view);
        // NewInstanceFactory builds HomeViewModelG through its no-argument constructor. Using this
        // fragment as the owner gives the fragment its own view model instance.
        viewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(HomeViewModelG.class);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smart_refresh);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        contentView = view.findViewById(R.id.container);
        emptyView = view.findViewById(R.id.empty_view_container);
        orgNameView = view.findViewById(R.id.org_name);
        positionView = view.findViewById(R.id.user_position);
        serviceListView = (RecyclerView) view.findViewById(R.id.family_service_list);

        serviceListView.setLayoutManager(new GridLayoutManager(getContext(), 4));

        adapter = new EduServiceMenuAdapter(getContext());
        serviceListView.setAdapter(adapter);
    }
}
