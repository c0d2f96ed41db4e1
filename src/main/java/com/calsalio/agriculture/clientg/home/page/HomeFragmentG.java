/*
 * Builds the home screen, which has a title showing the current village, pull-to-refresh, tabs of
 * child fragments chosen from the account's menu rules, an image banner and a paged grid of
 * function entries. setupStatusBar creates the view model and every view, and initFunPages shows
 * the default menu at once. initData then starts the menu load, and initEvent observes the result:
 * each load merges the default menu with the loaded items and rebuilds the grid pages. A click on
 * a grid item goes either to a web page or to a page on a routed service, depending on the item
 * id. A pull refresh reloads the presenter and the menu, and posts "refresh_home" on RxBus so that
 * the tab fragments reload their own data.
 */
package com.calsalio.agriculture.clientg.home.page;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tortanex.core.base.BaseMvpFragment;
import com.tortanex.core.login.CheckLoginManager;
import com.tortanex.core.utils.StatusBarUtil;
import com.google.android.material.tabs.TabLayout;
import com.calsalio.agriculture.adapter.BannerImageAdapter;
import com.calsalio.agriculture.adapter.ListFragmentPagerAdapter;
import com.calsalio.agriculture.adapter.VillageManagerAdapter;
import com.calsalio.agriculture.adapter.ViewListPagerAdapter;
import com.calsalio.agriculture.bean.MenuItemBean;
import com.calsalio.agriculture.bean.WebParamsBean;
import com.calsalio.agriculture.bean.auth.AccountMenuData;
import com.calsalio.agriculture.clientg.R;
import com.calsalio.agriculture.clientg.home.contract.HomeContractG;
import com.calsalio.agriculture.clientg.home.presenter.HomePresenterG;
import com.calsalio.agriculture.clientg.home.vm.HomeViewModelG;
import com.calsalio.agriculture.helper.RoleHelper;
import com.calsalio.agriculture.page.WebCommonActivity;
import com.calsalio.agriculture.population.PopulationHelper;
import com.calsalio.agriculture.service.IClientCService;
import com.calsalio.agriculture.service.IFarmService;
import com.calsalio.agriculture.service.IMessageService;
import com.calsalio.agriculture.widget.BadgeView;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.module.util.Logc;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.indicator.RectangleIndicator;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class HomeFragmentG extends BaseMvpFragment<HomeContractG.HomeView, HomePresenterG>  implements HomeContractG.HomeView {

    private static final String TAG = HomeFragmentG.class.getSimpleName();

    private BadgeView msgCenterBadge;
    private TextView titleView;
    private SmartRefreshLayout refreshLayout;
    private HomeViewModelG viewModel;

    /**
     * Kept so that onDestroy can unregister the same Observable from the "change_edu_msg" key.
     */
    private Observable<Object> changeEduSubscription;
    private ViewPager homeViewPager; // tab
    private TabLayout tabLayout;

    private ViewPager villageViewPager; // fun
    private ImageView[] pointViews;
    private LinearLayout pointsLayout;

    private BannerImageAdapter bannerAdapter; // banner
    /**
     * Holds the banner entries and is passed to the adapter, which is then given the same list
     * again in loadBannerData.
     */
    private final List<String> bannerData = new ArrayList();

    /**
     * Filled by createTabFragments in the same order as the fragments; setupTabs reads it by tab
     * index, so the two lists must stay aligned.
     */
    private final List<String> tabTitles = new ArrayList<>();

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_home_layout_g;
    }

    @Override
    protected void setupStatusBar(View view) {
        super.setupStatusBar(view);
        // The view model is created here, not in initData, because initFunPages at the end of this
        // method already calls buildDefaultMenu on it.
        viewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(HomeViewModelG.class);
        // Pushes the title bar down by the status bar height so it sits below the status bar.
        view.findViewById(R.id.title_layout).setPadding(0, StatusBarUtil.getStatusBarHeight(getContext()), 0, 0);
        titleView = view.findViewById(R.id.tv_title);
        if (PopulationHelper.getCurrentVillage() != null) {
            titleView.setText(PopulationHelper.getCurrentVillage().getVillageName());
        }
        msgCenterBadge = view.findViewById(R.id.msg_center);
        refreshLayout = view.findViewById(R.id.smart_refresh);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this::onRefresh);

        homeViewPager = view.findViewById(R.id.home_viewpager);
        List<Fragment> fragments = createTabFragments();
        // The offscreen limit equals the tab count, so every tab fragment stays created and keeps
        // its RxBus subscriptions while other tabs are shown.
        homeViewPager.setOffscreenPageLimit(fragments.size());
        ListFragmentPagerAdapter fragmentPagerAdapter = new ListFragmentPagerAdapter(getChildFragmentManager(), fragments);
        homeViewPager.setAdapter(fragmentPagerAdapter);

        tabLayout = view.findViewById(R.id.home_tab_layout);
        // Must follow createTabFragments and setAdapter, because it builds tabs from the adapter
        // and labels them from tabTitles.
        setupTabs();

        // When the account has no matching tab rules, the scroll area that holds the tabs is
        // hidden.
        if (fragments.isEmpty()) {
            NestedScrollView nestedScrollView = view.findViewById(R.id.nested_scroll_iew);
            nestedScrollView.setVisibility(View.GONE);
        }

        initBanner(view);
        initFunPages(view);
    }

    @Override
    protected HomePresenterG createPresenter() {
        return new HomePresenterG();
    }

    @Override
    protected void initData() {
        super.initData();
        // An education change event only reloads the presenter; the menu is left as it is.
        changeEduSubscription = RxBus.getInstance().register("change_edu_msg", this::onEduMsg);
        viewModel.loadMenuAuthorities();
    }

    private void onEduMsg(Object o) {
        presenter.loadData();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        msgCenterBadge.setOnClickListener(this::onMessageClick);

        // Every menu result passes through onFunItemsLoaded, both the first load and later
        // refreshes.
        viewModel.getMenuData().observe(this, this::onFunItemsLoaded);

        // The two listeners keep the pager and the tabs in step: a swipe selects the matching tab,
        // and a selection restyles the old and the new tab.
        homeViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabStyle(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabStyle(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void refreshData() {
        // Ends the pull-refresh animation after a delay of 1000 ms rather than at once.
        refreshLayout.finishRefresh(1000);
    }

    @Override
    public void setSelectedTab(int position) {
        // The value is clamped at zero and shown as the message badge count, so -3 shows as 0.
        position = position < 0 ? 0 : position;
        msgCenterBadge.setBadgeNum(position);
        msgCenterBadge.redraw();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logc.v(TAG, "setUserVisibleHint, hidden:" + isVisibleToUser);

        // The presenter is checked because this hint can arrive before createPresenter has run.
        if (isVisibleToUser) {
            if (presenter != null) {
                presenter.loadData();
            }
        }
    }

    private void onMessageClick(View view) {
        // A user who is not logged in is sent to login, and the message center opens only for a
        // logged-in user.
        if (!CheckLoginManager.getInstance().isLogin()) {
            CheckLoginManager.getInstance().toLogin(getContext());
        } else {
            ARouter.getInstance().navigation(IMessageService.class).startMessageCenter(hostActivity);
        }
    }

    private void onFunItemsLoaded(List<MenuItemBean> functions) {
        boolean hasRedRank = false;
        // Looks for an item with that exact fixed name and posts the true or false result on
        // "red_black_rank" for other listeners.
        for (MenuItemBean item : functions) {
            if (item.getName().equals("红黑榜")) {
                hasRedRank = true;
                break;
            }
        }
        if (hasRedRank) {
            RxBus.getInstance().post("red_black_rank", true);
        } else {
            RxBus.getInstance().post("red_black_rank", false);
        }
        // The default items always come first and the loaded items are appended after them, so the
        // first grid page starts with the defaults.
        List<MenuItemBean> data = viewModel.buildDefaultMenu();
        data.addAll(functions);
        showFunItems(data);
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        presenter.loadData();
        viewModel.loadMenuAuthorities();
        // Posted last so the tab fragments reload at the same time as the home data.
        RxBus.getInstance().post("refresh_home", 0);
    }

    private void showFunItems(List<MenuItemBean> data) {
        if (data == null || data.isEmpty()) {
            Logc.verbose(TAG, "show fun item data is empty");
            return;
        }

        // Each page holds 8 items in a 4-column grid, so 11 items give ceil(11 / 8.0) = 2 pages.
        int pageCount = (int) Math.ceil(data.size() * 1.0 / 8);
        List<View> views = new ArrayList<View>();

        for (int i = 0; i < pageCount; i++) {
            RecyclerView recyclerView = (RecyclerView) LayoutInflater.from(hostActivity).inflate(R.layout.layout_home_fun_item, villageViewPager, false);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));

            List<MenuItemBean> datas = new ArrayList<>();
            // With 11 items, page 0 takes 8 because 11 > 8, and page 1 takes 11 - 8 = 3 because 11
            // is not greater than 16.
            int pageSize = data.size() > (i + 1) * 8 ? 8 : (data.size() - (i * 8));
            for (int j = 0; j < pageSize; j++) {
                int position = i * 8 + j;
                datas.add(data.get(position));
            }

            VillageManagerAdapter dataAdapter = new VillageManagerAdapter(getContext(), datas);
            recyclerView.setAdapter(dataAdapter);

            views.add(recyclerView);

            dataAdapter.setOnItemClickListener(this::onFunItemClick);
        }

        // A new pager adapter replaces the old one on every call, so each menu load rebuilds all
        // pages.
        villageViewPager.setAdapter(new ViewListPagerAdapter(views));
        // Old indicator bars are cleared first, and new ones are drawn only for two or more pages.
        pointsLayout.removeAllViews();
        if (pageCount > 1) {
            createIndicators(pageCount);
        }
    }

    private void onFunItemClick(View view, MenuItemBean item, int position) {
        // type starts at 2 and pageType is set by each case. Ids 1 and 6 to 10 open their page
        // directly and return, so only ids 2 to 5 and unknown ids reach the routing below.
        int type = 2;
        int pageType;
        switch (item.getId()) {
            case 2:
                pageType = 3;
                break;

            case 3:
                pageType = 4;
                type = 3;
                break;

            case 4:
                pageType = 2;
                type = 4;
                break;

            case 5:
                pageType = 5;
                type = 5;
                break;

            case 6:
            case 7:
                // Ids 6 and 7 both open the farm device page, with the item URL extended by
                // buildFarmUrl.
                String farmUrl = buildFarmUrl(item.getUrl());
                ARouter.getInstance().navigation(IFarmService.class).
                        startFarmDevicePage(getActivity(), farmUrl, true);
                return;

            case 10:
                openWebPage(item);
                return;

            case 9:
                WebParamsBean webParamsBean2 = new WebParamsBean.Builder()
                        .setShowTitleBar(true)
                        .setUrl(item.getUrl())
                        .setUserAgent(true)
                        .build();
                WebCommonActivity.launch(getActivity(), webParamsBean2);
                return;

            case 8:
                WebParamsBean webParamsBean1 = new WebParamsBean.Builder()
                        .setShowTitleBar(true)
                        .setUrl(item.getUrl())
                        .build();
                WebCommonActivity.launch(getActivity(), webParamsBean1);
                return;

            case 1:
                WebParamsBean webParamsBean = new WebParamsBean.Builder()
                        .setShowTitleBar(true)
                        .setUrl(item.getUrl())
                        .build();
                WebCommonActivity.launch(getActivity(), webParamsBean);
                return;

            default:
                pageType = 2;
                type = -1;
                break;
        }

        // The mapping traced: id 4 gives type 4 and any unknown id gives type -1, both going to
        // the homestead page. Id 2 gives pageType 3 and id 5 gives pageType 5, both going to the
        // edit page. Id 3 gives pageType 4 and goes to the detail page.
        if (type == 4 || type == -1) {
            ARouter.getInstance().navigation(IClientCService.class).startHomesteadPage(getContext(), type);
        } else if (pageType == 3 || pageType == 5) {
            ARouter.getInstance().navigation(IClientCService.class).startEditPage(getActivity(), pageType);
        } else {
            ARouter.getInstance().navigation(IClientCService.class).openHomesteadDetail(getActivity(), pageType);
        }
    }

    private void openWebPage(MenuItemBean item) {
        WebParamsBean webParamsBean2 = new WebParamsBean.Builder()
                .setShowTitleBar(true)
                .setUrl(item.getUrl())
                .setUserAgent(true)
                .build();
        WebCommonActivity.launch(getActivity(), webParamsBean2);
    }

    private String buildFarmUrl(String url) {
        // Query parameters are appended to the item URL, and the access token is read from
        // TokenManager when the item is clicked.
        return url + "" + "/?appId=YOUR_APP_ID&accessToken="
                + TokenManager.getInstance().getAuthModel().getAccessToken() + "&appType=3";
    }

    private void updateIndicator(int position) {
        // Only the bar at the selected index turns green and all the others turn gray.
        for (int i = 0; i < pointViews.length; i++) {
            if (i == position) {
                pointViews[i].setBackgroundResource(R.drawable.vp_line_green);
            } else {
                pointViews[i].setBackgroundResource(R.drawable.vp_line_gray);
            }
        }
    }

    private void setupTabs() {
        // setupWithViewPager creates one tab for each adapter page. The loop then swaps in the
        // custom text layout, sets the title from tabTitles by index and styles the first tab as
        // selected.
        tabLayout.setupWithViewPager(homeViewPager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            if (tabAt != null) { // 设置Tab布局
                tabAt.view.setBackgroundColor(getResources().getColor(R.color.transparent));
                tabAt.setCustomView(R.layout.tab_layout_text);
                TextView title = tabAt.getCustomView().findViewById(R.id.tab_text);
                title.setText(tabTitles.get(i));
                updateTabStyle(tabAt, i == 0);
            }
        }
    }

    public void updateTabStyle(TabLayout.Tab tab, boolean selected) {
        // Adds the custom layout if a tab does not have one yet, so the text lookup below can find
        // its view.
        if (tab.getCustomView() == null) {
            tab.setCustomView(R.layout.tab_layout_text);
        }
        TextView view = tab.getCustomView().findViewById(R.id.tab_text);
        if (selected) {
            // The selected tab uses 18sp text in color_27, and the other tabs use 14sp text in
            // color_59.
            view.setTextSize(18);
            view.setTextColor(getResources().getColor(R.color.color_27));
        } else {
            view.setTextSize(14);
            view.setTextColor(getResources().getColor(R.color.color_59));
        }
    }

    private void initBanner(View view) {
        Banner banner = view.findViewById(R.id.home_banner);
        bannerAdapter = new BannerImageAdapter(getContext(), bannerData);
        // The banner follows this fragment's lifecycle and changes page every 5000 ms.
        banner.setAdapter(bannerAdapter).addBannerLifecycleObserver(this)
                .setIndicator(new CircleIndicator(getContext())).setLoopTime(5000);

        banner.setIndicator(new RectangleIndicator(getContext()), true);
        loadBannerData();
    }

    private void loadBannerData() {
        // Adds three entries, each the drawable resource id written as text. Every call appends
        // three more, and only initBanner calls it.
        for (int i = 0; i < 3; i++) {
            bannerData.add(String.valueOf(R.drawable.icon_home));
        }
        bannerAdapter.setDatas(bannerData);
        bannerAdapter.notifyDataSetChanged();
    }

    private void initFunPages(View view) {
        pointsLayout = view.findViewById(R.id.points_layout);
        villageViewPager = view.findViewById(R.id.village_manage_vp);
        // Only onPageSelected does work, moving the green bar to the new page.
        villageViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Shows the default items at once, before the loaded menu arrives and onFunItemsLoaded
        // rebuilds the pages.
        List<MenuItemBean> data = viewModel.buildDefaultMenu();
        showFunItems(data);
    }

    private void createIndicators(int pageCount) {
        // The array is rebuilt each time the indicators are drawn. Each bar is 10 dp by 2 dp with
        // a 2 dp right margin, and only the first starts green.
        pointViews = new ImageView[pageCount];
        ImageView ivPoint;
        for (int i = 0; i < pointViews.length; i++) {
            ivPoint = new ImageView(getContext());
            ivPoint.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dip2px(getContext(), 10), DensityUtils.dip2px(getContext(), 2)));
            if (i == 0) {
                ivPoint.setBackgroundResource(R.drawable.vp_line_green);
            } else {
                ivPoint.setBackgroundResource(R.drawable.vp_line_gray);
            }
            pointViews[i] = ivPoint;
            // 设置布局参数
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams.rightMargin = DensityUtils.dip2px(getContext(), 2);
            // 将点点加入到ViewGroup中
            pointsLayout.addView(ivPoint, layoutParams);
        }
    }

    private void unregisterEduMsg() {
        // Uses the same key and Observable that initData registered.
        RxBus.getInstance().unregister("change_edu_msg", changeEduSubscription);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEduMsg();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter reloads on every resume, as well as on visibility changes and education
        // events.
        presenter.loadData();
    }

    private List<Fragment> createTabFragments() {
        List<Fragment> fragmentList = new ArrayList<>();
        RoleHelper roleHelper = RoleHelper.INSTANCE;
        // Finds the top-level menu (parent id 0) named by main_home_name, then checks each of its
        // children against the three tab names. Tabs follow the order of the children, and
        // children that match no tab name are skipped.
        AccountMenuData root = roleHelper.findMenuByRuleName(0L, getString(R.string.main_home_name));
        if (root != null) {
            List<AccountMenuData> children = roleHelper.getChildMenus(root.getRuleId());
            for (AccountMenuData data : children) {
                String farmRuleName = getString(R.string.str_home_tab_farm);
                if (farmRuleName.equals(data.getRuleName())) {
                    fragmentList.add(new FarmlandFragmentG());
                    tabTitles.add(farmRuleName);
                }

                String k = getString(R.string.str_home_tab_kindergarten);
                if (k.equals(data.getRuleName())) {
                    fragmentList.add(new KindergartenFragmentG());
                    tabTitles.add(k);
                }

                String n = getString(R.string.str_home_tab_nursing_home);
                if (n.equals(data.getRuleName())) {
                    fragmentList.add(new NursingHomeFragmentG());
                    tabTitles.add(n);
                }
            }
        }

        return fragmentList;
    }
}
