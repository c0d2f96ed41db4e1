/*
 * Drives the B-side home screen: a title bar with a message badge, a looping banner, a paged grid
 * of function menus, and a tab pager whose tabs come from the account's menu rules. setupStatusBar
 * creates the view model, binds views and builds the tabs, banner and menu pager; initData
 * subscribes to change_edu_msg and requests server menus; initEvent wires clicks, tab styling and
 * the menu observer. HomePresenterB is asked to refresh on resume, on becoming visible, on
 * pull-to-refresh and on the education message, and it answers through showMessageCount, setTitle
 * and finishRefresh. Pull-to-refresh also posts refresh_home so that the tab fragments reload.
 */
package com.calsalio.agriculture.clientb.home.page;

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
import com.calsalio.agriculture.bean.WebParamsBean;
import com.calsalio.agriculture.bean.auth.AccountMenuData;
import com.calsalio.agriculture.bean.MenuItemBean;
import com.calsalio.agriculture.clientb.R;
import com.calsalio.agriculture.clientb.home.contract.HomeContractB;
import com.calsalio.agriculture.clientb.home.presenter.HomePresenterB;
import com.calsalio.agriculture.clientb.home.vm.HomeViewModelB;
import com.calsalio.agriculture.helper.CompanySelectHelper;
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

/**
 * 首页
 */
public class HomeFragmentB extends BaseMvpFragment<HomeContractB.HomeContractView, HomePresenterB> implements HomeContractB.HomeContractView {

    // 日志标签
    private static final String TAG4 = HomeFragmentB.class.getSimpleName();

    // ViewModel
    private HomeViewModelB viewModel;

    // UI组件
    private BadgeView msgCenterBadge;
    private TextView titleView;

    // 轮播图相关
    private BannerImageAdapter<String> bannerAdapter;
    /**
     * This list is the banner adapter's backing list; loadBannerData appends to it, so every call
     * adds more slides.
     */
    private final List<String> bannerData = new ArrayList<>();

    // ViewPager相关
    private ViewPager homeViewPager;
    private LinearLayout pointsLayout;
    private ViewPager villageManageViewPager;
    /**
     * Filled by initPoints only when the menus span more than one page; updatePointIndicator walks
     * this array.
     */
    private ImageView[] pointViews;

    // 刷新控件
    private SmartRefreshLayout refreshLayout;

    // TabLayout
    private TabLayout tabLayout;
    /**
     * Filled by buildFragments in the same order as the pager fragments, so setupTabs can label
     * tab i with entry i.
     */
    private final List<String> tabTitles = new ArrayList<>();

    // RxBus订阅
    private Observable<Object> changeEduRegistration;

    @Override
    protected HomePresenterB createPresenter() {
        return new HomePresenterB();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_home_layout_b;
    }

