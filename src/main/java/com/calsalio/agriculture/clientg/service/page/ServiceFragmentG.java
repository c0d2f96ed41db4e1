/*
 * Shows a tabbed service screen whose pages depend on the account's menu permissions.
 * setupStatusBar finds the tab strip, pager and empty-state views, and pads the tab strip below
 * the status bar. initData then calls buildTabFragments, which fills tabTitles in the same order
 * as the fragments it returns, and wires both into the pager and the tab strip. Tab text is drawn
 * in a custom view, and updateTabStyle switches its size and colour on selection. When no tab is
 * permitted, the empty view replaces the pager.
 */
package com.calsalio.agriculture.clientg.service.page;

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
import com.calsalio.agriculture.clientg.R;
import com.calsalio.agriculture.clientg.family.page.FamilyFragmentG;
import com.calsalio.agriculture.clientg.farming.page.FarmingFragmentG;
import com.calsalio.agriculture.clientg.politics.PoliticsFragmentG;
import com.calsalio.agriculture.clientg.service.contract.ServiceContractG;
import com.calsalio.agriculture.clientg.service.presenter.ServicePresenterG;
import com.calsalio.agriculture.clientg.village.page.VillageFragmentG;
import com.calsalio.agriculture.helper.RoleHelper;
import com.calsalio.log.Logc;

import java.util.ArrayList;
import java.util.List;

public class ServiceFragmentG extends BaseMvpFragment<ServiceContractG.ServiceView, ServicePresenterG> implements ServiceContractG.ServiceView {

    private static final String TAG15 = "ServiceFragment";

    /**
     * Titles in tab order, filled by buildTabFragments and read by index in initData, so they must
     * stay aligned with the fragment list. Entries are only ever appended, never cleared.
     */
    private final List<String> tabTitles = new ArrayList<>();

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private View emptyView;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_service_layout_g;
    }

    @Override
    protected ServicePresenterG createPresenter() {
        return new ServicePresenterG();
    }

    @Override
    protected void setupStatusBar(View rootView) {
        super.setupStatusBar(rootView);
        tabLayout = rootView.findViewById(R.id.service_b_tab);
        // Top padding equal to the status bar height keeps the tab text from sitting under the
        // status bar.
        tabLayout.setPadding(0, StatusBarUtil.getStatusBarHeight(getContext()), 0, 0);
        viewPager = rootView.findViewById(R.id.service_b_viewpager);
        emptyView = rootView.findViewById(R.id.empty_view_container);
        ((TextView)rootView.findViewById(R.id.no_data_tip)).setText(R.string.no_data);

    }

    /**
     * Finds the service root menu by name under parent id 0, then checks four child menus under
     * that root's rule id. Each child that exists adds its fragment class and title in a fixed
     * order, so an account allowed only the field and politics menus gets two tabs in that order.
     * A missing root gives an empty list.
     */
    private List<Fragment> buildTabFragments() {
        List<Class<? extends Fragment>> tabFragmentList = new ArrayList<>();

        //根据权限配置构建所需面板
        final AccountMenuData menu = RoleHelper.INSTANCE.findMenuByRuleName(0L,
                                                                      getString(R.string.main_service_name));
        if (menu != null) {
            long menuId = menu.getRuleId();
            if (RoleHelper.INSTANCE.findMenuByRuleName(menuId, getString(R.string.str_service_people)) != null) {
                tabFragmentList.add(FamilyFragmentG.class);
                tabTitles.add(getString(R.string.str_service_people));;
            }
            if (RoleHelper.INSTANCE.findMenuByRuleName(menuId, getString(R.string.str_service_field)) != null){
                tabFragmentList.add(FarmingFragmentG.class);
                tabTitles.add(getString(R.string.str_service_field));
            }
            if (RoleHelper.INSTANCE.findMenuByRuleName(menuId,getString(R.string.str_service_village)) != null){
                tabFragmentList.add(VillageFragmentG.class);
                tabTitles.add(getString(R.string.str_service_village));
            }
            if (RoleHelper.INSTANCE.findMenuByRuleName(menuId,getString(R.string.str_service_politics)) != null){
                tabFragmentList.add(PoliticsFragmentG.class);
                tabTitles.add(getString(R.string.str_service_politics));
            }
        }

        List<Fragment> fragments = new ArrayList<>();
        for (Class<? extends Fragment> classInfo: tabFragmentList) {
            // Each class is created through its no-argument constructor; one that throws is logged
            // and left out of the returned list.
            try {
                final Fragment fragment = classInfo.newInstance();
                fragments.add(fragment);
            } catch (IllegalAccessException | java.lang.InstantiationException e) {
                Logc.printError(TAG15, Logc.formatThrowable(e, ""));
            }
        }
        return fragments;
    }

    @Override
    protected void initData() {
        super.initData();

        final List<Fragment> fragments = buildTabFragments();
        ListFragmentStatePagerAdapter pagerAdapter = new ListFragmentStatePagerAdapter(getChildFragmentManager(),
                                                                                          fragments);
        viewPager.setAdapter(pagerAdapter);
        // Keeps pages up to four away from the current one, which covers every tab since at most
        // four are built, so switching tabs does not recreate them.
        viewPager.setOffscreenPageLimit(4);
        // setupWithViewPager creates one tab per adapter page, so the loop below sees as many tabs
        // as fragments.
        tabLayout.setupWithViewPager(viewPager);

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                // The tab background is made transparent, and its text is replaced by the custom
                // layout, whose tab_text view gets the title at the same index.
                tab.view.setBackgroundColor(getResources().getColor(R.color.transparent));
                tab.setCustomView(R.layout.tab_layout_text);
                TextView textView = tab.getCustomView().findViewById(R.id.tab_text);
                textView.setText(tabTitles.get(i));
            }
        }

        // Only selection changes restyle tabs; reselecting the current tab does nothing.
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

        // Adding a listener does not fire for the tab that is already selected, so the first tab
        // is styled as selected here by hand.
        if (tabLayout.getTabCount() > 0) {
            TabLayout.Tab tab = tabLayout.getTabAt(0);
            if (tab != null) {
                updateTabStyle(tab, true);
            }
        }

        // With no permitted tabs the pager is hidden and the empty-state view shown.
        if (fragments.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the custom view if the tab lacks one, then gives the selected tab 18sp white text
     * and the others 16sp text in color_CCFFFFFF.
     */
    public void updateTabStyle(TabLayout.Tab tab, boolean isSelected) {
        if (tab.getCustomView() == null) {
            tab.setCustomView(R.layout.tab_layout_text);
        }
        TextView textView = tab.getCustomView().findViewById(R.id.tab_text);
        if (isSelected) {
            textView.setTextSize(18);
            textView.setTextColor(Color.WHITE);
        } else {
            textView.setTextSize(16);
            textView.setTextColor(getResources().getColor(R.color.color_CCFFFFFF));
        }
    }
}
