/*
 * Hosts the app's three-tab main screen: a ViewPager paired with a TabLayout, whose fragment set
 * depends on the selected identity (company, government, or personal for anything else). initView
 * finds the two views. initData then registers bus and identity-switch listeners, starts network
 * watching, builds the pager, starts login work and checks the fetched roles against the identity,
 * sending the user back to company selection when none match. Back press and destroy both go
 * through a logging aspect: each builds a join point and a closure, and the closure calls a static
 * body method that does the real work. Destroy undoes the network and event registrations made in
 * initData.
 */
package com.calsalio.agriculture.main;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.tortanex.core.base.BaseMvpActivity;
import com.tortanex.core.login.CheckLoginManager;
import com.tortanex.core.utils.StatusBarUtil;
import com.tortanex.core.utils.ThreadHelper;
import com.tortanex.core.view.widget.TitleView;
import com.google.android.material.tabs.TabLayout;
import com.calsalio.agriculture.R;
import com.calsalio.agriculture.adapter.ListFragmentPagerAdapter;
import com.calsalio.agriculture.aop.ActivityAndFragmentLogAop;
import com.calsalio.agriculture.bean.auth.AuthRoleData;
import com.calsalio.agriculture.clientb.home.page.HomeFragmentB;
import com.calsalio.agriculture.clientc.home.page.HomeFragment;
import com.calsalio.agriculture.clientc.service.page.ServiceFragment;
import com.calsalio.agriculture.clientc.user.page.UserCenterFragment;
import com.calsalio.agriculture.clientg.home.page.HomeFragmentG;
import com.calsalio.agriculture.helper.CompanySelectHelper;
import com.calsalio.agriculture.helper.RoleHelper;
import com.calsalio.agriculture.helper.TagAliasOperatorHelper;
import com.calsalio.agriculture.helper.ThirdAppTokenHelper;
import com.calsalio.agriculture.login.interf.SwitchIdentityListener;
import com.calsalio.agriculture.login.interf.SwitchIdentityNotifyHelper;
import com.calsalio.agriculture.login.page.SelectCompanyActivity;
import com.calsalio.agriculture.main.contract.MainContract;
import com.calsalio.agriculture.main.presenter.MainPresenter;
import com.calsalio.agriculture.manager.ChinaCityManager;
import com.calsalio.agriculture.manager.NetworkManager;
import com.calsalio.agriculture.population.PopulationHelper;
import com.calsalio.agriculture.type.TypeIdentityEnum;
import com.calsalio.agriculture.utils.PermissionUtil;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.data.api.token.UserLoginStatusManager;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.log.Logc;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * app主界面
 */
