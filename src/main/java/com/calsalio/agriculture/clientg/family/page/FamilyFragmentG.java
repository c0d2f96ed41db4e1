/*
 * Builds the people-service screen, whose tabs depend on the account's menu permissions.
 * createTabFragments walks the menu tree through RoleHelper: from the root id 0 to the service
 * menu, then to the people-service menu. Under that menu it adds an education tab and an
 * elderly-care tab, each only if its menu entry exists, and records each tab's title in tabTitles.
 * setupStatusBar puts these fragments into a ViewPager with a TabLayout, gives each tab a custom
 * text view, and restyles tabs as the selection changes. When no tab qualifies, the pager and tab
 * strip are hidden and the empty layout is shown instead.
 */
package com.calsalio.agriculture.clientg.family.page;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.tortanex.core.base.BaseMvpFragment;
import com.google.android.material.tabs.TabLayout;
import com.calsalio.agriculture.bean.auth.AccountMenuData;
import com.calsalio.agriculture.clientg.R;
import com.calsalio.agriculture.clientg.edu.adapter.EduServicePagerAdapter;
import com.calsalio.agriculture.clientg.family.contract.FamilyContractG;
import com.calsalio.agriculture.clientg.family.presenter.FamilyPresenterG;
import com.calsalio.agriculture.helper.RoleHelper;
import com.calsalio.log.Logc;

import java.util.ArrayList;
import java.util.List;

/**
 * 人类服务 fragment
 */

public class FamilyFragmentG extends BaseMvpFragment<FamilyContractG.FamilyView, FamilyPresenterG>
        implements FamilyContractG.FamilyView {
    private static final String LOG_TAG = FamilyFragmentG.class.getSimpleName();

    /**
     * Tab titles in the order createTabFragments adds its tabs; setupStatusBar reads them by tab
     * index, so they must be filled before the tab loop runs.
     */
    private final List<String> tabTitles = new ArrayList<>();

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected FamilyPresenterG createPresenter() {
        return new FamilyPresenterG();
    }

    @Override
    protected void initEvent() {
        super.initEvent();

    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_human_layout_g;
    }

    @Override
    protected void setupStatusBar(View view) {
        super.setupStatusBar(view);


        View emptyLayout = view.findViewById(R.id.empty_view_container);
        TextView emptyView = (TextView) view.findViewById(R.id.no_data_tip);
        emptyView.setText(R.string.no_data);

        TabLayout tabLayout = view.findViewById(R.id.family_tab_b);
        ViewPager viewPager = view.findViewById(R.id.family_viewpager_b);

        // This must come before the tab loop, because it also fills tabTitles, which the loop
        // reads by index.
        List<Fragment> fragments = createTabFragments();

        viewPager.setAdapter(new EduServicePagerAdapter(getChildFragmentManager(), fragments));
        // A limit of 2 keeps the pages next to the current one alive, so with at most two tabs
        // both fragments stay created while the user switches tabs.
        viewPager.setOffscreenPageLimit(2);
        // setupWithViewPager creates one tab per adapter page, so the loop below visits exactly as
        // many tabs as there are fragments.
        tabLayout.setupWithViewPager(viewPager);

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.view.setBackgroundColor(getResources().getColor(R.color.transparent));
                tab.setCustomView(R.layout.tab_layout_text);
                TextView tabText = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
                tabText.setText(tabTitles.get(i));
                // Only the first tab starts with the selected style, because the pager opens on
                // page 0.
                updateTabStyle(tab, i == 0);
            }
        }
        // After the initial styling, each selection change restyles the new and the old tab;
        // reselecting a tab changes nothing.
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
        //没有可展示的服务时显示空布局
        if (fragments.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Each lookup searches under its parent's rule id, so a missing service or people-service menu
     * yields an empty list. For example, if only the elderly-care entry exists, the result is
     * [ElderlyCareServiceFragmentG] and tabTitles gets that one title.
     */
    private List<Fragment> createTabFragments() {
        List<Class> fragmentClasses = new ArrayList<>();
        AccountMenuData serviceMenu = RoleHelper.INSTANCE.findMenuByRuleName(0L, getString(R.string.main_service_name));
        if (serviceMenu != null) {
            AccountMenuData humanServiceMenu = RoleHelper.INSTANCE.findMenuByRuleName(serviceMenu.getRuleId(), getString(R.string.str_service_people));
            if (humanServiceMenu != null) {
                long humanServiceId = humanServiceMenu.getRuleId();
                String eduTabName = getString(R.string.str_service_education);
                AccountMenuData eduMenu = RoleHelper.INSTANCE.findMenuByRuleName(humanServiceId, eduTabName);
                if (eduMenu != null) {
                    fragmentClasses.add(EduServiceFragmentG.class);
                    tabTitles.add(eduTabName);
                }
                String careTabName = getString(R.string.str_service_elderly);
                AccountMenuData eldlyMenu = RoleHelper.INSTANCE.findMenuByRuleName(humanServiceId, careTabName);
                if (eldlyMenu != null) {
                    fragmentClasses.add(ElderlyCareServiceFragmentG.class);
                    tabTitles.add(careTabName);
                }
            }
        }
        List<Fragment> tabFragments = new ArrayList<>();
        for (Class cls : fragmentClasses) {
            Fragment frag = null;
            try {
                // newInstance needs an accessible no-argument constructor; if construction fails,
                // the error is logged and that class gets no page.
                frag = (Fragment) cls.newInstance();
                tabFragments.add(frag);
            } catch (IllegalAccessException | java.lang.InstantiationException e) {
                Logc.exception(LOG_TAG, Logc.formatThrowable(e, ""));
            }
        }
        return tabFragments;
    }

    /**
     * Inflates the custom tab view if it is missing, so this also works on a tab the setup loop
     * has not touched. Selected tabs get 16sp text in color_0EC588; other tabs get 14sp in
     * color_59.
     */
    public void updateTabStyle(TabLayout.Tab tab, boolean isSelect) {
        if (tab.getCustomView() == null) {
            tab.setCustomView(R.layout.tab_layout_text);
        }
        View customView = tab.getCustomView();
        TextView tabText = (TextView) customView.findViewById(R.id.tab_text);
        if (isSelect) {
            //选中了tab的逻辑
            tabText.setTextSize(16);
            tabText.setTextColor(getResources().getColor(R.color.color_0EC588));

        } else {
            tabText.setTextSize(14);
            tabText.setTextColor(getResources().getColor(R.color.color_59));
        }
    }

}
