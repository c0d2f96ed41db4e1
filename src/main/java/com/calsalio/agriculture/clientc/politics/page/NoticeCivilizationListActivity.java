/*
 * Paged news list for one column, chosen by an int intent extra, where columns 3 and 5 get their
 * own titles. initView resets paging and asks the presenter for page 1. Pull-to-refresh and the
 * network-retry button do the same, while load-more raises pageIndex before it asks. The presenter
 * answers through showNewsList, which replaces the items or appends to them depending on
 * loadingMore, or through error, which undoes a failed load-more's page increase. Clicks on back
 * and retry pass through ClickLimitAop into onClickBody. Row taps go to NoticeClickListener, which
 * calls buildNewsUrl.
 */
package com.calsalio.agriculture.clientc.politics.page;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.tortanex.core.base.BaseMvpActivity;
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

import java.util.ArrayList;
import java.util.List;
import com.calsalio.agriculture.aop.ClickLimitAop;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 通知公告 和 文明创建列表页面
 */
public class NoticeCivilizationListActivity extends BaseMvpActivity<NewsListContract.NewsListView, NewsListContract.Presenter> implements NewsListContract.NewsListView, View.OnClickListener {
    XRecyclerView recyclerView;
    GovernmentNewsAdapter adapter;
    /**
     * Holds the items from every page loaded so far; each time showNewsList adds items, it passes
     * this list to the adapter with setListAll.
     */
    private List<GovernmentNewsBean> newsList = new ArrayList<>();
    /**
     * Footer marking the end of the list, inflated at the end of initView and added or removed by
     * showNewsList.
     */
    private View footerView;
    private LinearLayout noDataLayout;
    private LinearLayout networkErrorLayout;
    private TextView titleView;
    private TextView rightTitleView;
    /**
     * Key for the column id; start writes it and initView reads it, falling back to 3 when it is
     * absent.
     */
    public static String EXTRA_STYLE = "style";
    /**
     * Column id sent with every list request; only 3 and 5 get a title set in initView.
     */
    int colId = 0;
    /**
     * Every request path sets this before it calls the presenter: true for load-more, false for
     * the first load, refresh and retry. showNewsList and error read it.
     */
    private boolean loadingMore;

    public static void start(Context ctx, int style) {
        Intent intent = new Intent(ctx, NoticeCivilizationListActivity.class);
        intent.putExtra(EXTRA_STYLE, style);
        ctx.startActivity(intent);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_notice_civilization_list;
    }

