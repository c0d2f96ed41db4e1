/*
 * Builds the service page as a tab strip over a ViewPager and shows only the sections that the
 * account's menu rules include. setupStatusBar finds the views. initData then asks
 * createTabFragments for the permitted fragments, attaches them through a pager adapter, gives
 * each tab a custom text view and restyles tabs as the selection changes. tabTitles is filled
 * while the fragments are chosen and is read back by tab index, so both lists must be built in the
 * same order. When no section is permitted, an empty-state view replaces the pager.
 */
package com.calsalio.agriculture.clientb.service.page;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.tortanex.core.base.BaseMvpFragment;
import com.tortanex.core.utils.StatusBarUtil;
import com.google.android.material.tabs.TabLayout;
import com.calsalio.agriculture.adapter.ListFragmentStatePagerAdapter;
import com.calsalio.agriculture.bean.auth.AccountMenuData;
import com.calsalio.agriculture.clientb.R;
import com.calsalio.agriculture.clientb.family.page.FamilyFragmentB;
import com.calsalio.agriculture.clientb.farming.page.FarmingFragmentB;
import com.calsalio.agriculture.clientb.politics.PoliticsFragmentB;
import com.calsalio.agriculture.clientb.service.contract.ServiceContractB;
import com.calsalio.agriculture.clientb.service.presenter.ServicePresenterB;
import com.calsalio.agriculture.clientb.village.page.VillageFragmentB;
import com.calsalio.agriculture.helper.RoleHelper;
import com.calsalio.log.Logc;

import java.util.ArrayList;
import java.util.List;

