/*
 * Builds a tab bar and pager whose pages depend on the account's menu rules. buildFragments
 * searches RoleHelper menus in three levels: a main service menu, a people service menu under it,
 * and education and elderly menus under that. For each menu found it adds a fragment class and, in
 * the same order, a title to tabTitles. setupStatusBar puts the fragments in the pager, links the
 * TabLayout, and replaces each tab with a custom text view whose style tracks selection. With no
 * fragments, only the empty view is shown.
 */
package com.calsalio.agriculture.clientc.family.page;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.tortanex.core.base.BaseMvpFragment;
import com.google.android.material.tabs.TabLayout;
import com.calsalio.agriculture.bean.auth.AccountMenuData;
import com.calsalio.agriculture.clientc.R;
import com.calsalio.agriculture.clientc.family.adapter.FamilyFragmentPagerAdapter;
import com.calsalio.agriculture.clientc.family.contract.FamilyContract;
import com.calsalio.agriculture.clientc.family.presenter.FamilyPresenter;
import com.calsalio.agriculture.helper.RoleHelper;
import com.calsalio.log.Logc;

import java.util.ArrayList;
import java.util.List;

public class FamilyFragment extends BaseMvpFragment<FamilyContract.View2, FamilyPresenter> implements FamilyContract.View2 {
    private static final String TAG8 = FamilyFragment.class.getSimpleName();

    /**
     * Tab titles kept parallel to the fragment list. Index i titles page i, and buildFragments
     * adds entries in the same order it adds classes.
     */
    private final List<String> tabTitles = new ArrayList<>();

    @Override
    protected FamilyPresenter createPresenter() {
        return new FamilyPresenter();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
    }

    @Override
    protected void initData() {
        super.initData();

    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_human_layout;
    }

    @Override
    protected void setupStatusBar(View rootView) {
        super.setupStatusBar(rootView);
        View emptyViewContainer = rootView.findViewById(R.id.empty_view_container);
        TextView noDataTipView = rootView.findViewById(R.id.no_data_tip);
        noDataTipView.setText(R.string.no_data);

        TabLayout tabLayout = rootView.findViewById(R.id.family_tab);
        ViewPager viewPager = rootView.findViewById(R.id.family_viewpager);
        List<Fragment> fragments = buildFragments();
        FamilyFragmentPagerAdapter adapter = new FamilyFragmentPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // At most two pages can exist here, so a limit of 2 keeps every page alive while the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(2);
        // Creates one tab per adapter page. The loop below then gives each tab a custom view whose
        // text comes from tabTitles, not from the adapter.
        tabLayout.setupWithViewPager(viewPager);

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            if (tabAt != null) {
                // Clears the tab's own background so only the custom text styling marks selection.
                tabAt.view.setBackgroundColor(getResources().getColor(R.color.transparent));
                tabAt.setCustomView(R.layout.tab_layout_text);
                TextView text = tabAt.getCustomView().findViewById(R.id.tab_text);
                text.setText(tabTitles.get(i));
                // The first tab starts in the selected style, matching the pager's initial page 0.
                updateTabStyle(tabAt, i == 0);
            }
        }
        // Selection changes restyle tabs here, and reselecting a tab changes nothing.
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

        // With no permitted menus, the tabs and pager are hidden and the empty view with its
        // no-data text is shown.
        if (fragments.isEmpty()) {
            emptyViewContainer.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates the custom tab view if it is missing, so this works on tabs not prepared in
     * setupStatusBar. Selected tabs get size 16 with color_0EC588, and others get size 14 with
     * color_59. The float setTextSize uses sp units.
     */
    public void updateTabStyle(TabLayout.Tab tab, boolean isSelect) {
        if (tab.getCustomView() == null) {
            tab.setCustomView(R.layout.tab_layout_text);
        }
        TextView text = tab.getCustomView().findViewById(R.id.tab_text);
        if (isSelect) {
            text.setTextSize(16f);
            text.setTextColor(getResources().getColor(R.color.color_0EC588));
        } else {
            text.setTextSize(14f);
            text.setTextColor(getResources().getColor(R.color.color_59));
        }
    }

    private List<Fragment> buildFragments() {
        List<Class<? extends Fragment>> classes = new ArrayList<>();
        //查询是否有家庭服务菜单
        AccountMenuData familyMenu = RoleHelper.INSTANCE.findMenuByRuleName(0L, getString(R.string.main_service_name));
        if (familyMenu != null) {
            //查询家庭服务下是否有人员服务菜单
            AccountMenuData peopleServiceMenu = RoleHelper.INSTANCE.findMenuByRuleName(familyMenu.getRuleId(), getString(R.string.str_service_people));
            if (peopleServiceMenu != null) {
                //查询人员服务下是否有教育菜单
                String eduName = getString(R.string.str_service_education);
                if (RoleHelper.INSTANCE.findMenuByRuleName(peopleServiceMenu.getRuleId(), eduName) != null){
                        classes.add(EduServiceFragment.class);
                        tabTitles.add(eduName);
                }
                //查询人员服务下是否有养老菜单
                String elderlyName = getString(R.string.str_service_elderly);
                if (RoleHelper.INSTANCE.findMenuByRuleName(peopleServiceMenu.getRuleId(), elderlyName)!= null){
                    classes.add(ElderlyCareServiceFragment.class);
                    tabTitles.add(elderlyName);
                }

            }
        }
        List<Fragment> fragments = new ArrayList<>();
        for (Class<? extends Fragment> it : classes) {
            try {
                // newInstance needs a public no-argument constructor. A class that cannot be
                // created is logged and left out of the list.
                fragments.add(it.newInstance());
            } catch (IllegalAccessException | java.lang.InstantiationException e) {
                Logc.logWithTag(TAG8, Logc.formatThrowable(e, ""));
            }
        }
        return fragments;
    }
}
