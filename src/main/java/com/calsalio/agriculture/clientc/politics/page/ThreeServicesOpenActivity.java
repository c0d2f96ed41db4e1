/*
 * Hosts news pages in a ViewPager, choosing the pages and the title from the "style" extra that
 * startWithStyle puts in the launching intent. Style 2 shows a news list and a party-member page
 * under two tabs, style 4 three ThreeServicesOpenFragment tabs, and styles 11 and 12 a single page
 * with the tab strip hidden. Each tab gets a custom view styled as selected or not when built,
 * then restyled by a tab-selection listener. The back button's click passes through
 * ClickLimitAop's around advice, and handleBackClick finishes the activity only for that view. The
 * list-view callbacks of the contract are left empty.
 */
package com.calsalio.agriculture.clientc.politics.page;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.tortanex.core.base.BaseMvpActivity;
import com.google.android.material.tabs.TabLayout;
import com.calsalio.agriculture.aop.ClickLimitAop;
import com.calsalio.agriculture.bean.GovernmentNewsBean;
import com.calsalio.agriculture.clientc.R;
import com.calsalio.agriculture.clientc.government.adapter.GovernmentPagerAdapter;
import com.calsalio.agriculture.clientc.politics.contract.NewsListContract;
import com.calsalio.agriculture.clientc.politics.presenter.ListPresenter;
import com.calsalio.http.bean.PagerListBean;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;
import java.util.List;

public class ThreeServicesOpenActivity extends BaseMvpActivity<NewsListContract.NewsListView, NewsListContract.Presenter> implements NewsListContract.NewsListView, View.OnClickListener {

    /**
     * Describes the onClick execution for the click advice; set once by the static initializer
     * before any click.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;

    /**
     * Same key name NewsListFragment uses for its argument; here it names the intent extra read by
     * initViewPager.
     */
    public static String styleExtraKey = "style";

    private ViewPager viewPager;
    private GovernmentPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    private TextView titleView;

    /**
     * Title resources indexed by tab position: three for the style 4 tabs and two for the style 2
     * tabs; a tab beyond an array's length would throw in the loop that sets custom views.
     */
    final int[] openTabTitles = new int[]{R.string.Politices_dang_open, R.string.Politices_government_affairs_open, R.string.Politices_finance_open};
    final int[] buildTabTitles = new int[]{R.string.Politices_dang_build, R.string.Politices_dang_man};

    static {
        ajc$preClinit();
    }

    /**
     * Values other than 2, 4, 11 and 12 leave the pager without pages and the title unchanged.
     */
    public static void startWithStyle(Context context, int style){
        Intent intent = new Intent(context, ThreeServicesOpenActivity.class);
        intent.putExtra(styleExtraKey, style);
        context.startActivity(intent);
    }

