/*
 * Shows the service screen as swipeable tabs, one page for each service section the account's menu
 * permissions allow. initData gets the pages from createFragments, which also fills titles in the
 * same order, and gives them to a pager adapter. It then binds the TabLayout to the ViewPager and
 * gives each tab a custom text view, whose size and colour updateTabStyle switches on selection.
 * initData uses the views that setupStatusBar looks up. When no section is permitted, an
 * empty-state view is shown instead of the pager.
 */
package com.calsalio.agriculture.clientc.service.page;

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
import com.calsalio.agriculture.clientc.R;
import com.calsalio.agriculture.clientc.family.page.FamilyFragment;
import com.calsalio.agriculture.clientc.farming.page.FarmingFragment;
import com.calsalio.agriculture.clientc.politics.page.PoliticsFragment;
import com.calsalio.agriculture.clientc.service.contract.ServiceContract;
import com.calsalio.agriculture.clientc.service.presenter.ServicePresenter;
import com.calsalio.agriculture.clientc.village.page.VillageFragment;
import com.calsalio.agriculture.helper.RoleHelper;
import com.calsalio.log.Logc;

import java.util.ArrayList;
import java.util.List;

public class ServiceFragment extends BaseMvpFragment<ServiceContract.ServiceView, ServicePresenter> implements ServiceContract.ServiceView {
    private static final String TAG10 = "ServiceFragment";

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private View emptyView;

    /**
     * createFragments fills this list in the order the pages are chosen, and initData reads tab
     * i's label as titles.get(i).
     */
    private final List<String> titles = new ArrayList<>();

    /**
     * Collects the page classes first, then creates each one by reflection through its no-argument
     * constructor; a class that fails to instantiate is logged and skipped.
     */
    private List<Fragment> createFragments() {
        List<Class<? extends Fragment>> fragmentsClass = new ArrayList<>();
        //只添加账号菜单权限中存在的页面
        AccountMenuData menuService = RoleHelper.INSTANCE.findMenuByRuleName(0, getString(R.string.main_service_name));
        // Without the top-level service menu no section is checked, so the result is empty and
        // initData shows the empty view.
        if (menuService != null) {
            long ruleId = menuService.getRuleId();
            String family = getString(R.string.str_service_people);
            // Each section is checked on its own under the service menu's rule id. For example, if
            // only farming and politics are permitted, the pages are FarmingFragment then
            // PoliticsFragment, with their two titles in that order.
            if (RoleHelper.INSTANCE.findMenuByRuleName(ruleId, family) != null) {
                fragmentsClass.add(FamilyFragment.class);
                titles.add(family);
            }
            String farming = getString(R.string.str_service_field);
            if (RoleHelper.INSTANCE.findMenuByRuleName(ruleId, farming) != null) {
                fragmentsClass.add(FarmingFragment.class);
                titles.add(farming);
            }
            String village = getString(R.string.str_service_village);
            if (RoleHelper.INSTANCE.findMenuByRuleName(ruleId, village) != null) {
                fragmentsClass.add(VillageFragment.class);
                titles.add(village);
            }
            String politics = getString(R.string.str_service_politics);
            if (RoleHelper.INSTANCE.findMenuByRuleName(ruleId, politics) != null) {
                fragmentsClass.add(PoliticsFragment.class);
                titles.add(politics);
            }
        }

        List<Fragment> fragments = new ArrayList<>();
        for (Class<? extends Fragment> aClass : fragmentsClass) {
            try {
                fragments.add(aClass.newInstance());
            } catch (IllegalAccessException | java.lang.InstantiationException e) {
                Logc.logWithTag(TAG10, Logc.getThrowableInfo(e, ""));
            }
        }
        return fragments;
    }

    /**
     * Selected tabs get 18 sp white text and others get 16 sp text in the color_CCFFFFFF resource.
     * A custom view is inflated first if the tab has none, so the findViewById lookup has a view
     * to search.
     */
    public void updateTabStyle(TabLayout.Tab tab, boolean select) {
        if (tab.getCustomView() == null) {
            tab.setCustomView(R.layout.tab_layout_text);
        }

        TextView tabText = tab.getCustomView().findViewById(R.id.tab_text);
        if (select) {
            tabText.setTextSize(18.0f);
            tabText.setTextColor(Color.WHITE);
        } else {
            tabText.setTextSize(16);
            tabText.setTextColor(getResources().getColor(R.color.color_CCFFFFFF));
        }
    }

    @Override
    protected void setupStatusBar(View view) {
        super.setupStatusBar(view);
        tabLayout = view.findViewById(R.id.service_tab);
        // Top padding equal to the status bar height keeps the tabs below the status bar.
        tabLayout.setPadding(0, StatusBarUtil.getStatusBarHeight(getContext()), 0, 0);
        viewPager = view.findViewById(R.id.service_viewpager);
        emptyView = view.findViewById(R.id.empty_view_container);
        TextView noDataText = view.findViewById(R.id.no_data_tip);
        noDataText.setText(R.string.no_data);
    }

    @Override
    protected ServicePresenter createPresenter() {
        return new ServicePresenter();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_service_layout;
    }

    @Override
    protected void initData() {
        super.initData();

        List<Fragment> fragments = createFragments();
        ListFragmentStatePagerAdapter adapter = new ListFragmentStatePagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // A limit of 4 keeps every page, at most four, alive off screen, so switching tabs does
        // not recreate them.
        viewPager.setOffscreenPageLimit(4);

        // setupWithViewPager builds the tabs from the adapter, so the custom views below must be
        // applied after this call.
        tabLayout.setupWithViewPager(viewPager);

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            final TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.view.setBackgroundColor(getResources().getColor(R.color.transparent));
                // The custom layout replaces the default tab text, so each label is set from
                // titles by tab position.
                tab.setCustomView(R.layout.tab_layout_text);
                ((TextView) tab.getCustomView().findViewById(R.id.tab_text)).setText(titles.get(i));
            }
        }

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

        // The listener only fires on later selection changes, so the first tab, already selected,
        // is styled here by hand.
        if (tabLayout.getTabCount() > 0) {
            final TabLayout.Tab tab = tabLayout.getTabAt(0);
            if (tab != null) {
                updateTabStyle(tab, true);
            }
        }

        // The pager is hidden and the no-data tip shown when no section produced a page.
        if (fragments.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
        }
    }
}
