/*
 * Shows the farming service tiles for the selected organisation and lets the user switch
 * organisation. setupStatusBar finds the views, builds the four-column grid and the switch popup,
 * binds the listeners and fills the header from the cached company list. The presenter then feeds
 * tiles through update. Picking a company in the popup asks the presenter to switch, and a
 * successful switch comes back through showCompany. A company change posted on RxBus under the
 * login key also refreshes the header, and that RxBus registration, made in bindListeners, is
 * released in onDestroy.
 */
package com.calsalio.agriculture.clientb.farming.page;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tortanex.core.base.BaseMvpFragment;
import com.tortanex.core.login.CheckLoginManager;
import com.calsalio.agriculture.aop.ActivityAndFragmentLogAop;
import com.calsalio.agriculture.bean.ItemBean;
import com.calsalio.agriculture.bean.WebParamsBean;
import com.calsalio.agriculture.bean.auth.CompanyBean;
import com.calsalio.agriculture.clientb.R;
import com.calsalio.agriculture.clientb.farming.adapter.FarmingItemAdapter;
import com.calsalio.agriculture.clientb.farming.contract.FarmingContractB;
import com.calsalio.agriculture.clientb.farming.presenter.FarmingPresenterB;
import com.calsalio.agriculture.clientb.farmland.page.FarmlandManageActivityB;
import com.calsalio.agriculture.helper.CompanySelectHelper;
import com.calsalio.agriculture.page.WebCommonActivity;
import com.calsalio.agriculture.service.IFarmService;
import com.calsalio.agriculture.utils.CityUtil;
import com.calsalio.agriculture.utils.HostUtil;
import com.calsalio.agriculture.widget.ChangeCompanyPopupWindow;
import com.calsalio.basic.base.RxBus;
import com.calsalio.identify.ui.activity.PestIdentificationActivity;
import com.calsalio.log.Logc;

import java.util.Iterator;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import rx.Observable;

/**
 * 农事fragment
 */

