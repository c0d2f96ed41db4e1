/*
 * Builds the home screen: a title bar with the village name and a message badge, an image banner,
 * a paged grid of function entries, tabs of child fragments chosen by the account's menu rules,
 * and pull-to-refresh. setupStatusBar finds the views and creates the HomeViewModel, so it must
 * run before initData and initEvent, which both use viewModel. The function grid starts from the
 * view model's default menu and is rebuilt each time the menu LiveData emits, with the defaults
 * placed first. The presenter's loadData runs on resume, when the fragment becomes visible, on
 * pull-to-refresh and on the "change_edu_msg" bus event. The contract pairs that presenter with
 * the HomeView methods implemented here.
 */
package com.calsalio.agriculture.clientc.home.page;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.calsalio.agriculture.adapter.ListFragmentPagerAdapter;
import com.calsalio.agriculture.adapter.VillageManagerAdapter;
import com.calsalio.agriculture.adapter.ViewListPagerAdapter;
import com.calsalio.agriculture.aop.ActivityAndFragmentLogAop;
import com.calsalio.agriculture.bean.WebParamsBean;
import com.calsalio.agriculture.bean.auth.AccountMenuData;
import com.calsalio.agriculture.bean.MenuItemBean;
import com.calsalio.agriculture.clientc.R;
import com.calsalio.agriculture.clientc.country.CountryManagerActivity;
import com.calsalio.agriculture.clientc.family.page.MyFamilyFragment;
import com.calsalio.agriculture.clientc.farmland.page.MyFarmlandFragment;
import com.calsalio.agriculture.clientc.home.contract.HomeContract;
import com.calsalio.agriculture.clientc.home.prsenter.HomePresenter;
import com.calsalio.agriculture.clientc.home.vm.HomeViewModel;
import com.calsalio.agriculture.clientc.homestead.page.HomesteadFragment;
import com.calsalio.agriculture.clientc.politics.page.NoticeCivilizationListActivity;
import com.calsalio.agriculture.clientc.politics.page.ThreeServicesOpenActivity;
import com.calsalio.agriculture.helper.CompanySelectHelper;
import com.calsalio.agriculture.helper.RoleHelper;
import com.calsalio.agriculture.page.WebCommonActivity;
import com.calsalio.agriculture.population.PopulationHelper;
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

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import rx.Observable;
import rx.functions.Action1;

public class HomeFragment extends BaseMvpFragment<HomeContract.HomeView, HomePresenter> implements HomeContract.HomeView {

    private static final String TAG9 = "HomeFragment";
    private TextView titleName;

    /**
     * Pages of function-entry grids with up to eight items each; setupFunItems replaces all of its
     * pages at once.
     */
    private ViewPager villageViewPager;
    /**
     * Holds the tab fragments from createTabFragments, and tabLayout mirrors its pages.
     */
    private ViewPager homeViewPager;
    private TabLayout tabLayout;
    /**
     * Filled in step with the fragment list in createTabFragments, so title i belongs to page i;
     * setupTabs reads it by tab index.
     */
    private final List<String> tabTitles = new ArrayList<>();
    /**
     * Banner items, stored as drawable resource ids in string form.
     */
    private final List<String> bannerData = new ArrayList<>();
    private com.calsalio.agriculture.adapter.BannerImageAdapter<String> bannerAdapter;

    private LinearLayout pointsLayout;
    /**
     * One marker per function page, built by createIndicators and recoloured by updateIndicator.
     */
    private ImageView[] indicators;

    private HomeViewModel viewModel;
    private BadgeView msgBadge;
    /**
     * Kept so onDestroy can unregister this same subscription from "change_edu_msg".
     */
    private Observable<Object> busSubscription;
    private SmartRefreshLayout refreshLayout;

    /**
     * Routes to the message center through the IMessageService from ARouter when logged in, and
     * otherwise starts the login flow instead.
     */
    private void openMessageCenter(View v) {
        if (!CheckLoginManager.getInstance().isLogin()) {
            CheckLoginManager.getInstance().startLogin(getContext());
        } else {
            ARouter.getInstance().navigation(IMessageService.class).startMessageCenter(hostActivity);
        }

    }

    /**
     * Pull-to-refresh handler: posts "refresh_home" with 0 for any bus subscribers, then reloads
     * the presenter data and the menu; the spinner is stopped later through finishRefresh.
     */
    private void onRefreshRequested(RefreshLayout refreshLayout) {
        //发送刷新标记
        RxBus.getInstance().post("refresh_home", 0);

        //刷新接口
        presenter.loadData();

        viewModel.loadMenu();
    }

