/*
 * Shows a paged list of news items for one category, asking the presenter's loadNewsPage for a
 * category and page number, both passed as strings, and taking the reply through showNewsList,
 * loading or error. The fields pageIndex and isLoadingMore are shared by pull-to-refresh,
 * load-more, the retry button and those callbacks: a refresh or retry goes back to page 1 and
 * replaces the list, while load-more appends the next page. A tap on the retry view passes through
 * ClickLimitAop's around advice, wrapped in a ClickClosure, before handleRefreshClick runs. Row
 * taps go to NewsListItemClickListener, which uses buildNewsUrl, the presenter and the adapter of
 * this fragment.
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

public class NewsListFragment extends BaseMvpFragment<NewsListContract.NewsListView, ListPresenter> implements NewsListContract.NewsListView, View.OnClickListener {

    /**
     * Describes the onClick execution for the click advice; set once by the static initializer and
     * read by every onClick to build that click's JoinPoint.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;

    List<GovernmentNewsBean> newsList = new ArrayList<>();
    GovernmentNewsAdapter newsAdapter;
    XRecyclerView recyclerView;
    LinearLayout noDataLayout;
    LinearLayout networkErrorLayout;
    TextView hintView;
    TextView emptyTextView;

    /**
     * One-based page requested last: refresh, retry and initData reset it to 1, load-more
     * increments it before asking, and error() steps it back after a failed load-more.
     */
    int pageIndex = 1;
    /**
     * Category sent to the presenter as a string; 0 unless set by the constructor or read from the
     * arguments in initData.
     */
    int category = 0;
    public static String styleExtraKey = "style";

    private View loadMoreFooter;

    static {
        // Runs once at class load, so onClickStaticPart is set before any onClick builds a join
        // point.
        ajc$preClinit();
    }

    public NewsListFragment() {
    }

    public NewsListFragment(int category) {
        this.category = category;
        // Kept in the arguments too, so a fragment that the system recreates keeps its category.
        Bundle arguments = new Bundle();
        arguments.putInt(styleExtraKey, category);
        setArguments(arguments);
    }

    // Builds the join point data used by the click advice
    private static void ajc$preClinit() {
        // The signature is built from these strings, so advice that inspects the join point sees
        // the declaring type, the single View parameter v and the number given here.
        Factory factory = new Factory("DangFragment.java", NewsListFragment.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.calsalio.agriculture.clientc.politics.page.DangFragment",
                        "android.view.View", "v", "", "void"), 209);
    }

    /**
     * Builds the detail page address from the host, the news id, appType 2 when a personal company
     * is selected and 1 otherwise, and the current access token last; with a personal selection
     * and news id 5 the query carries newsId=5&appType=2.
     */
    final String buildNewsUrl(GovernmentNewsBean bean) {

        boolean isPersonal = CompanySelectHelper.isPersonalSelected();

        int type;
        if (isPersonal) {
            type = 2;
        } else {
            type = 1;
        }

        String host = AppGlobalHost.getHost();
        // String.replace changes every occurrence, so a host holding "api" twice gets both turned
        // into "cms".
        if (host.contains("api")) {
            host = host.replace("api", "cms");
        }

        // handleItemClick cuts its log line at "&accessToken=", so that parameter has to stay in
        // the URL.
        String url = host
                + "/platformAdmin/digitalVillage-h5/?appId=YOUR_APP_ID"
                + "&newsId=" + bean.getNewsId() + "&appType=" + type +
                "&accessToken=" + TokenManager.getInstance().getAuthModel().getAccessToken();

        return url;
    }

    /**
     * True while the pending request is a load-more, so showNewsList appends instead of replacing
     * and error() knows to undo the page increment.
     */
    private boolean isLoadingMore = false;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_government_affairs_list;
    }

    @Override
    protected void setupStatusBar(View v) {
        super.setupStatusBar(v);

        noDataLayout = v.findViewById(R.id.ll_no_data);

        networkErrorLayout = v.findViewById(R.id.ll_net_work_error);
        v.findViewById(R.id.tv_net_refresh).setOnClickListener(this);

        recyclerView = v.findViewById(R.id.rv);

        setupRecyclerView();

        // Inflated without a parent; showNewsList adds it under the list once the last page is
        // reached with more than ten items.
        loadMoreFooter = View.inflate(getActivity(), R.layout.item_foot, null);
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        newsAdapter = new GovernmentNewsAdapter(getContext());
        recyclerView.setAdapter(newsAdapter);

        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);

        recyclerView.setRefreshHeader(new RefreshHeaderView(getActivity()));
        recyclerView.setLoadingMoreFooter(new LoadingMoreFooter(getActivity()));

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh starts over at page 1 and marks the request as a replace, not an
                // append.
                isLoadingMore = false;
                pageIndex = 1;
                getPresenter().loadNewsPage(category + "", pageIndex + "");
            }

            @Override
            public void onLoadMore() {
                // Advances the page before asking; if the request fails, error() takes the
                // increment back.
                isLoadingMore = true;
                pageIndex++;
                getPresenter().loadNewsPage(category + "", pageIndex + "");
            }
        });


        // Each row tap goes through a NewsListItemClickListener that keeps a reference to this
        // fragment.
        newsAdapter.setOnItemClickListener(new NewsListItemClickListener(this));
    }

    static final void handleRefreshClick(NewsListFragment fragment, View view, JoinPoint joinPoint) {
        // Only the retry view on the network-error layout is handled; any other view id does
        // nothing.
        if (view.getId() == R.id.tv_net_refresh) {
            fragment.isLoadingMore = false;
            fragment.pageIndex = 1;
            // Retry requests the category this fragment was built with.
            fragment.getPresenter().loadNewsPage(fragment.category + "", fragment.pageIndex + "");
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Falls back to the field's current value when the key is missing, e.g. 0 for a fragment
        // built without arguments.
        if (getArguments() != null) {
            category = getArguments().getInt(styleExtraKey, category);
        }

        isLoadingMore = false;
        pageIndex = 1;
        showLoadingView();
        getPresenter().loadNewsPage(category + "", pageIndex + "");
    }

    @Override
    protected ListPresenter createPresenter() {
        return new ListPresenter();
    }

    @Override
    public void showNewsList(PagerListBean<GovernmentNewsBean> dataBean) {

        noDataLayout.setVisibility(View.INVISIBLE);
        networkErrorLayout.setVisibility(View.INVISIBLE);
        // Both completion calls run because this callback does not know whether a refresh or a
        // load-more produced the page.
        if (recyclerView != null) {
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
        }

        hideLoadingView();

        recyclerView.loadMoreComplete();

        // A refresh or first load replaces the list; a load-more keeps earlier pages and appends.
        if (!isLoadingMore) newsList.clear();

        // A null or empty page changes neither the list nor the load-more setting; only the size
        // check below then decides on the no-data layout.
        if (dataBean.getList() != null && dataBean.getList().size() > 0) {
            noDataLayout.setVisibility(View.GONE);

            newsList.addAll(dataBean.getList());
            newsAdapter.setListAll(newsList);

            // Load-more stays on only while the server reports another page.
            recyclerView.setLoadingMoreEnabled(dataBean.getPager().isHasNextPage());
            if (!dataBean.getPager().isHasNextPage()) {
                if (recyclerView.getFootersCount() > 0) recyclerView.removeFooterView(loadMoreFooter);
                // The extra footer appears only at the end of a list longer than ten items: with
                // 11 items on the last page it is added, with 8 it is not; removing it first keeps
                // repeated last-page results from adding it twice.
                if (newsList.size() > 10) recyclerView.addFooterView(loadMoreFooter);
            } else {
                recyclerView.removeFooterView(loadMoreFooter);
            }
        }


        // Checked after merging, so an empty load-more page keeps the earlier items and the
        // no-data layout stays hidden.
        if (newsList.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void loading() {
        Logc.log("loading..............");
        showLoadingView();
    }

    @Override
    public void error() {
        Logc.log("error..............");
        // A failed load-more undoes its increment: a failed request for page 3 leaves pageIndex at
        // 2, so the next load-more asks for page 3 again.
        if (isLoadingMore) {
            pageIndex--;
            isLoadingMore = false;
        }
        if (recyclerView != null) {
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
        }

        hideLoadingView();
        recyclerView.loadMoreComplete();

        // The error layout replaces the no-data layout; items already in the list are left in
        // place.
        noDataLayout.setVisibility(View.INVISIBLE);
        networkErrorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        try {
            // This fragment is both the executing object and the target, and the clicked view is
            // the single argument.
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            ClickLimitAop aop = ClickLimitAop.aspectOf();
            // Slot order must match the casts in ClickClosure.run: fragment, view, join point.
            Object[] state = {this, v, joinPoint};
            aop.aroundClick(new ClickClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Whatever the advice throws, checked or not, is rethrown as is rather than wrapped.
            throw rethrow(throwable);
        }
    }

    /**
     * The unchecked cast to T lets a checked Throwable leave a method that declares none; the
     * RuntimeException return type exists only so callers can write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