public class FarmingFragmentB extends BaseMvpFragment<FarmingContractB.FarmingView, FarmingContractB.Presenter>
        implements FarmingContractB.FarmingView {
    private RecyclerView farmingList;
    private FarmingItemAdapter farmingAdapter;
    private View titleLayout;
    /**
     * Handle returned by the RxBus registration in bindListeners, kept so onDestroy can unregister
     * the same subscription.
     */
    private Observable<Object> companyChangeSubscription;
    private TextView positionNameView;
    private TextView villageNameView;
    private TextView changeVillageView;
    private ChangeCompanyPopupWindow companyPopup;
    /**
     * Container shown in place of the grid and header when no usable organisation is selected; its
     * tip text is set once in setupStatusBar.
     */
    private View emptyView;

    @Override
    protected void setupStatusBar(View contentView) {
        super.setupStatusBar(contentView);
        emptyView = contentView.findViewById(R.id.empty_view_container);
        TextView noDataTip = contentView.findViewById(R.id.no_data_tip);
        // The empty view always carries the not-bound-to-company tip here, so showing it means
        // there is no usable organisation.
        noDataTip.setText(R.string.str_service_not_bind_company);

        titleLayout = contentView.findViewById(R.id.title_layout);
        positionNameView = contentView.findViewById(R.id.position_name);
        villageNameView = contentView.findViewById(R.id.village_name);
        changeVillageView = contentView.findViewById(R.id.change_village);

        // The popup is created before bindListeners runs, because that method attaches the item
        // listener to it.
        companyPopup = new ChangeCompanyPopupWindow(getContext(), getActivity());
        farmingList = contentView.findViewById(R.id.farming_b_list);
        farmingList.setLayoutManager(new GridLayoutManager(getContext(), 4));
        farmingAdapter = new FarmingItemAdapter(getContext());
        farmingList.setAdapter(farmingAdapter);
        // Listeners are bound only once the adapter and popup exist, and the header is filled last
        // because it may hide views found above.
        bindListeners();
        refreshCompanyHeader();
    }

    @Override
    public void update(List<ItemBean> itemBeans) {
        // Replaces the whole tile list; each item's id is what onMenuItemClick switches on.
        farmingAdapter.setListAll(itemBeans);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_farm_layout_b;
    }

    @Override
    protected FarmingContractB.Presenter createPresenter() {
        return new FarmingPresenterB();
    }

    private void bindListeners() {
        farmingAdapter.setOnItemClickListener(this::onMenuItemClick);
        changeVillageView.setOnClickListener(this::onChangeVillageClick);
        companyPopup.setOnBabyChangeListener(this::onCompanyItemClick);
        companyChangeSubscription = RxBus.getInstance().register("key_change_company_of_login", this::onCompanyChangeEvent);
    }

    private void onCompanyChangeEvent(Object object) {
        showCompany(CompanySelectHelper.getSelectedCompany());
    }

    /**
     * Only the chosen company is used; the presenter switches to it and calls showCompany on
     * success.
     */
    private void onCompanyItemClick(View view, CompanyBean companyBean, int position) {
        getPresenter().loadCompany(companyBean);
    }

    /**
     * Sets the first layout. The empty view is shown when there are no non-personal companies,
     * when no company is selected, or when the selected one is personal. Otherwise the header
     * shows the company name, and the switch button is hidden when exactly one non-personal
     * company remains. For example, a cache of one enterprise and one personal organisation
     * filters down to one entry and hides it.
     */
    private void refreshCompanyHeader() {
        List<CompanyBean> dataList = getEnterpriseCompanies();
        if (dataList.isEmpty()) {
            setContentVisible(true);
            return;
        }
        CompanyBean companyBean = CompanySelectHelper.getSelectedCompany();
        if (companyBean == null) {
            Logc.error("CompanyBean is null");
            setContentVisible(true);
            return;
        }
        if (CompanySelectHelper.isPersonalCompany(companyBean)) {
            setContentVisible(true);
            return;
        }
        if (dataList.size() == 1) {
            changeVillageView.setVisibility(View.GONE);
        }
        titleLayout.setVisibility(View.VISIBLE);
        villageNameView.setText(companyBean.getMechanismName());
        // Role text is replaced only when it is non-empty, so an empty role leaves the view's
        // current text.
        if (!TextUtils.isEmpty(companyBean.getRoleNames())) {
            positionNameView.setText(companyBean.getRoleNames());
        }
    }

    private void onChangeVillageClick(View view) {
        onChangeCompanyClick();
    }

    /**
     * Opens the company picker. It fills the popup with the non-personal companies, dims the
     * activity window to 30% opacity and shows the popup at the top centre. With no such company
     * it only shows a toast.
     */
    @Override
    public void showEmptyView() {
        List<CompanyBean> dataList = getEnterpriseCompanies();
        if (dataList.isEmpty()) {
            showShortToast("没有切换的机构");
            return;
        }
        companyPopup.setData(dataList, 1L);
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.3f;
        getActivity().getWindow().setAttributes(lp);
        final View mRootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_edu_service, null);
        companyPopup.showAtLocation(mRootView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Removes, through the iterator, each entry whose name contains the personal-organisation
     * marker from the list returned by getCompanyCache, and returns that same list.
     */
    private List<CompanyBean> getEnterpriseCompanies() {
        List<CompanyBean> dataList = CompanySelectHelper.getCompanyCache();
        Iterator<CompanyBean> iterator = dataList.iterator();
        while (iterator.hasNext()) {
            CompanyBean next = iterator.next();
            if (next.getMechanismName().contains("个人机构")) {
                iterator.remove();
            }
        }
        return dataList;
    }

    /**
     * The cache check counts every entry, personal ones included, so a cache holding only personal
     * entries reaches showEmptyView, which then just toasts. An empty or null cache makes the
     * presenter fetch the list; it calls showEmptyView after saving it.
     */
    private void onChangeCompanyClick() {
        if (CompanySelectHelper.getCompanyCache() != null && !CompanySelectHelper.getCompanyCache().isEmpty()) {
            showEmptyView();
            return;
        }
        presenter.loadData();
    }

    /**
     * Null or personal companies fall back to the empty view. Any other company shows the grid and
     * header with its name.
     */
    @Override
    public void showCompany(CompanyBean companyBean) {
        if (companyBean == null) {
            setContentVisible(true);
            return;
        }
        if (CompanySelectHelper.isPersonalCompany(companyBean)) {
            setContentVisible(true);
            return;
        }
        setContentVisible(false);
        villageNameView.setText(companyBean.getMechanismName());
        if (!TextUtils.isEmpty(companyBean.getRoleNames())) {
            positionNameView.setText(companyBean.getRoleNames());
        }
    }

    /**
     * Builds the static join point that onDestroy passes to the logging aspect. The static block
     * at the end of the class calls this, so destroyJoinPoint is set before any instance exists.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("FarmingFragmentB.java", FarmingFragmentB.class);
        destroyJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onDestroy", "com.calsalio.agriculture.clientb.farming.page.FarmingFragmentB", "", "", "", "void"),
                264);
    }

    /**
     * true shows only the empty view; false shows the grid and header and hides the empty view.
     */
    private void setContentVisible(boolean firstVisit) {
        farmingList.setVisibility(firstVisit ? View.GONE : View.VISIBLE);
        titleLayout.setVisibility(firstVisit ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(firstVisit ? View.VISIBLE : View.GONE);
    }

    /**
     * Requires login first; a tap while logged out opens login and stops. The tile id set by the
     * presenter picks the target, and ids outside 0 to 5 do nothing.
     */
    private void onMenuItemClick(View view, ItemBean bean, int i) {
        if (!CheckLoginManager.getInstance().isLoggedIn()) {
            CheckLoginManager.getInstance().startLogin(getContext());
            return;
        }
        switch (bean.getId()) {
            case 0:
                // Example: with base URL B and city code C, the page loads B +
                // "/meteorological/warning?city=" + C.
                String baseUrl = HostUtil.INSTANCE.getBaseUrl();
                String cityCode = CityUtil.getCityCode();
                WebParamsBean paramsBeanDis = new WebParamsBean.Builder()
                        .setTitle(getString(R.string.str_meteorological_disaster))
                        .setShowTitleBar(true)
                        .setUrl(baseUrl + "/meteorological/warning?city=" + cityCode)
                        .build();
                WebCommonActivity.launch(getActivity(), paramsBeanDis);
                break;
            case 1:
                // 农业百科
                String baseUrl2 = HostUtil.INSTANCE.getBaseUrl();
                WebParamsBean paramsBean = new WebParamsBean.Builder()
                        .setTitle(getString(R.string.str_crop_encyclopedia))
                        .setShowTitleBar(true)
                        .setUrl(baseUrl2 + "/platformAdmin/agricuture/cropwiki")
                        .build();
                WebCommonActivity.launch(getActivity(), paramsBean);

                break;
            case 2:
                // 专家咨询
                ARouter
                        .getInstance()
                        .navigation(IFarmService.class)
                        .startFarmPage(getContext());
                break;
            case 3:
                // 智能识别
                PestIdentificationActivity.launch(getContext(), "IDENTIFICATION_DISEASES");
                break;
            case 4:
                // 问答系统
                ARouter
                        .getInstance()
                        .navigation(IFarmService.class)
                        .startFarmManager(getContext());
                break;
            case 5:
                // 种植档案
                FarmlandManageActivityB.start(getContext());
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The logging aspect runs before the normal destroy. Then the RxBus registration from
        // bindListeners is dropped so company-change events no longer reach this fragment.
        JoinPoint joinPoint = Factory.makeJP(destroyJoinPoint, this, this);
        ActivityAndFragmentLogAop.getInstance().beforeCompatFragmentMethod(joinPoint);
        super.onDestroy();
        RxBus.getInstance().unregister(companyChangeSubscription);
    }

    /**
     * Assigned only by initJoinPoints, from the static block below.
     */
    private static JoinPoint.StaticPart destroyJoinPoint;
    static {
        initJoinPoints();
    }
}