    /**
     * Dispatches on the item id. Ids 1, 8, 9 and 10 open the item URL in a web page (9 and 10 also
     * set the user-agent option), 6 and 7 open the farm device page with a URL from buildWebUrl,
     * and 2 to 5 choose a type and level for the native screens after the switch.
     */
    private void onFunItemClick(View view, MenuItemBean bean, int position) {

        // Defaults for an id that matches no case: level -1 sends the click to
        // CountryManagerActivity.
        int type = 2;
        int level = -1;
        switch (bean.getId()) {
            case 1:
                WebParamsBean webParamsBean = new WebParamsBean.Builder()
                        .setShowTitleBar(true)
                        .setUrl(bean.getUrl())
                        .build();
                WebCommonActivity.launch(getActivity(), webParamsBean);
                return;
            case 6:
            case 7:
                ARouter.getInstance().navigation(IFarmService.class).startFarmDevicePage(getActivity(), buildWebUrl(bean.getUrl()), true);
                return;
            case 2:
                type = 3;
                level = 2;
                break;
            case 3:
                type = 4;
                level = 3;
                break;
            case 4:
                type = 2;
                level = 4;
                break;
            case 5:
                type = 5;
                level = 5;
                break;
            case 8:
                webParamsBean = new WebParamsBean.Builder()
                        .setShowTitleBar(true)
                        .setUrl(bean.getUrl())
                        .build();
                WebCommonActivity.launch(getActivity(), webParamsBean);
                return;
            case 9:
                webParamsBean = new WebParamsBean.Builder()
                        .setShowTitleBar(true)
                        .setUrl(bean.getUrl())
                        .setUserAgent(true)
                        .build();
                WebCommonActivity.launch(getActivity(), webParamsBean);
                return;
            case 10:
                openWebFunItem(bean);
                return;
        }

        // For example, id 4 sets level 4 and goes to the country manager, id 2 sets type 3 and
        // opens the notice list with type 3, id 5 opens it with type 5, and id 3 sets type 4 and
        // opens the three-services page.
        if (level == 4 || level == -1) {
            CountryManagerActivity.start(getContext(), level);
        } else if (type == 3 || type == 5) {
            NoticeCivilizationListActivity.start(getActivity(), type);
        } else {
            ThreeServicesOpenActivity.startWithStyle(getActivity(), type);
        }
    }


    /**
     * Opens the item URL with a title bar and the user-agent option, the same settings that case 9
     * builds inline.
     */
    private void openWebFunItem(MenuItemBean bean) {
        WebParamsBean webParamsBean = new WebParamsBean.Builder()
                .setShowTitleBar(true)
                .setUrl(bean.getUrl())
                .setUserAgent(true)
                .build();
        WebCommonActivity.launch(getActivity(), webParamsBean);
    }


    /**
     * 更新VidePage的指示标，和VidePager的页面同步
     */
    private void updateIndicator(int index) {
        // Only the marker at index turns green and every other one turns grey; index comes from
        // the village pager's page-selected callback.
        for (int i = 0; i < indicators.length; i++) {
            if (i == index) {
                indicators[i].setBackgroundResource(R.drawable.vp_line_green);
            } else {
                indicators[i].setBackgroundResource(R.drawable.vp_line_gray);
            }
        }
    }

