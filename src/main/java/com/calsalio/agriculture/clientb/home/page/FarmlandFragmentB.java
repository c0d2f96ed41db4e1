/*
 * Shows the farmland tab of the B-side home screen: a header with the selected company's name and
 * roles, plus farmland count, planted area and crop name loaded through FarmlandViewModelB.
 * setupStatusBar binds the views, initData creates the view model, fills the header and starts the
 * first load, and initEvent observes the view model's data and subscribes to RxBus topics. Company
 * switches, company changes and the home screen's refresh_home post all reach this fragment
 * through those subscriptions, and onDestroy releases them. No presenter is used.
 */
package com.calsalio.agriculture.clientb.home.page;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.tortanex.core.base.BaseMvpFragment;
import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView2;
import com.calsalio.agriculture.bean.auth.CompanyBean;
import com.calsalio.agriculture.bean.farmland.MyFarmlandDetailBean;
import com.calsalio.agriculture.clientb.R;
import com.calsalio.agriculture.clientb.home.vm.FarmlandViewModelB;
import com.calsalio.agriculture.helper.CompanySelectHelper;
import com.calsalio.basic.base.RxBus;
import com.calsalio.log.Logc;

import rx.Observable;

/**
 * ClassName : B端Home 里的责任田Fragment
 */
public class FarmlandFragmentB extends BaseMvpFragment<BaseView2, BasePresenter<BaseView2>> {

    private TextView villageNameView;
    private TextView villagePositionView;
    private TextView farmlandCountView, plantAreaView, cropsView;
    private View emptyView;
    /**
     * These RxBus subscriptions are kept so that onDestroy can pass the same objects back to
     * unregister.
     */
    private Observable<Object> switchCompanyRegistration;
    private Observable<Object> companyChangeRegistration;
    private FarmlandViewModelB viewModel;
    private Observable<Object> refreshRegistration;
    private View farmlandLayout;
    private View containerView;

    private void registerRxBusEvents() {
        switchCompanyRegistration = RxBus.getInstance().register("switch_company_farm", this::onSwitchCompany);
        companyChangeRegistration = RxBus.getInstance().register("key_change_company_of_login", this::onCompanyChanged);
    }

    /**
     * Receives the refresh_home post that HomeFragmentB sends on pull-to-refresh; the payload is
     * ignored and the farmland numbers are reloaded.
     */
    private void onRefreshFarmland(Object param) {
        Logc.print("mViewModel.requestMyFarmland()");
        viewModel.loadFarmland();
    }

    /**
     * Reloads the data and then redraws the header. Any non-null selected company shows the
     * farmland layout here, while null shows the empty view; a missing name or role list falls
     * back to dashes.
     */
    private void onSwitchCompany(Object param) {
        viewModel.loadFarmland();
        CompanyBean companyBean = CompanySelectHelper.getSelectedCompany();
        if (companyBean!=null){
            farmlandLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            villageNameView.setText(companyBean.getMechanismName()==null?"---":companyBean.getMechanismName());
            villagePositionView.setText(companyBean.getRoleNames()==null?"----":companyBean.getRoleNames());
        }else {
            farmlandLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only redraws the header, without reloading. A personal company is handled like no company
     * and shows the empty view, the same rule initData applies at startup.
     */
    private void onCompanyChanged(Object param) {
        CompanyBean companyBean = CompanySelectHelper.getSelectedCompany();
        if (companyBean != null && !CompanySelectHelper.isPersonalCompany(companyBean)) {

            farmlandLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            villageNameView.setText(companyBean.getMechanismName()==null?"---":companyBean.getMechanismName());
            villagePositionView.setText(companyBean.getRoleNames()==null?"----":companyBean.getRoleNames());
        } else {
            farmlandLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // initEvent observes this view model, so it needs initData to have run before it.
        viewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(FarmlandViewModelB.class);

        // Writes to the views bound in setupStatusBar, which therefore must already have run.
        CompanyBean company = CompanySelectHelper.getSelectedCompany();
        if (company != null && !CompanySelectHelper.isPersonalCompany(company)) {
            farmlandLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            villageNameView.setText(company.getMechanismName()==null?"---":company.getMechanismName());
            villagePositionView.setText(company.getRoleNames()==null?"----":company.getRoleNames());
        } else {
            farmlandLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        viewModel.loadFarmland();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // 注册事件
        registerRxBusEvents();

        viewModel.getFarmlandData().observe(this, new Observer<MyFarmlandDetailBean>() {
            @Override
            public void onChanged(MyFarmlandDetailBean myFarmlandDetailBean) {
                // Any emission, null included, reveals the farmland layout and hides the empty
                // view, even if the header had switched to the empty view for a personal or
                // missing company.
                farmlandLayout.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                // A null detail shows dashes in all three values rather than leaving old numbers
                // in place.
                if (myFarmlandDetailBean == null) {
                    farmlandCountView.setText("---");
                    plantAreaView.setText("---");
                    cropsView.setText("---");
                } else {
                    farmlandCountView.setText(String.valueOf(myFarmlandDetailBean.getCultivatedLandCount()));
                    // Keeps two decimals using the default locale, so 3.5 becomes "3.50" and the
                    // decimal separator follows the device locale.
                    String cultivatedLandArea = String.format("%.2f", myFarmlandDetailBean.getCultivatedLandArea());
                    plantAreaView.setText(cultivatedLandArea);
                    if (!TextUtils.isEmpty(myFarmlandDetailBean.getCropName())) {
                        cropsView.setText(myFarmlandDetailBean.getCropName());
                    } else {
                        cropsView.setText("---");
                    }

                }
            }
        });

        refreshRegistration = RxBus.getInstance().register("refresh_home", this::onRefreshFarmland);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_farmland_b_layout;
    }

    @Override
    protected void setupStatusBar(View view) {
        super.setupStatusBar(view);
        // Binds every view that initData, the observer and the RxBus handlers write to, including
        // the empty view's tip text.
        emptyView = view.findViewById(R.id.empty_view_container);
        TextView tv = emptyView.findViewById(R.id.no_data_tip);
        tv.setText(R.string.no_data);

        villageNameView = view.findViewById(R.id.village_name);
        villagePositionView = view.findViewById(R.id.village_position);
        farmlandCountView = view.findViewById(R.id.tv_farmland_count);
        plantAreaView = view.findViewById(R.id.tv_plant_area);
        cropsView = view.findViewById(R.id.plant_crops_tv);
        containerView = view.findViewById(R.id.container2);
        farmlandLayout = view.findViewById(R.id.farmland_layout);
    }
    @Override
    protected BasePresenter<BaseView2> createPresenter() {
        // Returns null because this fragment has no presenter; all of its data comes through the
        // view model.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 取消注册事件
        RxBus.getInstance().unregister(switchCompanyRegistration);
        RxBus.getInstance().unregister(companyChangeRegistration);
        RxBus.getInstance().unregister("refresh_home", refreshRegistration);
    }


 }