    /**
     * Page number of the most recent request, counting from 1.
     */
    int pageIndex = 1;

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        // The base title bar is hidden; the layout's own tv_title shows the title instead.
        mTitleView.setVisibility(View.GONE);
        titleView = (TextView) findViewById(R.id.tv_title);
        rightTitleView = (TextView) findViewById(R.id.tv_title_right);
        noDataLayout = (LinearLayout) findViewById(R.id.ll_no_data);
        networkErrorLayout = (LinearLayout) findViewById(R.id.ll_net_work_error);
        // INVISIBLE rather than GONE, so the right title still takes up its space in the header.
        rightTitleView.setVisibility(View.INVISIBLE);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_net_refresh).setOnClickListener(this);

        initRv();

        // For example, start(ctx, 5) gives colId 5 and the title Politices_title_4. Any value
        // other than 3 or 5 leaves the title as the layout sets it.
        colId = getIntent().getIntExtra(EXTRA_STYLE, 3);
        if (colId == 3) {
            titleView.setText(R.string.Politices_title_2);
        } else if (colId == 5) {
            titleView.setText(R.string.Politices_title_4);
        }

        loadingMore = false;
        pageIndex = 1;
        showLoadingView();
        getPresenter().loadNewsPage(colId + "", pageIndex + "");
        footerView = View.inflate(this, R.layout.item_foot, null);
    }

    final String buildNewsUrl(GovernmentNewsBean bean) {
        int appType = CompanySelectHelper.isPersonalSelected() ? 2 : 1;
        // String.replace changes every "api" in the host to "cms", not only the first; a host
        // without "api" is used as is.
        String host = AppGlobalHost.getHost().contains("api") ? AppGlobalHost.getHost().replace("api", "cms") : AppGlobalHost.getHost();
        String webUrl = host + "/platformAdmin/digitalVillage-h5/?appId=YOUR_APP_ID";
        // For newsId 12 with a personal account selected, the URL ends with
        // "&newsId=12&appType=2&accessToken=" followed by the current token.
        String url = webUrl + "&newsId=" + bean.getNewsId() + "&appType=" + appType + "&accessToken=" + TokenManager.getInstance().getAuthModel().getAccessToken();
        return url;
    }

    private void initRv() {
        recyclerView = (XRecyclerView) findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new GovernmentNewsAdapter(getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        LoadingMoreFooter loadingMoreFooter = new LoadingMoreFooter(this);
        recyclerView.setLoadingMoreFooter(loadingMoreFooter);
        RefreshHeaderView refreshHeaderView = new RefreshHeaderView(this);
        recyclerView.setRefreshHeader(refreshHeaderView);
        // Both callbacks set loadingMore and pageIndex before requesting, so the response handlers
        // know whether to append or replace.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Goes back to page 1 with loadingMore false, so showNewsList replaces the list
                // rather than appending to it.
                loadingMore = false;
                pageIndex = 1;
                getPresenter().loadNewsPage(colId + "", pageIndex + "");
            }

            @Override
            public void onLoadMore() {
                // The page index grows before the request; error() rolls it back, so the next
                // load-more asks for the same page again.
                loadingMore = true;
                pageIndex += 1;
                getPresenter().loadNewsPage(colId + "", pageIndex + "");
            }
        });
        // Row taps go to NoticeClickListener; this activity's own onClick only handles back and
        // retry.
        adapter.setOnItemClickListener(new NoticeClickListener(this));
    }

    @Override
    protected NewsListContract.Presenter createPresenter() {
        return new ListPresenter();
    }

    @Override
    public void showNewsList(PagerListBean<GovernmentNewsBean> dataBean) {

        noDataLayout.setVisibility(View.INVISIBLE);
        networkErrorLayout.setVisibility(View.INVISIBLE);
        if (recyclerView != null) {
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
        }
        hideLoadingView();
        recyclerView.loadMoreComplete();
        // The first load, a refresh or a retry drops the old items, while load-more keeps them.
        // For example, 10 items shown plus a 10-item page 2 gives 20.
        if (!loadingMore) {
            newsList.clear();
        }
        // A null or empty page adds nothing and does not call the adapter or change the load-more
        // state.
        if (dataBean.getList() != null && dataBean.getList().size() > 0) {
            noDataLayout.setVisibility(View.GONE);
            newsList.addAll(dataBean.getList());
            adapter.setListAll(newsList);

            // Load-more stays enabled only while the server's pager reports another page.
            recyclerView.setLoadingMoreEnabled(dataBean.getPager().isHasNextPage());
            // On the last page, any footer is first removed. It is added back only when more than
            // 10 items are loaded, so 8 items get no end footer and 15 do.
            if (!dataBean.getPager().isHasNextPage()) {

                if (recyclerView.getFootersCount() > 0) {
                    recyclerView.removeFooterView(footerView);
                }
                if (newsList.size() > 10) {
                    recyclerView.addFooterView(footerView);
                }
            } else {
                // While more pages remain, the end footer is taken off.
                recyclerView.removeFooterView(footerView);
            }
        }
        // This runs after the append, so an empty first page, or a refresh that returns nothing
        // after clearing, shows the no-data layout.
        if (newsList.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void error() {
        Logc.log("error..............");
        // Only load-more moved pageIndex forward, so only that case is undone. For example, a
        // failed request for page 3 sets pageIndex back to 2, while a failed first load or refresh
        // stays at page 1.
        if (loadingMore) {
            pageIndex -= 1;
            loadingMore = false;
        }
        if (recyclerView != null) {
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
        }
        hideLoadingView();

        recyclerView.loadMoreComplete();

        // The error layout replaces no-data. A later successful showNewsList hides it again.
        noDataLayout.setVisibility(View.INVISIBLE);
        networkErrorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void loading() {
        Logc.log("loading..............");
        // This only shows the loading view; it does not touch pageIndex or loadingMore.
        showLoadingView();
    }

    /**
     * Body of onClick, called from NoticeClickClosure once the click advice lets the click
     * proceed.
     */
    static final void onClickBody(NoticeCivilizationListActivity activity, View v, JoinPoint joinPoint) {
        // The method is static, so it reaches fields through the activity argument. Views with any
        // other id are ignored.
        switch (v.getId()) {
            case R.id.iv_back:
                activity.finish();
                break;
            case R.id.tv_net_refresh:
                // Retry resets paging the same way pull-to-refresh does, so a successful reload
                // replaces the list.
                activity.loadingMore = false;
                activity.pageIndex = 1;
                activity.getPresenter().loadNewsPage(activity.colId + "", activity.pageIndex + "");
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // The join point records this activity as this and target, with the clicked view as
            // its argument.
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            ClickLimitAop aop = ClickLimitAop.aspectOf();
            Object[] state = {this, v, joinPoint};
            // The order of the state array (activity, view, join point) matches the parameters of
            // onClickBody.
            aop.aroundClick(new NoticeClickClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    private static JoinPoint.StaticPart onClickStaticPart;

    static {
        Factory factory = new Factory("NoticeCivilizationListActivity.java", NoticeCivilizationListActivity.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.calsalio.agriculture.clientc.politics.page.NoticeCivilizationListActivity",
                        "android.view.View", "v", "", "void"), 217);
    }
    // passes any throwable from the around advice on without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The erased cast throws the caught throwable unchanged; the return type only lets onClick
        // write throw.
        throw (T) thrown;
    }
}
