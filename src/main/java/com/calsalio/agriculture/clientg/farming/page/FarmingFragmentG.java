/*
 * Shows a four-column grid of farming service items, with a header naming the selected company and
 * the user's roles, plus a button to switch company. Company data comes from CompanySelectHelper's
 * cache. Entries whose name contains 个人机构 are left out of lists, and a selected company that
 * isPersonalCompany reports makes the empty layout show. A popup choice goes to
 * presenter.selectCompany, an empty cache makes the button call presenter.loadCompanies, and an
 * RxBus key_change_company_of_login event re-reads the selected company into the header.
 * setupStatusBar finds every view and must run before the other methods; onDestroy unregisters the
 * bus listener.
 */
package com.calsalio.agriculture.clientg.farming.page;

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
import com.calsalio.agriculture.bean.ItemBean;
import com.calsalio.agriculture.bean.WebParamsBean;
import com.calsalio.agriculture.bean.auth.CompanyBean;
import com.calsalio.agriculture.clientg.R;
import com.calsalio.agriculture.clientg.farming.adapter.FarmingItemAdapter;
import com.calsalio.agriculture.clientg.farming.contract.FarmingContractG;
import com.calsalio.agriculture.clientg.farming.presenter.FarmingPresenterG;
import com.calsalio.agriculture.clientg.farmland.page.FarmlandManageActivityG;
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

import rx.Observable;

/**
 * 农事服务 fragment
 */