    private void setupTabs() {
        // Creates one tab per adapter page, so tabTitles must already hold one title per fragment
        // in the same order.
        tabLayout.setupWithViewPager(homeViewPager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                //更改默认的高亮样式
                tab.view.setBackgroundColor(getResources().getColor(R.color.transparent));
                /**
                 * 获取tab对象，设置自定义的布局
                 */
                tab.setCustomView(R.layout.tab_layout_text);
                TextView textView = tab.getCustomView().findViewById(R.id.tab_text);

                // Indexes tabTitles by tab position, which matches because createTabFragments adds
                // each title together with its fragment.
                textView.setText(tabTitles.get(i));
                // Only the first tab starts in the selected style, matching the pager's first
                // page.
                updateTabStyle(tab, i == 0 ? true : false);
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();

        // Reloads presenter data whenever "change_edu_msg" is posted; the returned observable is
        // needed to unregister in onDestroy.
        busSubscription = RxBus.getInstance().register("change_edu_msg", new Action1<Object>() {
            @Override
            public void call(Object o) {
                presenter.loadData();
            }
        });
        // 初始化菜单
        viewModel.loadMenu();


    }

    /**
     * 结束刷新
     */
    public void finishRefresh() {
        // Stops the refresh animation after a 1000 ms delay.
        refreshLayout.finishRefresh(1000);
    }

    /**
     * A selected tab gets 18 sp text in color_27 and any other tab 14 sp in color_59; the custom
     * view is set first if it is absent, so findViewById has a view to search.
     */
    public void updateTabStyle(TabLayout.Tab tab, boolean isSelect) {
        if (tab.getCustomView() == null) {
            tab.setCustomView(R.layout.tab_layout_text);
        }
        TextView text = tab.getCustomView().findViewById(R.id.tab_text);
        if (isSelect) {
            text.setTextSize(18);
            text.setTextColor(getResources().getColor(R.color.color_27));
        } else {
            text.setTextSize(14);
            text.setTextColor(getResources().getColor(R.color.color_59));
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        // Lets swipes on the pager move the tab selection; tab taps already switch pages through
        // setupWithViewPager in setupTabs.
        homeViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Keeps each tab's text style in step with its selection state, and a reselect changes
        // nothing.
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

        // Every emission of the menu LiveData rebuilds the function pages, and observing with this
        // fragment ties the updates to its lifecycle.
        viewModel.getMenuItems().observe(this, items -> onFunItemsChanged(items));
    }


    /**
     * Posts "red_black_rank" true as soon as any item is named 红黑榜 and false if none is, then
     * shows the default entries followed by the loaded ones.
     */
    private void onFunItemsChanged(List<MenuItemBean> items) {

        boolean isShowRank = false;
        for (MenuItemBean item : items) {
            // getName must not return null here, because equals is called on it.
            if (item.getName().equals("红黑榜")) {
                isShowRank = true;
                RxBus.getInstance().post("red_black_rank", true);
                break;
            }
        }
        if (!isShowRank) {
            RxBus.getInstance().post("red_black_rank", false);
        }


        // The defaults come first, so they fill the leading cells of the first page.
        List<MenuItemBean> defList = viewModel.getDefaultMenu();
        defList.addAll(items);
        setupFunItems(defList);
    }

    @Override
    public void setBadgeCount(int count) {
        // A negative count is raised to 0 before the badge number is set and redrawn.
        if(count<0){
            count=0;
        }
        msgBadge.setBadgeNum(count);
        msgBadge.redraw();
    }

    @Override
    public void onDestroy() {
        // Passes the onDestroy join point to ActivityAndFragmentLogAop before the normal teardown,
        // as onResume does for its own.
        ActivityAndFragmentLogAop.getInstance().beforeCompatFragmentMethod(Factory.makeJP(destroyJoinPoint, this, this));
        super.onDestroy();
        // Removes the subscription stored in initData, so the bus event no longer calls the
        // presenter.
        RxBus.getInstance().unregister("change_edu_msg", busSubscription);
    }

    /**
     * Join-point descriptors built once in the static block and reused by every onResume and
     * onDestroy call.
     */
    private static final JoinPoint.StaticPart resumeJoinPoint;
    private static final JoinPoint.StaticPart destroyJoinPoint;

    @Override
    public void onResume() {
        ActivityAndFragmentLogAop.getInstance().beforeCompatFragmentMethod(Factory.makeJP(resumeJoinPoint, this, this));

        super.onResume();
        // Reloads presenter data every time the fragment resumes.
        presenter.loadData();

    }

    @Override
    protected HomePresenter createPresenter() {
        return new HomePresenter();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_home_layout;
    }

    @Override
    protected void setupStatusBar(View view) {
        super.setupStatusBar(view);

        // Creates the view model here, ahead of initData and initEvent, which both use it;
        // NewInstanceFactory builds it with its no-argument constructor, scoped to this fragment.
        viewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(HomeViewModel.class);

        View titleLayout = view.findViewById(R.id.title_layout);
        // Top padding equal to the status bar height keeps the title content below the status bar.
        titleLayout.setPadding(0, StatusBarUtil.getStatusBarHeight(getContext()), 0, 0);

        titleName = (TextView) view.findViewById(R.id.title_name_tv);

        // The village name is shown only when a current village exists; otherwise the title stays
        // unchanged until setTitle is called.
        if (PopulationHelper.getCurrentVillage() != null) {
            titleName.setText(PopulationHelper.getCurrentVillage().getVillageName());
        }

        Banner banner = (Banner) view.findViewById(R.id.home_banner);
        bannerAdapter = new com.calsalio.agriculture.adapter.BannerImageAdapter(getContext(), bannerData);
        // The banner advances every 5000 ms.
        banner.setAdapter(bannerAdapter).addBannerLifecycleObserver(this)
                .setIndicator(new CircleIndicator(getContext()))
                .setLoopTime(5000);
        banner.setIndicator(new RectangleIndicator(getContext()), true);
        // Has to follow the adapter's creation, because initBannerData updates bannerAdapter.
        initBannerData();

        // 功际入口
        initVillageManage(view);

        //我的家庭
        homeViewPager = (ViewPager) view.findViewById(R.id.home_viewpager);

        // The tabs depend on the account's menu rules, so this list may be empty.
        List<Fragment> fragmentList = createTabFragments();
        // A limit equal to the tab count keeps every tab fragment alive, so switching tabs does
        // not rebuild them.
        homeViewPager.setOffscreenPageLimit(fragmentList.size());

        // The child fragment manager makes the tab fragments belong to this fragment.
        ListFragmentPagerAdapter listFragmentPagerAdapter = new ListFragmentPagerAdapter(getChildFragmentManager(), fragmentList);
        homeViewPager.setAdapter(listFragmentPagerAdapter);

        tabLayout = (TabLayout) view.findViewById(R.id.home_tab_layout);
        // Must run after the adapter is set and after createTabFragments has filled tabTitles.
        setupTabs();

        // With no permitted tabs, the nested_scroll_iew view is hidden.
        if (fragmentList.isEmpty()) {
            view.findViewById(R.id.nested_scroll_iew).setVisibility(View.GONE);

        }

        msgBadge = view.findViewById(R.id.msg_center);
        // The badge also works as the message-center button.
        msgBadge.setOnClickListener(v -> openMessageCenter(v));

        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smart_refresh);
        refreshLayout.setEnableRefresh(true);
        // Only pull-down refresh is enabled, and load-more is switched off.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(layout -> onRefreshRequested(layout));
    }


    /**
     * Finds the menu named main_home_name via findMenuByRuleName(0, ...) and adds a fragment and a
     * title for each child whose rule name matches the family, homestead or farm tab. Order
     * follows the child menus, children matching none are skipped, and a missing root gives an
     * empty list.
     */
    private List<Fragment> createTabFragments() {
        List<Fragment> result = new ArrayList<>();

        RoleHelper roleHelper = RoleHelper.INSTANCE;
        AccountMenuData rootMenu = roleHelper.findMenuByRuleName(0, getString(R.string.main_home_name));

        if (rootMenu != null) {
            List<AccountMenuData> childMenus = roleHelper.getChildMenus(rootMenu.getRuleId());

            for (AccountMenuData menu : childMenus) {

                if (getString(R.string.str_tab_my_farmilyer).equals(menu.getRuleName())) {
                    //我的家庭
                    result.add(new MyFamilyFragment());
                    tabTitles.add(getString(R.string.str_tab_my_farmilyer));
                }

                if (getString(R.string.str_tab_my_homestead).equals(menu.getRuleName())) {
                    //我的宅基地
                    result.add(new HomesteadFragment());
                    tabTitles.add(getString(R.string.str_tab_my_homestead));
                }


                if (getString(R.string.str_tab_my_farm).equals(menu.getRuleName())) {
                    //我的农田
                    result.add(new MyFarmlandFragment());
                    tabTitles.add(getString(R.string.str_tab_my_farm));
                }
            }
        }

        return result;
    }


    private String buildWebUrl(String fun) {

        // appType is 2 while a personal account is selected and 1 otherwise.
        int appType = CompanySelectHelper.isPersonalSelected() ? 2 : 1;
        // A base value u becomes u/?appId=YOUR_APP_ID&accessToken=<current token>&appType=2 when a
        // personal account is selected.
        return fun + "/?appId=YOUR_APP_ID"
                + "&accessToken=" + TokenManager.getInstance().getAuthModel().getAccessToken()
                + "&appType=" + appType;
    }

    /**
     * 设置planItems
     * 每个pager页面显示饱和的话8个，不饱和就自身数据大小
     */
    private void setupFunItems(List<MenuItemBean> funItems) {

        // Null or empty input leaves the current pages and markers as they are.
        if (funItems == null || funItems.isEmpty()) {
            Logc.verbose(TAG9, "show fun item data is empty");
            return;
        }

        //每页最多显示的数量
        final int pageItemCount = 8;

        //计算可显示的页数
        int pageCount = (int) Math.ceil(funItems.size() * 1.0 / pageItemCount);
        //页面集合
        List<View> pageView = new ArrayList<>();
        // pageCount is size/8 rounded up, so 19 items give 3 pages; each page is its own
        // RecyclerView grid.
        for (int i = 0; i < pageCount; i++) {
            RecyclerView view = (RecyclerView) LayoutInflater.from(hostActivity)
                    .inflate(R.layout.layout_home_fun_item, villageViewPager, false);
            // Four columns, so a full page of 8 items shows two rows.
            view.setLayoutManager(new GridLayoutManager(getContext(), 4));
            List<MenuItemBean> villageItems = new ArrayList<>();
            // 每一项item
            int itemCount = funItems.size() > (i + 1) * pageItemCount ? pageItemCount : funItems.size() - i * pageItemCount;
            // Every page before the last takes 8 items and the last takes the rest: with 19 items
            // the pages hold 8, 8 and 19-16=3, copied from offset i*8.
            for (int j = 0; j < itemCount; j++) {
                villageItems.add(funItems.get(i * pageItemCount + j));
            }

            VillageManagerAdapter villageManagerAdapter = new VillageManagerAdapter(getContext(), villageItems);
            view.setAdapter(villageManagerAdapter);
            pageView.add(view);
            // Clicks on every page's adapter go to onFunItemClick.
            villageManagerAdapter.setOnItemClickListener((v, item, position) -> {
                onFunItemClick(v, item, position);
            });
        }

        // 设置VidePage适配器
        ViewListPagerAdapter viewListPagerAdapter = new ViewListPagerAdapter(pageView);
        // The new adapter replaces all earlier pages.
        villageViewPager.setAdapter(viewListPagerAdapter);

        // 清除所有小白点
        pointsLayout.removeAllViews();

        // 初始化小白点
        if (pageCount > 1) {
            // Markers are built only when there are two or more pages; removeAllViews above has
            // already cleared the old ones, so a single page shows none.
            createIndicators(pageCount);
        }
    }

    /**
     * Builds one bar per page, the first green and the rest grey, each with a 2 dp right margin,
     * and stores them in indicators for updateIndicator.
     */
    private void createIndicators(int length) {
        indicators = new ImageView[length];
        for (int i = 0; i < indicators.length; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dip2px(getContext(), 10), DensityUtils.dip2px(getContext(), 2)));
            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.vp_line_green);
            } else {
                imageView.setBackgroundResource(R.drawable.vp_line_gray);
            }
            indicators[i] = imageView;
            // 设置小白点边距
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            params.rightMargin = DensityUtils.dip2px(getContext(), 2);
            pointsLayout.addView(imageView, params);
        }
    }

    @Override
    public void setTitle(String title) {
        // Overwrites the village name that setupStatusBar may have shown.
        titleName.setText(title);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logc.v(TAG9, "setUserVisibleHint, hidden:" + isVisibleToUser);

        // Becoming visible reloads the data; the null check covers calls that arrive before the
        // presenter exists.
        if (isVisibleToUser) {
            if (presenter != null) {
                presenter.loadData();
            }
        }
    }

    private void initBannerData() {

        // Adds three copies of the same drawable id, as strings, and then refreshes the adapter.
        for (int i = 0; i < 3; i++) {
            bannerData.add(String.valueOf(R.drawable.icon_home));
        }

        bannerAdapter.setDatas(bannerData);
        bannerAdapter.notifyDataSetChanged();
    }

    private void initVillageManage(View view) {
        pointsLayout = (LinearLayout) view.findViewById(R.id.points_layout);
        villageViewPager = (ViewPager) view.findViewById(R.id.village_manage_vp);
        // Only page selection is handled, and it moves the highlighted marker.
        villageViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Shows the default entries at once, before the menu LiveData delivers the merged list;
        // viewModel has to exist already, so this must run after its creation in setupStatusBar.
        setupFunItems(viewModel.getDefaultMenu());
    }

    static {
        // Builds the onResume and onDestroy join-point descriptors once, when the class loads.
        Factory factory = new Factory("HomeFragment.java", HomeFragment.class);
        resumeJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onResume", "com.calsalio.agriculture.clientc.home.page.HomeFragment", "", "", "", "void"), 214);
        destroyJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onDestroy", "com.calsalio.agriculture.clientc.home.page.HomeFragment", "", "", "", "void"), 519);
    }

}
