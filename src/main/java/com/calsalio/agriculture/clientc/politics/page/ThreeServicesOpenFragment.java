/*
 * Lists news for a style in an XRecyclerView that supports pull to refresh and loading more. page
 * and loadingMore are set before each presenter request, and showNewsList uses them to decide
 * whether the reply replaces the list or is appended to it. After each reply the whole newsList
 * goes to the adapter, and the pager's next-page flag turns loading more on or off. Row clicks go
 * to ThreeServicesOpenItemClickListener, which calls buildNewsUrl and reads adapter. The retry
 * button runs through ClickLimitAop into handleRefreshClick.
 */
package com.calsalio.agriculture.clientc.politics.page;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.tortanex.core.base.BaseMvpFragment;
import com.calsalio.agriculture.aop.ClickLimitAop;
import com.calsalio.agriculture.bean.GovernmentNewsBean;
import com.calsalio.agriculture.clientc.R;
import com.calsalio.agriculture.clientc.government.adapter.GovernmentNewsAdapter;
import com.calsalio.agriculture.clientc.politics.contract.NewsListContract;
import com.calsalio.agriculture.clientc.politics.presenter.ListPresenter;
import com.calsalio.agriculture.helper.CompanySelectHelper;
import com.calsalio.agriculture.widget.refresh.RefreshHeaderView;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.http.bean.PagerListBean;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.LoadingMoreFooter;
import com.calsalio.recyclerview.XRecyclerView;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;
import java.util.List;

public class ThreeServicesOpenFragment extends BaseMvpFragment<NewsListContract.NewsListView, ListPresenter> implements NewsListContract.NewsListView, View.OnClickListener {
    private static JoinPoint.StaticPart clickJoinPoint;
    /**
     * Bound in setupStatusBar, which also runs initRecyclerView; the callbacks need both done
     * first.
     */
    XRecyclerView recyclerView;
    public static String styleKey = "style";
    /**
     * Holds every page loaded since the last reset; load more appends to it, and a refresh or a
     * first load clears it.
     */
    List<GovernmentNewsBean> newsList = new ArrayList<>();

    int style = 0;

    static {
        initJoinPoints();
    }

    public ThreeServicesOpenFragment() {
    }

    public ThreeServicesOpenFragment(int style) {
        this.style = style;
        // Kept in the arguments too, so a fragment that the system recreates keeps its style.
        Bundle arguments = new Bundle();
        arguments.putInt(styleKey, style);
        setArguments(arguments);
    }