public class ServiceFragmentB extends
        BaseMvpFragment<ServiceContractB.ServiceView, ServicePresenterB>
        implements ServiceContractB.ServiceView {

    private static final String TAG6 = "ServiceFragment";

    private TabLayout tabLayout;
    private ViewPager viewPager;
    //存放每个tab对应的标题
    private final List<String> tabTitles = new ArrayList<>();
    /**
     * Shown instead of the pager when no tab is permitted; it is found in setupStatusBar.
     */
    private View emptyView;

    /**
     * 筛选出真正能显示的tab，并创建对应的fragment
     */
    private List<Fragment> createTabFragments() {
        // Collects the candidate fragment classes in tab order; each class is added together with
        // its title so that the indices of the two lists line up.
        List<Class<?>> clazz = new ArrayList<>();
        RoleHelper roleHelper = RoleHelper.INSTANCE;

        // The service menu is looked up under parent rule id 0; if the account has no such menu,
        // both lists stay empty and the page shows its empty state.
        AccountMenuData menu = roleHelper.findMenuByRuleName(0L, getString(R.string.main_service_name));
        if (menu != null) {
            long parentRuleId = menu.getRuleId();
            String title1 = getString(R.string.str_service_people);
            // Each child entry is searched under the service menu's rule id by its localized
            // title, and a missing entry drops that tab. For example, if only the field and
            // politics entries exist, the tabs are FarmingFragmentB then PoliticsFragmentB.
            AccountMenuData m1 = roleHelper.findMenuByRuleName(parentRuleId, title1);
            if (m1 != null) {
                clazz.add(FamilyFragmentB.class);
                tabTitles.add(title1);
            }

            String title2 = getString(R.string.str_service_field);
            AccountMenuData m2 = roleHelper.findMenuByRuleName(parentRuleId, title2);
            if (m2 != null) {
                clazz.add(FarmingFragmentB.class);
                tabTitles.add(title2);
            }

            String title3 = getString(R.string.str_service_village);
            AccountMenuData m3 = roleHelper.findMenuByRuleName(parentRuleId, title3);
            if (m3 != null) {
                clazz.add(VillageFragmentB.class);
                tabTitles.add(title3);
            }

            String title4 = getString(R.string.str_service_politics);
            AccountMenuData m4 = roleHelper.findMenuByRuleName(parentRuleId, title4);
            if (m4 != null) {
                clazz.add(PoliticsFragmentB.class);
                tabTitles.add(title4);
            }
        }

        List<Fragment> fragments = new ArrayList<>();
        // Fragments are created reflectively through their no-argument constructor; a class that
        // cannot be instantiated is logged and skipped.
        for (Class<?> temp : clazz) {
            try {
                fragments.add((Fragment) temp.newInstance());
            } catch (IllegalAccessException | java.lang.InstantiationException e) {
                Logc.warn(TAG6, Logc.getStackTraceString(e, ""));
            }
        }

        return fragments;
    }

    /**
     * Applies the selected or unselected look to a tab's text: 18sp white when selected, and 16sp
     * in the color_CCFFFFFF resource otherwise. The custom view is inflated on demand, so this
     * also works on a tab that has none yet.
     */
    public void updateTabStyle(TabLayout.Tab tab, boolean isSelected) {
        if (tab.getCustomView() == null) {
            tab.setCustomView(R.layout.tab_layout_text);
        }
        TextView tabText = tab.getCustomView().findViewById(R.id.tab_text);
        if (isSelected) {
            tabText.setTextSize(18);
            tabText.setTextColor(Color.WHITE);
        } else {
            tabText.setTextSize(16);
            tabText.setTextColor(getResources().getColor(R.color.color_CCFFFFFF));
        }
    }

    @Override
    protected void initData() {
        super.initData();
        List<Fragment> fragments = createTabFragments();
        ListFragmentStatePagerAdapter adapter = new ListFragmentStatePagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // Keeps up to four pages on each side alive, so with at most four tabs every fragment
        // stays in memory once it has been created.
        viewPager.setOffscreenPageLimit(4);

        // setupWithViewPager creates one tab per adapter page. The loop then replaces each tab's
        // content with the custom text layout and takes its label from tabTitles at the same
        // index.
        tabLayout.setupWithViewPager(viewPager);
        for (int j = 0; j < tabLayout.getTabCount(); j++) {
            TabLayout.Tab tabAt = tabLayout.getTabAt(j);
            if (tabAt != null) {
                // The tab's own background is made transparent so that only the custom view shows.
                tabAt.view.setBackgroundColor(getResources().getColor(R.color.transparent));
                tabAt.setCustomView(R.layout.tab_layout_text);
                TextView tab_text = tabAt.getCustomView().findViewById(R.id.tab_text);
                tab_text.setText(tabTitles.get(j));
            }
        }
        // The listener is added after the tabs exist, so the tab already selected during the pager
        // setup gets no callback; that is why tab 0 is styled by hand below.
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
        //默认选择第一个
        if (tabLayout.getTabCount() > 0) {
            TabLayout.Tab tab0 = tabLayout.getTabAt(0);
            if (tab0 != null) {
                updateTabStyle(tab0, true);
            }
        }
        // With no permitted section the pager is hidden and the empty view is shown, while the tab
        // strip itself stays visible.
        if (fragments.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
        }
    }

    @Override
    protected ServicePresenterB createPresenter() {
        return new ServicePresenterB();
    }


    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_service_layout_b;
    }

    @Override
    protected void setupStatusBar(View rootView) {
        // Views are looked up here rather than in initData, which uses tabLayout, viewPager and
        // emptyView and so depends on this method having run first.
        super.setupStatusBar(rootView);
        tabLayout = rootView.findViewById(R.id.service_b_tab);
        // A top padding equal to the status bar height keeps the tabs below the status bar.
        tabLayout.setPadding(0, StatusBarUtil.getStatusBarHeight(getContext()), 0, 0);
        viewPager = rootView.findViewById(R.id.service_b_viewpager);

        emptyView = rootView.findViewById(R.id.empty_view_container);
        TextView emptyText = rootView.findViewById(R.id.no_data_tip);
        emptyText.setText(R.string.no_data);
    }
}