    @Override
    protected void initData() {
        super.initData();

        // 注册事件
        registerEvents();

        // 请求菜单数据
        viewModel.loadMenus();
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        // 设置点击事件
        msgCenterBadge.setOnClickListener(this::onMsgCenterClick);

        // 设置菜单数据观察
        viewModel.getMenuData().observe(this, this::onFunItemsLoaded);

        // 设置ViewPager监听
        homeViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        // 设置Tab监听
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
                // 不需要处理
            }
        });
    }

    @Override
    protected void setupStatusBar(View view) {
        // Besides binding views, this method creates the view model that initData and initEvent
        // use, so it must run before them.
        super.setupStatusBar(view);

        // 初始化ViewModel
        viewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(HomeViewModelB.class);

        // 设置标题栏
        View titleLayout = view.findViewById(R.id.title_layout);
        // Top padding equal to the status bar height keeps the title below the status bar.
        titleLayout.setPadding(0, StatusBarUtil.getStatusBarHeight(getContext()), 0, 0);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        // Shows the current village name only when one is set; the presenter can later replace it
        // through setTitle.
        if (PopulationHelper.getCurrentVillage() != null) {
            titleView.setText(PopulationHelper.getCurrentVillage().getVillageName());
        }

        // 初始化组件
        msgCenterBadge = (BadgeView) view.findViewById(R.id.msg_center);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smart_refresh);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this::onRefresh);

        // 设置ViewPager
        homeViewPager = view.findViewById(R.id.home_viewpager);
        // The fragments are built before setupTabs because buildFragments also fills tabTitles,
        // which setupTabs reads by index.
        List<Fragment> fragments = buildFragments();
        // Keeps every tab fragment alive off screen so switching tabs does not recreate them. With
        // no fragments, ViewPager raises a limit of zero to its minimum of one.
        homeViewPager.setOffscreenPageLimit(fragments.size());
        ListFragmentPagerAdapter mAdapter = new ListFragmentPagerAdapter(getChildFragmentManager(), fragments);
        homeViewPager.setAdapter(mAdapter);

        // 设置TabLayout
        tabLayout = view.findViewById(R.id.home_tab_layout);
        setupTabs();

        // 检查是否有Fragment可显示
        if (fragments.isEmpty()) {
            NestedScrollView nestedScrollView = view.findViewById(R.id.nested_scroll_iew);
            nestedScrollView.setVisibility(View.GONE);
        }

        // 初始化轮播图
        initBanner(view);

        // 设置ViewPager
        initViewPager(view);
    }

    /**
     * 消息中心点击事件处理
     */
    private void onMsgCenterClick(View view) {
        // A user who is not logged in is sent to login, and the message center is not opened.
        boolean isLoggedIn = CheckLoginManager.getInstance().isLogin();
        if (!isLoggedIn) {
            CheckLoginManager.getInstance().toLogin(getContext());
            return;
        }
        ARouter.getInstance().navigation(IMessageService.class).startMessageCenter(hostActivity);
    }

    /**
     * homeview 功能块获取回调
     */
    private void onFunItemsLoaded(List<MenuItemBean> result) {
        // Posts red_black_rank exactly once per load: true as soon as a menu named 红黑榜 is found,
        // or false after a full scan without it.
        boolean isRedBlackRank = false;
        for (MenuItemBean fun : result) {
            if (fun.getName().equals("红黑榜")) {
                isRedBlackRank = true;
                RxBus.getInstance().post("red_black_rank", true);
                break;
            }
        }
        if (!isRedBlackRank) {
            RxBus.getInstance().post("red_black_rank", false);
        }

        // 获取默认菜单
        List<MenuItemBean> defList = viewModel.defaultMenus();
        defList.addAll(result);
        showFunItems(defList);
    }

    private void onRefresh(RefreshLayout refreshlayout) {
        // Refreshes presenter data and menus; the refresh_home post makes FarmlandFragmentB reload
        // its farmland data.
        presenter.refreshData();
        viewModel.loadMenus();
        RxBus.getInstance().post("refresh_home", 0);
    }
    /**
     * 功能项点击事件
     */
    private void onFunItemClick(View itemCardView, MenuItemBean item, int position) {
        // The menu id picks the action. Ids 1 and 8 open a web page, 9 and 10 open one with the
        // user agent option, 6 and 7 open the farm device page, and 2 to 5 plus unknown ids fall
        // through to the client service with a nursing code and a login type.
        int type = item.getId();
        int loginType = 2;
        int nursing;

        switch (type) {
            case 1:
                WebParamsBean webParamsBean1 = new WebParamsBean.Builder()
                        .setShowTitleBar(true)
                        .setUrl(item.getUrl())
                        .build();
                WebCommonActivity.launch(getActivity(), webParamsBean1);
                return;
            case 2:
                nursing = 3;
                break;
            case 3:
                nursing = 4;
                loginType = 3;
                break;
            case 4:
                nursing = 2;
                loginType = 4;
                break;
            case 5:
                nursing = 5;
                loginType = 5;
                break;
            case 6:
            case 7:
                ARouter.getInstance().navigation(IFarmService.class)
                        .startFarmDevicePage(getActivity(), buildAppUrl(item.getUrl()), true);
                return;
            case 8:
                WebParamsBean webParamsBean3 = new WebParamsBean.Builder()
                        .setShowTitleBar(true)
                        .setUrl(item.getUrl())
                        .build();
                WebCommonActivity.launch(getActivity(), webParamsBean3);
                return;
            case 9:
                WebParamsBean webParamsBean = new WebParamsBean.Builder()
                        .setShowTitleBar(true)
                        .setUrl(item.getUrl())
                        .setUserAgent(true)
                        .build();
                WebCommonActivity.launch(getActivity(), webParamsBean);
                return;
            case 10:
                openWebFun(item);
                return;
            default:
                nursing = 2;
                loginType = -1;
                break;
        }

        // Worked cases: id 3 sets nursing 4 and login 3, giving openHomesteadDetail(4). Ids 2 and
        // 5 set nursing 3 and 5, giving startEditPage. Id 4 and unknown ids set login 4 or -1 and
        // go to startHomesteadPage with that login type.
        if (loginType != 4 && loginType != -1) {
            if (nursing != 3 && nursing != 5) {
                ARouter.getInstance().navigation(IClientCService.class).openHomesteadDetail(getActivity(), nursing);
            } else {
                ARouter.getInstance().navigation(IClientCService.class).startEditPage(getActivity(), nursing);
            }
        } else {
            ARouter.getInstance().navigation(IClientCService.class).startHomesteadPage(getContext(), loginType);
        }
    }

    /**
     * 打开Web功能页面
     */
    private void openWebFun(MenuItemBean itemBean) {
        WebParamsBean webParamsBean = new WebParamsBean.Builder()
                .setShowTitleBar(true)
                .setUrl(itemBean.getUrl())
                .setUserAgent(true)
                .build();
        WebCommonActivity.launch(getActivity(), webParamsBean);
    }

    @Override
    public void setTitle(String text) {
        titleView.setText(text);
    }

    /**
     * 更新Tab样式
     */
    public void updateTabStyle(TabLayout.Tab tab, boolean isSelected) {
        // The custom view is inflated on demand, so a tab that setupTabs did not style still has a
        // text view to style.
        if (tab.getCustomView() == null) {
            tab.setCustomView(R.layout.tab_layout_text);
        }

        TextView text = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
        if (isSelected) {
            // setTextSize takes sp, so selected tabs get 18sp with color_27 and unselected tabs
            // get 14sp with color_59.
            text.setTextSize(18);
            text.setTextColor(getResources().getColor(R.color.color_27));
        } else {
            text.setTextSize(14);
            text.setTextColor(getResources().getColor(R.color.color_59));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEvents();
    }

    // 事件反注册
    private void unregisterEvents() {
        RxBus.getInstance().unregister("change_edu_msg", changeEduRegistration);
    }

    // 事件注册
    private void registerEvents() {
        changeEduRegistration = RxBus.getInstance().register("change_edu_msg", this::onEduMessageChanged);
    }

    private void onEduMessageChanged(Object event) {
        presenter.refreshData();
    }

    @Override
    public void showMessageCount(int count) {
        // Negative counts are clamped to zero before the badge is redrawn.
        if (count < 0) {
            count = 0;
        }
        msgCenterBadge.setBadgeNum(count);
        msgCenterBadge.redraw();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.refreshData();
    }

    /**
     * Closes the pull-to-refresh indicator after a 1000 ms delay.
     */
    @Override
    public void finishRefresh() {
        // 完成刷新
        refreshLayout.finishRefresh(1000);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        Logc.v(TAG4, "setUserVisibleHint, hidden:" + isVisibleToUser);

        // This hint can arrive before the presenter exists, hence the null check; after that, each
        // time the page becomes visible the data is refreshed, as it is in onResume.
        if (isVisibleToUser && presenter != null) {
            presenter.refreshData();
        }
    }

    /**
     * 初始化轮播图
     */
    private void initBanner(View view) {
        Banner banner = view.findViewById(R.id.home_banner);

        // 初始化轮播图适配器
        bannerAdapter = new BannerImageAdapter<>(getContext(), bannerData);
        // The adapter shares bannerData, so filling that list and notifying the adapter updates
        // the slides, which change every 5000 ms.
        banner.setAdapter(bannerAdapter)
                .addBannerLifecycleObserver(this)//添加生命周期观察者
                .setIndicator(new CircleIndicator(getContext()))
                .setLoopTime(5000);//轮播间隔

        //画报样式
        banner.setIndicator(new RectangleIndicator(getContext()),true);

        // 加载轮播图数据
        loadBannerData();
    }

    private void loadBannerData() {
        // 使用本地默认图片填充轮播图
        for (int i = 0; i < 3; i++) {
            // Three copies of the icon_home resource id, stored as strings, serve as the banner
            // images.
            bannerData.add(String.valueOf(R.drawable.icon_home));
        }
        bannerAdapter.setDatas(bannerData);
        bannerAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager(View view) {
        // Page changes of the menu pager drive the bar indicator in pointsLayout.
        pointsLayout = view.findViewById(R.id.points_layout);
        villageManageViewPager = view.findViewById(R.id.village_manage_vp);

        // 设置滚动监听器
        villageManageViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // 不需要处理
            }

            @Override
            public void onPageSelected(int position) {
                // 更新小圆点指示器
                updatePointIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // 不需要处理
            }
        });

        // 获取默认菜单
        List<MenuItemBean> defList = viewModel.defaultMenus();
        // Shows the default menus at once; onFunItemsLoaded later rebuilds the pages with the
        // defaults plus the server menus.
        showFunItems(defList);
    }

    /**
     * 更新指示器
     */
    private void updatePointIndicator(int selectItems) {
        // Highlights only the bar whose index equals the selected page, using the array built by
        // initPoints.
        for (int i = 0; i < pointViews.length; i++) {
            if (i == selectItems) {
                pointViews[i].setBackgroundResource(R.drawable.vp_line_green);
            } else {
                pointViews[i].setBackgroundResource(R.drawable.vp_line_gray);
            }
        }
    }

    /**
     * 初始化指示器点
     */
    private void initPoints(int count) {
        // Each bar is 10dp by 2dp with a 2dp right margin; the first one starts highlighted to
        // match page 0.
        pointViews = new ImageView[count];
        for (int i = 0; i < pointViews.length; i++) {
            ImageView point = new ImageView(getContext());
            point.setLayoutParams(new ViewGroup.LayoutParams(
                    DensityUtils.dip2px(getContext(), 10f),
                    DensityUtils.dip2px(getContext(), 2f)));

            if (i == 0) {
                point.setBackgroundResource(R.drawable.vp_line_green);
            } else {
                point.setBackgroundResource(R.drawable.vp_line_gray);
            }

            pointViews[i] = point;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            layoutParams.rightMargin = DensityUtils.dip2px(getContext(), 2f);
            pointsLayout.addView(point, layoutParams);
        }
    }

    /**
     * 展示功能项
     */
    private void showFunItems(List<MenuItemBean> list) {
        // A null or empty list leaves the current pages and indicators untouched.
        if (list == null || list.isEmpty()) {
            Logc.log(TAG4, "show fun item data is empty");
            return;
        }

        // 计算分页数量
        int pageSize = 8;
        // Eight items fit on a page in a four-column grid; 19 items give ceil(19 / 8) = 3 pages.
        int pageCount = (int) Math.ceil(list.size() * 1.0 / pageSize);

        List<View> viewList = new ArrayList<>();
        // 填充ViewList
        for (int i = 0; i < pageCount; i++) {
            RecyclerView rv = (RecyclerView) LayoutInflater.from(hostActivity)
                    .inflate(R.layout.layout_home_fun_item, villageManageViewPager, false);
            rv.setLayoutManager(new GridLayoutManager(getContext(), 4));

            List<MenuItemBean> funList = new ArrayList<>();
            // Full pages take 8 items and the last page takes the remainder, so 19 items split
            // into 8, 8 and 19 - 16 = 3.
            int itemTotal = list.size() > (i + 1) * pageSize ? pageSize : list.size() - i * pageSize;
            for (int j = 0; j < itemTotal; j++) {
                funList.add(list.get(i * pageSize + j));
            }

            VillageManagerAdapter adapter = new VillageManagerAdapter(getContext(), funList);
            rv.setAdapter(adapter);
            viewList.add(rv);

            // 设置点击事件
            adapter.setOnItemClickListener(this::onFunItemClick);
        }

        // A new adapter replaces all previously built pages.
        villageManageViewPager.setAdapter(new ViewListPagerAdapter(viewList));

        // Old bars are removed first so that repeated calls do not stack them; a single page gets
        // no indicator.
        pointsLayout.removeAllViews();
        if (pageCount > 1) {
            initPoints(pageCount);
        }
    }

    /**
     * 构建Fragment列表
     */
    private List<Fragment> buildFragments() {
        List<Fragment> fragments = new ArrayList<>();

        // Finds the top-level menu with parent id 0 whose name is the home tab name, then walks
        // its child menus in order.
        AccountMenuData homeMenuData = RoleHelper.INSTANCE.findMenuByRuleName(0L, getString(R.string.main_home_name));
        if (homeMenuData != null) {
            List<AccountMenuData> list = RoleHelper.INSTANCE.getChildMenus(homeMenuData.getRuleId());
            // Each fragment and its title are added together, so list positions match pager and
            // tab positions. A child whose name matches none of the three adds nothing.
            for (AccountMenuData menuData : list) {
                if (getString(R.string.str_farmland_name).equals(menuData.getRuleName())) {
                    fragments.add(new FarmlandFragmentB());
                    tabTitles.add(getString(R.string.str_farmland_name));
                }
                if (getString(R.string.str_my_kindergarten_name).equals(menuData.getRuleName())) {
                    fragments.add(new KindergartenFragmentB());
                    tabTitles.add(getString(R.string.str_my_kindergarten_name));
                }
                if (getString(R.string.str_my_nursing_home_name).equals(menuData.getRuleName())) {
                    fragments.add(new NursingHomeFragmentB());
                    tabTitles.add(getString(R.string.str_my_nursing_home_name));
                }
            }
        }
        return fragments;
    }

    /**
     * 设置Tab布局
     */
    private void setupTabs() {
        // setupWithViewPager creates one tab per adapter page, so tabTitles must have the same
        // length and order as the fragments.
        tabLayout.setupWithViewPager(homeViewPager);

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.view.setBackgroundColor(getResources().getColor(R.color.transparent));
                // Each tab gets the custom text layout, and only tab 0 starts in the selected
                // style.
                tab.setCustomView(R.layout.tab_layout_text);
                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
                textView.setText(tabTitles.get(i));
                // 设置初始选中状态样式
                updateTabStyle(tab, i == 0);
            }
        }
    }

    /**
     * 构建APP URL
     */
    private String buildAppUrl(String url) {
        // appType is 2 when a personal company is selected and 1 otherwise; the current access
        // token and appType are appended as query parameters after a "/?" suffix.
        int appType = CompanySelectHelper.isPersonalSelected() ? 2 : 1;
        return url + "/?appId=YOUR_APP_ID&accessToken=" +
                TokenManager.getInstance().getAuthModel().getAccessToken() + "&appType=" + appType;
    }
}