    // Static join point of onClick, handed to the click limiting aspect.
    private static void initJoinPoints() {
        Factory factory = new Factory("ThreeServicesOpenFragment.java", ThreeServicesOpenFragment.class);
        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.calsalio.agriculture.clientc.politics.page.ThreeServicesOpenFragment",
                        "android.view.View", "v", "", "void"), 205);
    }

    /**
     * Package-private so the item listener can build the URL for the clicked row. The host and
     * appType are derived as in the banner screen, and newsId comes from the given item, not from
     * a list position.
     */
    final String buildNewsUrl(GovernmentNewsBean newsBean) {
        int appType = CompanySelectHelper.isPersonalSelected() ? 2 : 1;
        String url = (AppGlobalHost.getHost().contains("api") ? AppGlobalHost.getHost().replace("api", "cms") :AppGlobalHost.getHost())   +
                "/platformAdmin/digitalVillage-h5/?appId=YOUR_APP_ID" + "&newsId=" + newsBean.getNewsId()+ "&appType=" + appType
                + "&accessToken=" + TokenManager.getInstance().getAuthModel().getAccessToken();

        return url;
    }

    @Override
    protected void initData() {
        super.initData();
        if (getArguments() != null) {
            style = getArguments().getInt(styleKey, style);
        }
        // Resets paging, so the first reply replaces the list.
        loadingMore = false;
        page = 1;
        showLoadingView();
        getPresenter().loadNewsPage("" + style, page + "");
    }

    LinearLayout noDataLayout, networkErrorLayout;

    @Override
    protected void setupStatusBar(View rootView) {
        super.setupStatusBar(rootView);
        noDataLayout = rootView.findViewById(R.id.ll_no_data);
        networkErrorLayout = rootView.findViewById(R.id.ll_net_work_error);
        // Only the retry button gets a click listener; tapping the state layouts does nothing.
        rootView.findViewById(R.id.tv_net_refresh).setOnClickListener(this);
        recyclerView = rootView.findViewById(R.id.rv);
        initRecyclerView();
        // Inflated without a parent and kept, so showNewsList can add and remove this same view.
        footView = View.inflate(getActivity(), R.layout.item_foot, null);
    }

    GovernmentNewsAdapter adapter;

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new GovernmentNewsAdapter(getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);

        recyclerView.setRefreshHeader(new RefreshHeaderView(getActivity()));
        recyclerView.setLoadingMoreFooter(new LoadingMoreFooter(getActivity()));
        // Both callbacks set page and loadingMore before the request, because showNewsList reads
        // them when the reply arrives.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                loadingMore = true;
                // For example, page 1 becomes 2, and the reply is appended to the rows already
                // shown.
                page = page + 1;
                getPresenter().loadNewsPage("" + style, page + "");
            }

            @Override
            public void onRefresh() {
                loadingMore = false;
                page = 1;
                getPresenter().loadNewsPage("" + style, page + "");
            }
        });
        // The listener keeps this fragment so it can reach the presenter, the adapter and
        // buildNewsUrl.
        adapter.setOnItemClickListener(new ThreeServicesOpenItemClickListener(this));
    }

    private View footView;
    /**
     * True only after onLoadMore; tells showNewsList to append instead of clearing.
     */
    private boolean loadingMore;
    /**
     * The number of the last page requested, sent to the presenter as text.
     */
    int page = 1;

    @Override
    public void showNewsList(PagerListBean<GovernmentNewsBean> dataBean) {
        noDataLayout.setVisibility(View.INVISIBLE);
        networkErrorLayout.setVisibility(View.INVISIBLE);
        if (recyclerView != null) {
            // Both spinners are stopped, because the reply does not say whether a refresh or a
            // load more started the request.
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();

        }
        hideLoadingView();
        recyclerView.loadMoreComplete();
        // For example, page 1 brings 10 items; a load more that returns 10 more leaves 20 items.
        if (!loadingMore) {
            newsList.clear();
        }
        // A null or empty page adds nothing; after a refresh the list is already empty, so the
        // check below shows the no-data layout.
        if (dataBean.getList() != null && dataBean.getList().size() > 0) {
            noDataLayout.setVisibility(View.GONE);
            newsList.addAll(dataBean.getList());
            // The whole accumulated list is handed over each time, not just the new page.
            adapter.setListAll(newsList);


            // Loading more stays on only while the pager reports another page.
            recyclerView.setLoadingMoreEnabled(dataBean.getPager().isHasNextPage());
            // On the last page any footer is removed first, then footView is added back only above
            // 10 items: 11 items show it and 10 do not.
            if (!dataBean.getPager().isHasNextPage()) {
                if (recyclerView.getFootersCount() > 0) {
                    recyclerView.removeFooterView(footView);
                }
                if (newsList.size() > 10) {
                    recyclerView.addFooterView(footView);
                }
            } else {
                recyclerView.removeFooterView(footView);
            }
        }
        // An empty reply to a load more keeps the existing rows, so the no-data layout shows only
        // when nothing is listed.
        if (newsList.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void error() {
        Logc.log("error..............");
        if (recyclerView != null) {
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
        }
        hideLoadingView();
        recyclerView.loadMoreComplete();
        noDataLayout.setVisibility(View.INVISIBLE);
        networkErrorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected ListPresenter createPresenter() {
        return new ListPresenter();
    }

    @Override
    protected int getContentLayoutId() {
        // Must contain rv, ll_no_data, ll_net_work_error and tv_net_refresh.
        return R.layout.fragment_government_affairs_list;
    }

    @Override
    public void loading() {
        Logc.log("loading..............");
        showLoadingView();
    }


    /**
     * Only the retry button's id is handled. Paging resets as a refresh does, but unlike initData
     * no loading view is shown here.
     */
    static final void handleRefreshClick(ThreeServicesOpenFragment fragment, View view, JoinPoint joinPoint) {

        switch (view.getId()) {

            case R.id.tv_net_refresh:
                fragment.loadingMore = false;
                fragment.page = 1;
                fragment.getPresenter().loadNewsPage(fragment.style + "", fragment.page + "");
                break;
        }
    }

    // The click is run through the click limiting aspect.
    @Override
    public void onClick(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, view);
            ClickLimitAop aop = ClickLimitAop.aspectOf();
            // The order must match ThreeServicesOpenFragmentClickClosure.run: fragment, view, join
            // point.
            Object[] state = {this, view, joinPoint};
            aop.aroundClick(new ThreeServicesOpenFragmentClickClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Passes on anything aroundClick throws without wrapping it, in the same way as in the
            // banner fragment.
            throw rethrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
