/*
 * Builds the family page as a tab bar over a ViewPager, with tabs chosen by the user's menu
 * permissions. buildTabFragments walks RoleHelper's menu tree and collects one fragment class and
 * one title for each allowed service. It then creates each fragment reflectively. setupStatusBar
 * runs that build, hands the fragments to the pager adapter, and labels each tab from tabTitles by
 * index, so the titles must be collected before the tabs are labelled. Selected and unselected
 * tabs are styled through updateTabStyle, and the empty view replaces both bars when no tab is
 * allowed.
 */
package com.calsalio.agriculture.clientb.family.page;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.tortanex.core.base.BaseMvpFragment;
import com.google.android.material.tabs.TabLayout;
import com.calsalio.agriculture.bean.auth.AccountMenuData;
import com.calsalio.agriculture.clientb.R;
import com.calsalio.agriculture.clientb.home.adapter.HomePagerAdapter;
import com.calsalio.agriculture.clientb.family.contract.FamilyContractB;
import com.calsalio.agriculture.clientb.family.presenter.FamilyPresenterB;
import com.calsalio.agriculture.helper.RoleHelper;
import com.calsalio.log.Logc;

import java.util.ArrayList;
import java.util.List;

public class FamilyFragmentB extends BaseMvpFragment<FamilyContractB.View2, FamilyPresenterB> implements FamilyContractB.View2 {
    private final static String TAG3         = FamilyFragmentB.class.getSimpleName();


    /**
     * Filled by buildTabFragments in the same order as the tab classes and read by tab index in
     * setupStatusBar, so title i belongs to fragment i.
     */
    private final List<String> tabTitles =new ArrayList<>();

    private List<Fragment> buildTabFragments() {
        //体系权限
        List<Class> tabClz = new ArrayList();

        RoleHelper roleHelper = RoleHelper.INSTANCE;
        // Parent rule id 0 finds the top-level service menu. Each nested lookup uses the parent's
        // rule id, so if any level is missing tabClz stays empty and the page shows its empty
        // view.
        AccountMenuData mainMenu = roleHelper.findMenuByRuleName(0L, getString(R.string.main_service_name));
        if (mainMenu != null) {
            AccountMenuData serviceMenu = roleHelper.findMenuByRuleName(mainMenu.getRuleId(), getString(R.string.str_service_people));
            if (serviceMenu != null) {
                //是否有教育
                String edu = getString(R.string.str_service_education);
                // Example: if only the elderly menu exists under the service-people menu, tabClz
                // holds only ElderlyCareServiceFragmentB and tabTitles only yl, so that becomes
                // tab 0.
                if (roleHelper.findMenuByRuleName(serviceMenu.getRuleId(), edu) != null) {
                    tabClz.add(EduServiceFragmentB.class);
                    tabTitles.add(edu);
                }
                //是否有养老
                String yl = getString(R.string.str_service_elderly);
                if (roleHelper.findMenuByRuleName(serviceMenu.getRuleId(), yl) != null) {
                    tabClz.add(ElderlyCareServiceFragmentB.class);
                    tabTitles.add(yl);
                }
            }
        }

        List<Fragment> fragments = new ArrayList<>();

        // Each tab class is created through its no-argument constructor. If creation throws, the
        // error is logged and that fragment is left out.
        for (Class clz : tabClz) {
            try {
                fragments.add((Fragment) clz.newInstance());
            } catch (IllegalAccessException | java.lang.InstantiationException e) {
                Logc.error(TAG3, Logc.formatThrowable(e, ""));
            }
        }

        return fragments;
    }

    @Override
    protected void initData() {
        super.initData();

    }

    @Override
    protected FamilyPresenterB createPresenter() {
        return new FamilyPresenterB();
    }

    @Override
    protected void initEvent() {
        super.initEvent();

    }


    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_human_layout_b;
    }


    @Override
    protected void setupStatusBar(View rootLayout) {
        super.setupStatusBar(rootLayout);

        View emptyContainer = rootLayout.findViewById(R.id.empty_view_container);
        TextView noDataTip = rootLayout.findViewById(R.id.no_data_tip);
        noDataTip.setText(R.string.no_data);

        TabLayout tabLayout = rootLayout.findViewById(R.id.family_tab_b);
        ViewPager viewPager = rootLayout.findViewById(R.id.family_viewpager_b);

        //给ViewPager设置适配器
        List<Fragment> fragmentList = buildTabFragments();

        HomePagerAdapter mHomePagerAdapter = new HomePagerAdapter(getChildFragmentManager(), fragmentList);
        viewPager.setAdapter(mHomePagerAdapter);
        // buildTabFragments adds at most two tabs, so a limit of 2 keeps every created page alive
        // while switching.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);
        // The tabs here are the ones setupWithViewPager created from the adapter. Each gets a
        // transparent background and a custom text view labelled from tabTitles, and only tab 0
        // starts in the selected style.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if(tab != null){
                tab.view.setBackgroundColor(getResources().getColor(R.color.transparent));
                tab.setCustomView(R.layout.tab_layout_text);
                TextView tabNameTv = (TextView)tab.getCustomView().findViewById(R.id.tab_text);
                tabNameTv.setText(tabTitles.get(i));
                updateTabStyle(tab, i==0);
            }
        }

        // Only selection changes restyle a tab. Reselecting the current tab does nothing.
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

        // With no permitted service, the empty container is shown and both the pager and the tab
        // bar are hidden.
        if(fragmentList.isEmpty()){
            emptyContainer.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates the custom tab layout if the tab has none yet. A selected tab gets 16 sp text in
     * color_0EC588, an unselected one 14 sp in color_59.
     */
    public void updateTabStyle(TabLayout.Tab tab, boolean isSelect) {
        if(tab.getCustomView()==null){
            tab.setCustomView(R.layout.tab_layout_text);
        }
        TextView tabNameTv = (TextView)tab.getCustomView().findViewById(R.id.tab_text);

        if(isSelect){
            tabNameTv.setTextSize(16);
            tabNameTv.setTextColor(getResources().getColor(R.color.color_0EC588));
        }else{
            tabNameTv.setTextSize(14);
            tabNameTv.setTextColor(getResources().getColor(R.color.color_59));
        }
    }

}