    // Builds the join point data used by the click advice
    private static void ajc$preClinit() {
        Factory factory = new Factory("ThreeServicesOpenActivity.java", ThreeServicesOpenActivity.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.calsalio.agriculture.clientc.politics.page.ThreeServicesOpenActivity",
                        "android.view.View", "v", "", "void"), 201);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_three_services_open;
    }

    @Override
    protected void initData() {
        super.initData();
        initViewPager();
    }

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        // The base title bar is hidden in favour of the layout's own tv_title, which initViewPager
        // fills.
        this.mTitleView.setVisibility(View.GONE);
        titleView = findViewById(R.id.tv_title);
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tab);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }


    private void initViewPager() {
        //init list
        List<Fragment> list = new ArrayList<>();
        // A missing extra falls back to style 2.
        int style = getIntent().getIntExtra(styleExtraKey, 2);
        if (style == 2){
            titleView.setText(R.string.Politices_title_1);

            // Category 6 backs the news list and 7 the party-member page; styles 11 and 12 reuse
            // the same values.
            list.add(new NewsListFragment(6));
            list.add(new PartyMemberStyleFragment(7));

            pagerAdapter = new GovernmentPagerAdapter(getSupportFragmentManager(), list);
            viewPager.setAdapter(pagerAdapter);
            // A limit of 2 covers both pages, so neither fragment is torn down while swiping
            // between them.
            viewPager.setOffscreenPageLimit(2);

            tabLayout.setTabGravity(TabLayout.GRAVITY_START);
            //set viewPager and tabLayout link
            tabLayout.setupWithViewPager(viewPager);

            // setupWithViewPager creates one tab per page, so this loop gives each a custom view
            // titled from buildTabTitles by position.
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                tabLayout.getTabAt(i).setCustomView(createTabView(buildTabTitles[i], i));
            }
        }else if (style == 4){
            titleView.setText(R.string.Politices_title_3);

            // Categories 8, 9 and 10 fill the three tabs titled from openTabTitles in the same
            // order.
            list.add(new ThreeServicesOpenFragment(8));
            list.add(new ThreeServicesOpenFragment(9));
            list.add(new ThreeServicesOpenFragment(10));

            pagerAdapter = new GovernmentPagerAdapter(getSupportFragmentManager(), list);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOffscreenPageLimit(3);

            tabLayout.setupWithViewPager(viewPager);

            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                tabLayout.getTabAt(i).setCustomView(createTabView(openTabTitles[i], i));
            }
        }else if (style == 11){
            titleView.setText(R.string.Politices_dang_build);

            list.add(new NewsListFragment(6));

            pagerAdapter = new GovernmentPagerAdapter(getSupportFragmentManager(), list);
            viewPager.setAdapter(pagerAdapter);

            // With a single page the tab strip is hidden and no custom tab views are set.
            tabLayout.setVisibility(View.GONE);
        }else if (style == 12){
            titleView.setText(R.string.Politices_dang_man);

            list.add(new PartyMemberStyleFragment(7));

            pagerAdapter = new GovernmentPagerAdapter(getSupportFragmentManager(), list);
            viewPager.setAdapter(pagerAdapter);

            tabLayout.setVisibility(View.GONE);
        }

        //listen tab switch,change the tab style
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Keeps the pager on the chosen tab and restyles it, while the unselect callback
                // restyles the tab being left; the listener is added for every style, even when
                // the strip is hidden.
                int i = tab.getPosition();
                viewPager.setCurrentItem(i, true);
                updateTabState(tab.getPosition(), true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabState(tab.getPosition(), false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }


    /*Tab style*/
    private View createTabView(@StringRes int titleRes, int position) {
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_tab, null);
        TextView tabTv = view.findViewById(R.id.tv_tab_name);
        tabTv.setText(titleRes);

        // Only the first tab starts in the selected look, matching the tab selected at first; 18
        // and 14 are sizes in scaled pixels, and later changes go through updateTabState.
        boolean select = position == 0;
        tabTv.setTextColor(ContextCompat.getColor(getContext(), select ? R.color.color_url : R.color.color_59));
        tabTv.setTextSize(select ? 18 : 14);
        view.findViewById(R.id.view_tab_line).setVisibility(select ? View.VISIBLE : View.GONE);

        return view;
    }

    private void updateTabState(int position, boolean isSelect) {
        TabLayout.Tab tab = tabLayout.getTabAt(position);
        // Returns quietly when the position has no tab or the tab has no custom view.
        if (tab == null) return;

        View view = tab.getCustomView();
        if (view == null) return;

        TextView title = view.findViewById(R.id.tv_tab_name);
        View line = view.findViewById(R.id.view_tab_line);

        // Applies the same colour, size and underline pair as createTabView, so the two have to
        // change together.
        title.setTextColor(ContextCompat.getColor(getContext(), isSelect ? R.color.color_url : R.color.color_59));
        title.setTextSize(isSelect ? 18 : 14);
        line.setVisibility(isSelect ? View.VISIBLE : View.GONE);
    }

    static final void handleBackClick(ThreeServicesOpenActivity activity, View view, JoinPoint joinPoint) {
        // Only the back view finishes the activity; other view ids are ignored.
        if (view.getId() == R.id.iv_back) {
            activity.finish();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // The click becomes a JoinPoint with this activity as target and the view as argument,
            // then runs under ClickLimitAop's around advice inside a
            // ThreeServicesOpenActivityClickClosure holding activity, view and join point.
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            ClickLimitAop aop = ClickLimitAop.aspectOf();
            Object[] state = {this, v, joinPoint};
            aop.aroundClick(new ThreeServicesOpenActivityClickClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    protected NewsListContract.Presenter createPresenter() {
        // A presenter is created for the contract, but the list callbacks below do nothing with
        // its results.
        return new ListPresenter();
    }

    @Override
    public void showNewsList(PagerListBean<GovernmentNewsBean> dataBean) {

    }

    @Override
    public void loading() {

    }

    @Override
    public void error() {

    }

    /**
     * Passes any Throwable from the advice through unwrapped; the return type only lets onClick
     * write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