public class MainActivity extends BaseMvpActivity<MainContract.MainView, MainPresenter>
        implements MainContract.MainView {

    /**
     * Launches this screen from any context. The intent carries no extras, so the tab set is
     * chosen later from CompanySelectHelper's selected identity.
     */
    public static void start(Context mContext) {

        Intent intent = new Intent(mContext, MainActivity.class);
        mContext.startActivity(intent);
    }

    private static final String TAG = "MainActivity";
    /**
     * Window in milliseconds for the second back press that exits. The check uses >, so a gap of
     * exactly 2000 still exits.
     */
    private static final int PRESS_BACK_INTERVAL = 2000;
    /**
     * Delay in milliseconds used both for the process kill after exit and for the deferred tab
     * swaps on an identity switch.
     */
    private static final long EXIT_DELAY = 300L;
    /**
     * Static parts for the two advised methods. They are built once by ajc$preClinit in the static
     * initializer, before any instance exists.
     */
    private static JoinPoint.StaticPart backPressedStaticPart = null;
    private static JoinPoint.StaticPart destroyStaticPart = null;
    /**
     * Time of the last back press that showed the hint. It starts at 0, so the first press always
     * shows the toast instead of exiting.
     */
    private long lastBackPressTime = 0L;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ListFragmentPagerAdapter fragmentAdapter;
    /**
     * Indexed by tab position, in parallel with tabIconIds. Both hold three entries, matching the
     * three fragments that every branch creates. The tab loops index these arrays by tab index, so
     * adding a page requires extending both arrays.
     */
    final int[] tabTitleIds = {
            R.string.main_home_name, R.string.main_service_name, R.string.str_me};

    final int[] tabIconIds = {
            R.drawable.tab_ai_selector, R.drawable.tab_choiceness_selector,
            R.drawable.tab_me_selector};

    static {
        // Fills the static parts that onBackPressed and onDestroy pass to Factory.makeJP.
        ajc$preClinit();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_main_layout;
    }

    @Override
    public void onBackPressed() {
        // 切面织入：交由日志切面包裹执行
        try {
            // Builds the join point with this as both the executing and the target object, then
            // runs the before advice. It then passes a closure holding the activity and join point
            // to the around advice, and onBackPressedBody runs when that advice proceeds.
            JoinPoint joinPoint = Factory.makeJP(backPressedStaticPart, this, this);
            ActivityAndFragmentLogAop.aspectOf().beforeExecution(joinPoint);
            ActivityAndFragmentLogAop logAop = ActivityAndFragmentLogAop.aspectOf();
            Object[] state = {this, joinPoint};
            logAop.aroundExecution(new BackPressClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // rethrow$ lets any Throwable escape unchanged, checked ones included, although
            // onBackPressed declares none. The throw here only satisfies the compiler, since
            // rethrow$ never returns.
            throw rethrow$(throwable);
        }
    }

    @Override
    protected MainPresenter createPresenter() {
        return new MainPresenter();
    }

    @Override
    protected void initTitleView(TitleView titleView) {
        // Hides the base title bar on this screen.
        titleView.setVisibility(View.GONE);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        StatusBarUtil.initStatusBar(this);
        // initViewPager dereferences both of these fields, so they must be set before it runs.
        viewPager = (ViewPager) this.findViewById(R.id.vp_activity_main);
        tabLayout = (TabLayout) this.findViewById(R.id.tv_activity_main);

    }

    /**
     * Restarts location only when the network becomes connected; a disconnect does nothing. The
     * listener is held in a field so onDestroyBody can remove the same instance that initData
     * added.
     */
    private final NetworkManager.NetworkStateListener networkStateListener =
            connected -> {
                if (connected) {
                    PermissionUtil.restartLocationIfNeeded();
                }
            };

    @Override
    protected void initData() {
        super.initData();
        // Registers the bus events and the identity-switch listener. unregisterEvents in
        // onDestroyBody undoes both.
        registerEvents();
        // The manager is initialised with this activity. onDestroyBody releases it and removes the
        // listener.
        NetworkManager.getInstance().init(this);
        NetworkManager.getInstance().addListener(networkStateListener);
        initViewPager();
        // Only a hint; the screen is still built normally when offline.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showToast(getContext(), R.string.no_network_view_hint);
        }
        // Login-dependent work runs only for a signed-in user: the status daemon, push tags and
        // the presenter's login call.
        if (UserLoginStatusManager.getInstance().isLogin()) {
            UserLoginStatusManager.getInstance().startUserStatusDaemon(
                    20000);
            // The login screens post "login_success" before this screen exists and registers for
            // it, so the push tags of the signed-in account are set here.
            TagAliasOperatorHelper.getInstance().onLogin();
            getPresenter().login();
        }
        // Runs regardless of login state. A role mismatch can finish this screen right after it is
        // built.
        syncRoles();
        PermissionUtil.showLocationPermissionDialog(this);
        ChinaCityManager.getInstance().init(this, false);
    }

    /**
     * Fetches roles asynchronously. A failure is only logged and leaves the screen in place, while
     * a result goes to onRolesLoaded.
     */
    private void syncRoles() {
        RoleHelper.INSTANCE.fetchRoles()
                .subscribe(data -> onRolesLoaded(data),
                        e -> Logc.info(TAG, Logc.formatError(e, "sync rolse error")));
    }

    private void onRolesLoaded(List<AuthRoleData> data) {
        boolean match = hasMatchingRole(data);
        // No role matches the selected identity, so the user is told, sent back to choose a
        // company, and this screen closes.
        if (!match) {
            // 提示 身份权限不符，需要重新选择公司
            showCenterShortToast(R.string.str_loss_type_tips);
            SelectCompanyActivity.start(this);
            finish();
        }
    }

    /**
     * Maps identity to role type: personal to 1, company to 2, government to 3. It returns true at
     * the first role of that type. A null or empty list, or any other identity, gives false.
     * Example: with identity company and role types [1, 2], the first role fails and the second
     * matches, so the result is true.
     */
    private boolean hasMatchingRole(List<AuthRoleData> roles) {
        if (roles == null) {
            return false;
        }
        TypeIdentityEnum selectedIdentity = CompanySelectHelper.getSelectedIdentity();
        for (AuthRoleData role : roles) {
            if (selectedIdentity == TypeIdentityEnum.TYPE_PERSONAL && role.getRoleType() == 1) {
                return true;
            } else if (selectedIdentity == TypeIdentityEnum.TYPE_COMPANY && role.getRoleType() == 2) {
                return true;
            } else if (selectedIdentity == TypeIdentityEnum.TYPE_GOVERMENT && role.getRoleType() == 3) {
                return true;
            }
        }
        return false;
    }

    private void initViewPager() {
        List<Fragment> fragments = createFragments();

        fragmentAdapter = new ListFragmentPagerAdapter(getSupportFragmentManager(), fragments);

        viewPager.setAdapter(fragmentAdapter);
        // A limit of 3 exceeds the two neighbours any of the three pages can have, so every page
        // stays alive while switching tabs.
        viewPager.setOffscreenPageLimit(3);

        // 关联 ViewPager
        tabLayout.setupWithViewPager(viewPager);

        // 图标设置
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // setupWithViewPager created one tab per adapter page. Each tab gets a transparent
            // background and a custom view built from the matching title and icon.
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.view.setBackgroundColor(getResources().getColor(R.color.transparent));
                tab.setCustomView(
                        createTabView(tabTitleIds[i], tabIconIds[i]));
            }
        }
    }

    /**
     * 创建Tab
     *
     * @param tabStr  tab标题资源
     * @param imageId tab图标资源
     */
    private View createTabView(@StringRes int tabStr, @DrawableRes int imageId) {
        // Inflated without a parent, so each call yields a detached view that setCustomView then
        // attaches.
        View view = LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.layout_tab_main, null);

        // tab标题
        TextView tvTab = view.findViewById(R.id.tv_tab);
        tvTab.setText(tabStr);

        // tab图标
        ImageView imageView = view.findViewById(R.id.iv_tab);
        imageView.setImageResource(imageId);
        return view;
    }

    /**
     * Chooses the page set from the selected identity: company gets the B pages, government the G
     * pages, and anything else, personal included, the C pages. Each set runs home, service, user
     * in that order, to line up with tabTitleIds and tabIconIds.
     */
    private List<Fragment> createFragments() {
        List<Fragment> fragments = new ArrayList<>();
        TypeIdentityEnum selectedIdentity = CompanySelectHelper.getSelectedIdentity();
        if (selectedIdentity == TypeIdentityEnum.TYPE_COMPANY) {
            // b端
            fragments.add(new HomeFragmentB());
            fragments.add(new com.calsalio.agriculture.clientb.service.page.ServiceFragmentB());
            fragments.add(new com.calsalio.agriculture.clientb.user.page.UserCenterFragmentB());
        } else if (selectedIdentity == TypeIdentityEnum.TYPE_GOVERMENT) {
            // 公共服务
            fragments.add(new HomeFragmentG());
            fragments.add(new com.calsalio.agriculture.clientg.service.page.ServiceFragmentG());
            fragments.add(new com.calsalio.agriculture.clientg.user.page.UserCenterFragmentG());
        } else {
            // c端
            fragments.add(new HomeFragment());
            fragments.add(new ServiceFragment());
            fragments.add(new UserCenterFragment());
        }
        // 根据选中的身份处理逻辑
        return fragments;
    }

    private void registerEvents() {
        // Each tag is registered with this class as its key, which lets unregisterEvents drop all
        // three with one call.
        RxBus rxBus = RxBus.getInstance();
        rxBus.register("loginout", this::onRemoteLogin, getClass());
        rxBus.register("login_success", this::onLoginSuccess, getClass());
        rxBus.register("logout_success", this::onLogoutSuccess, getClass());

        // Each callback waits EXIT_DELAY before swapping fragments. Start installs the G pages,
        // success the C pages, and failure the B pages.
        SwitchIdentityNotifyHelper.getInstance().addListener(new SwitchIdentityListener() {


            @Override
            public void onSwitchStart() {
                Logc.info(TAG, "change goverment");
                ThreadHelper.runDelayed(EXIT_DELAY, TimeUnit.MILLISECONDS, () -> {
                    // 政府
                    setGovernmentTabs();
                });
            }

            @Override
            public void onSwitchSuccess() {
                Logc.info(TAG, "change personal");
                ThreadHelper.runDelayed(EXIT_DELAY, TimeUnit.MILLISECONDS, () -> {
                    // 个人
                    setPersonalTabs();
                });
            }

            @Override
            public void onSwitchFailed() {
                Logc.info(TAG, "change company");
                ThreadHelper.runDelayed(EXIT_DELAY, TimeUnit.MILLISECONDS, () -> {
                    // 企业
                    setCompanyTabs();
                });
            }

            private void setGovernmentTabs() {
                // 政府服务
                List<Fragment> fragments = new ArrayList<>();
                fragments.add(new HomeFragmentG());
                fragments.add(new com.calsalio.agriculture.clientg.service.page.ServiceFragmentG());
                fragments.add(new com.calsalio.agriculture.clientg.user.page.UserCenterFragmentG());

                // Replaces the pages in the existing adapter rather than creating a new one, then
                // rebuilds each tab's custom view. Titles and icons stay the same for every
                // identity, since they come from the same two arrays.
                fragmentAdapter.setFragments(fragments);
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    TabLayout.Tab tab = tabLayout.getTabAt(i);
                    tab.setCustomView(
                            createTabView(tabTitleIds[i], tabIconIds[i]));
                }
            }

            private void setPersonalTabs() {
                // 个人服务
                List<Fragment> fragments = new ArrayList<>();
                fragments.add(new HomeFragment());
                fragments.add(new ServiceFragment());
                fragments.add(new UserCenterFragment());

                // Same swap as setGovernmentTabs, but with the C pages.
                fragmentAdapter.setFragments(fragments);
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    TabLayout.Tab tab = tabLayout.getTabAt(i);
                    tab.setCustomView(
                            createTabView(tabTitleIds[i], tabIconIds[i]));
                }
            }

            private void setCompanyTabs() {
                // 企业服务
                List<Fragment> fragments = new ArrayList<>();
                fragments.add(new HomeFragmentB());
                fragments.add(new com.calsalio.agriculture.clientb.service.page.ServiceFragmentB());
                fragments.add(new com.calsalio.agriculture.clientb.user.page.UserCenterFragmentB());

                // Same swap as setGovernmentTabs, but with the B pages.
                fragmentAdapter.setFragments(fragments);
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    TabLayout.Tab tab = tabLayout.getTabAt(i);
                    tab.setCustomView(
                            createTabView(tabTitleIds[i], tabIconIds[i]));
                }
            }
        });
    }

    /**
     * Handles the loginout event. It clears push tags, logs out in the presenter, wipes the stored
     * user and login state, and clears both caches. It then toasts the event payload's text when
     * there is a payload.
     */
    private void onRemoteLogin(Object object) {
        Logc.warn("MainActivityLogin", "异地登录");
        TagAliasOperatorHelper.getInstance().onLogout();
        getPresenter().loginOut();
        HetUserManager.getInstance().clearUserModel();
        CheckLoginManager.getInstance().onLoginOut(getContext());
        PopulationHelper.clearCache();
        ThirdAppTokenHelper.clearCache();
        if (object != null) {
            showShortToast(object.toString());
        }
    }

    /**
     * Repeats initData's push-tag and presenter login steps for a user who signs in while this
     * screen is alive.
     */
    private void onLoginSuccess(Object object) {
        Logc.debug("===>>>JPushManager login success");
        TagAliasOperatorHelper.getInstance().onLogin();
        getPresenter().login();
    }

    /**
     * Like onRemoteLogin, but it does not call clearUserModel or CheckLoginManager.onLoginOut, and
     * it shows a fixed message instead of the payload.
     */
    private void onLogoutSuccess(Object object) {
        TagAliasOperatorHelper.getInstance().onLogout();
        getPresenter().loginOut();
        showShortToast(R.string.str_logout_success_tip);
        PopulationHelper.clearCache();
        ThirdAppTokenHelper.clearCache();
    }

    /**
     * Static so the closure can call it; all state lives on the passed activity. Example: with a
     * last press of 0, a press at time t leaves a gap far above 2000, so the hint shows and t is
     * stored. A press 1500 ms later falls within the window, so it finishes the screen and kills
     * the process 300 ms after that.
     */
    static final void onBackPressedBody(MainActivity activity, JoinPoint joinPoint) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - activity.lastBackPressTime > PRESS_BACK_INTERVAL) {
            Toast.makeText(activity, activity.getString(R.string.press_again), Toast.LENGTH_SHORT).show();
            activity.lastBackPressTime = currentTime;
        } else {
            // After finishing, a timer ends the whole process after EXIT_DELAY, delivering the
            // kill on the main thread.
            activity.finish();
            // 主动退出app
            Observable.timer(EXIT_DELAY, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(t -> android.os.Process.killProcess(android.os.Process.myPid()));
        }
    }

    /**
     * Undoes registerEvents: drops every bus subscription keyed by this class and clears the
     * identity-switch listeners.
     */
    private void unregisterEvents() {
        RxBus.getInstance().unregister(getClass());
        SwitchIdentityNotifyHelper.getInstance().clearListeners();
    }

    static final void onDestroyBody(MainActivity activity, JoinPoint joinPoint) {
        // Goes through super$onDestroy because super cannot be used in a static method. The
        // superclass teardown runs before the network and event cleanup.
        activity.super$onDestroy();
        NetworkManager.getInstance().removeListener(activity.networkStateListener);
        NetworkManager.getInstance().release(activity);
        activity.unregisterEvents();
    }

    @Override
    protected void onDestroy() {
        // 切面织入：交由日志切面包裹执行
        try {
            // Same advice sequence as onBackPressed, but with the destroy static part and a
            // closure that calls onDestroyBody.
            JoinPoint joinPoint = Factory.makeJP(destroyStaticPart, this, this);
            ActivityAndFragmentLogAop.aspectOf().beforeExecution(joinPoint);
            ActivityAndFragmentLogAop logAop = ActivityAndFragmentLogAop.aspectOf();
            Object[] state = {this, joinPoint};
            logAop.aroundExecution(new DestroyClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    private static void ajc$preClinit() {
        // Describes each advised method to the Factory: modifier flags 1 and 4 (public and
        // protected in java.lang.reflect.Modifier), the method name, the declaring type, empty
        // parameter lists and a void return.
        Factory factory = new Factory("MainActivity.java", MainActivity.class);
        backPressedStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onBackPressed", "com.calsalio.agriculture.main.MainActivity", "", "", "", "void"), 186);
        destroyStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onDestroy", "com.calsalio.agriculture.main.MainActivity", "", "", "", "void"), 201);
    }

    /**
     * The unchecked cast to the inferred type T lets checked exceptions pass through without
     * wrapping or declaring them.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Bridge that lets the static onDestroyBody reach the superclass onDestroy.
     */
    private void super$onDestroy() {
        super.onDestroy();
    }

}