public class FarmingFragmentG extends BaseMvpFragment<FarmingContractG.FarmingView, FarmingContractG.Presenter>
        implements FarmingContractG.FarmingView {
    // 空状态布局
    private View emptyView;
    private RecyclerView listView;

    private View titleLayout;
    private TextView positionNameView;
    private TextView villageNameView;
    private TextView changeVillageButton;

    /**
     * Created in setupStatusBar; it lists companies to pick from and reports the chosen one
     * through onCompanyItemClicked.
     */
    private ChangeCompanyPopupWindow companyPopup;

    private FarmingItemAdapter adapter;

    /**
     * Kept so onDestroy can unregister exactly this registration from RxBus.
     */
    private Observable<Object> companyChangeObservable;

    @Override
    protected FarmingContractG.Presenter createPresenter() {
        return new FarmingPresenterG();
    }

    /**
     * Replaces every item in the grid with the presenter's list.
     */
    @Override
    public void update(List<ItemBean> itemBeans) {
        adapter.setListAll(itemBeans);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_farm_layout_g;
    }

    @Override
    protected void setupStatusBar(View v) {
        super.setupStatusBar(v);

        // 空状态
        emptyView = v.findViewById(R.id.empty_view_container);
        TextView emptyTipView = (TextView) v.findViewById(R.id.no_data_tip);
        emptyTipView.setText(R.string.no_data);

        titleLayout = v.findViewById(R.id.title_layout);
        positionNameView = (TextView) v.findViewById(R.id.position_name);
        villageNameView = (TextView) v.findViewById(R.id.village_name);
        changeVillageButton = (TextView) v.findViewById(R.id.change_village);

        companyPopup = new ChangeCompanyPopupWindow(getContext(), getActivity());

        listView = (RecyclerView) v.findViewById(R.id.farming_b_list);

        // Four items fit per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        listView.setLayoutManager(gridLayoutManager);

        adapter = new FarmingItemAdapter(getContext());
        listView.setAdapter(adapter);

        // Listeners are bound after the adapter and popup exist, because bindListeners attaches to
        // both; the header is then filled from the cached selection.
        bindListeners();
        refreshCompanyHeader();
    }

    /**
     * Removes, through the iterator, every entry whose mechanism name contains 个人机构 from the list
     * getCompanyCache returns, and returns that list. For example, [A, 个人机构X, B] becomes [A, B].
     */
    private List<CompanyBean> getFilteredCompanies() {
        List<CompanyBean> companies = CompanySelectHelper.getCompanyCache();

        // remove personal company
        Iterator<CompanyBean> iterator = companies.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getMechanismName().contains("个人机构")) {
                iterator.remove();
            }
        }

        return companies;
    }

    /**
     * Checks the unfiltered cache, so a cache holding only personal entries still goes to
     * showCompanyPopup, which then shows a toast instead of the popup.
     */
    private void onChangeCompanyClicked() {
        List<CompanyBean> companies = CompanySelectHelper.getCompanyCache();
        if (companies == null || companies.isEmpty()) {
            presenter.loadCompanies();
        } else {
            showCompanyPopup();
        }
    }

    /**
     * The empty layout shows in three cases: no non-personal company, no selected company, or a
     * personal selected company. Otherwise the header shows the company name and, if present, its
     * role names.
     */
    private void refreshCompanyHeader() {
        List<CompanyBean> companies = getFilteredCompanies();
        if (companies.isEmpty()) {
            // 个人机构
            setEmptyViewVisible(true);
            return;
        }

        CompanyBean company = CompanySelectHelper.getSelectedCompany();
        if (company == null) {
            Logc.warn("CompanyBean is null");
            setEmptyViewVisible(true);
            return;
        }

        if (CompanySelectHelper.isPersonalCompany(company)) {
            // 个人机构
            setEmptyViewVisible(true);
            return;
        }

        // With one non-personal company there is nothing to switch to, so the button is hidden;
        // nothing in this class shows it again.
        if (companies.size() == 1) {
            //只有一个机构
            changeVillageButton.setVisibility(View.GONE);
        }
        titleLayout.setVisibility(View.VISIBLE);
        villageNameView.setText(company.getMechanismName());

        if (!TextUtils.isEmpty(company.getRoleNames())) {
            positionNameView.setText(company.getRoleNames());
        }
    }

    /**
     * The list and header are always shown together, and always the opposite of the empty view.
     */
    private void setEmptyViewVisible(boolean visible) {
        listView.setVisibility(visible ? View.GONE : View.VISIBLE);
        titleLayout.setVisibility(visible ? View.GONE : View.VISIBLE);

        emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void bindListeners() {
        // The method references keep each listener's full signature, even where the handler
        // ignores some arguments.
        adapter.setOnItemClickListener(this::onItemClicked);
        changeVillageButton.setOnClickListener(this::onChangeVillageClicked);
        companyPopup.setOnBabyChangeListener(this::onCompanyItemClicked);

        //监听切换机构
        companyChangeObservable = RxBus.getInstance().register("key_change_company_of_login",
                event -> onCompanyChangedEvent(event));
    }

    /**
     * Not logged in sends the user to login and nothing opens. Otherwise the item id picks the
     * target, and ids outside 0 to 5 do nothing.
     */
    private void onItemClicked(final View itemView, ItemBean itemBean, final int position) {
        if (!CheckLoginManager.getInstance().isLogin()) {
            CheckLoginManager.getInstance().toLogin(getContext());
            return;
        }
        switch (itemBean.getId()) {
            case 0: {
                String localCity = CityUtil.getCityCode();
                // The city code from CityUtil is appended as the city query parameter of the
                // warning page URL.
                String url = HostUtil.INSTANCE.getBaseUrl() + "/meteorological/warning" + "?city=" + localCity;
                WebParamsBean webParamsBean = new WebParamsBean.Builder()
                        .setTitle(getString(R.string.str_meteorological_disaster))
                        .setShowTitleBar(true)
                        .setUrl(url).build();
                WebCommonActivity.launch(getActivity(), webParamsBean);
                break;
            }
            case 1: {
                String url = HostUtil.INSTANCE.getBaseUrl() + "/platformAdmin/agricuture/cropwiki";
                WebParamsBean webParamsBean = new WebParamsBean.Builder()
                        .setTitle(getString(R.string.str_crop_encyclopedia))
                        .setShowTitleBar(true)
                        .setUrl(url).build();
                WebCommonActivity.launch(getActivity(), webParamsBean);
                break;
            }
            case 2:
                ARouter.getInstance().navigation(IFarmService.class).startFarmPage(getContext());
                break;
            case 3: {
                //识别
                PestIdentificationActivity.launch(getContext(), "IDENTIFICATION_DISEASES");
                break;
            }
            case 4: {
                ARouter.getInstance().navigation(IFarmService.class).startFarmManager(getContext());
                break;
            }
            case 5: {
                FarmlandManageActivityG.start(getContext());
                break;
            }
        }
    }

    private void onChangeVillageClicked(final View v) {
        onChangeCompanyClicked();
    }

    /**
     * Hands the chosen company to the presenter; the clicked view and position are not used.
     */
    private void onCompanyItemClicked(final View v, final CompanyBean data, final int pos) {
        getPresenter().selectCompany(data);
    }

    /**
     * Null or personal data shows the empty layout; any other company shows the list and header.
     * Unlike refreshCompanyHeader, this does not change the switch button's visibility.
     */
    @Override
    public void showCompany(CompanyBean data) {
        if (data == null) {
            //机构列表为空
            setEmptyViewVisible(true);
            return;
        }

        if (CompanySelectHelper.isPersonalCompany(data)) {
            setEmptyViewVisible(true);
            return;
        }

        setEmptyViewVisible(false);

        villageNameView.setText(data.getMechanismName());

        if (!TextUtils.isEmpty(data.getRoleNames())) {
            positionNameView.setText(data.getRoleNames());
        }
    }

    /**
     * The event payload is ignored; the current selection is read again from CompanySelectHelper.
     */
    private void onCompanyChangedEvent(Object event) {
        showCompany(CompanySelectHelper.getSelectedCompany());
    }

    @Override
    public void showCompanyPopup() {
        List<CompanyBean> companies = getFilteredCompanies();

        // Same filter as the header, so a cache of personal companies only gives the toast instead
        // of an empty popup.
        if (companies.isEmpty()) {
            // 个人机构
            showShortToast("没有切换的机构");
            return;
        }

        companyPopup.setData(companies, 1L);

        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        // Dims the host window to 30% opacity behind the popup.
        lp.alpha = 0.3f;
        getActivity().getWindow().setAttributes(lp);

        // The inflated layout only supplies the parent view that showAtLocation needs; the popup
        // appears at the top centre with no offset.
        View parent = LayoutInflater.from(getContext()).inflate(R.layout.fragment_edu_service, null);
        companyPopup.showAtLocation(parent, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this, the bus would still call onCompanyChangedEvent and touch the views of a
        // destroyed fragment.
        RxBus.getInstance().unregister(companyChangeObservable);
    }
}
