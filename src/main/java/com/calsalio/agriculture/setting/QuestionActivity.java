/*
 * Shows the FAQ list, ten entries per page, in a list that supports pull-to-refresh and load-more,
 * and opens the detail screen for a tapped entry. initData sets up the list, adapter and
 * listeners, and requests page 1 when the network is available. Refresh and load-more gestures
 * wait 1000 ms, then set or advance curPage and call getCommonProblemList. Its success handler
 * replaces or appends the adapter's list and switches between the list and the empty-record
 * layout. curPage is shared by the gesture listeners and both result handlers.
 */
package com.calsalio.agriculture.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.tortanex.core.base.BaseMvpActivity;
import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.view.widget.TitleView;
import com.calsalio.agriculture.widget.refresh.RefreshHeaderView;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.http.api.CommonProblemApi;
import com.calsalio.http.bean.CommonProblemBean;
import com.calsalio.http.bean.CommonProblemListBean;
import com.calsalio.recyclerview.LoadingMoreFooter;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.BaseRecyclerAdapter;
import com.calsalio.recyclerview.recycler.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class QuestionActivity extends BaseMvpActivity {

    private LinearLayout mLayout;
    private XRecyclerView mRecyclerView;
    private MyAdapter mAdapter;
    private CommonProblemListBean mCommonProblemListBean;
    private List<CommonProblemBean> mDataList;
    /**
     * Page to request next, starting at 1. onRefresh resets it to 1, onLoadMore advances it before
     * requesting, and a failed request steps it back by one.
     */
    private int curPage = 1;
    private final int TYPE_REFRESH = 1;
    private final int TYPE_LOAD_MORE = 2;

    /**
     * refresh_type decides what a successful page does: TYPE_REFRESH replaces the adapter's list,
     * TYPE_LOAD_MORE appends to it.
     */
    private void getCommonProblemList(final int refresh_type) {
        CommonProblemApi.getInstance().getProblemList(curPage, 10).subscribe(new Action1<ApiResult<CommonProblemListBean>>() {
            @Override
            public void call(ApiResult<CommonProblemListBean> result) {
                // Ends the header or footer animation before any early return; the error handler
                // does the same.
                mRecyclerView.refreshComplete();
                hideLoadingView();
                // A response without data returns here, leaving the list, the load-more flag and
                // the visibility of both views as they were.
                if ((mCommonProblemListBean = result.getData()) == null) {
                    return;
                }
                mDataList = mCommonProblemListBean.getList();
                if (refresh_type == TYPE_REFRESH) {
                    mAdapter.setListAll(mDataList);
                    // Load-more stays enabled only while the pager reports a further page, so the
                    // footer stops asking after the last page.
                    mRecyclerView.setLoadingMoreEnabled(mCommonProblemListBean.getPager().isHasNextPage());
                } else if (refresh_type == TYPE_LOAD_MORE) {
                    // The append is posted 500 ms later, so the emptiness check below sees the
                    // list as it stood before this page is added.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.addItemsToLast(mDataList);
                            // Reads mCommonProblemListBean when the runnable runs, which is the
                            // response assigned above unless another response replaced it within
                            // the 500 ms.
                            mRecyclerView.setLoadingMoreEnabled(mCommonProblemListBean.getPager().isHasNextPage());
                        }
                    }, 500);
                }
                // With entries the list is shown and the empty-record layout hidden; with none,
                // the reverse.
                if (mAdapter.getList().size() > 0) {
                    mLayout.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    mLayout.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                }

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                hideLoadingView();
                // Undoes the advance made by onLoadMore, so the next load-more asks for the same
                // page again.
                curPage--;
                mRecyclerView.refreshComplete();
                // A failure hides the list only when no entries have been shown yet.
                if (mAdapter.getList().size() == 0) {
                    mLayout.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                }
            }
        });
    }


    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_common_problem;
    }

    @Override
    protected void initData() {
        super.initData();
        mLayout = (LinearLayout) findViewById(R.id.ll_no_record);
        mCommonProblemListBean = new CommonProblemListBean();
        mDataList = new ArrayList<>();
        mRecyclerView = (XRecyclerView) findViewById(R.id.problem_list);
        // Both gestures start enabled; after the first successful refresh, load-more follows the
        // pager's next-page flag.
        mRecyclerView.setLoadingMoreEnabled(true);
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setRefreshHeader(new RefreshHeaderView(this));
        mRecyclerView.setLoadingMoreFooter(new LoadingMoreFooter(this));
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                // The load-more request starts 1000 ms after the gesture.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        curPage++;
                        getCommonProblemList(TYPE_LOAD_MORE);
                    }
                }, 1000);
            }

            @Override
            public void onRefresh() {
                // The refresh request also starts 1000 ms after the gesture, always from page 1.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        curPage = 1;
                        getCommonProblemList(TYPE_REFRESH);
                    }
                }, 1000);
            }
        });
        mAdapter = new MyAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        // The adapter starts on an empty list, so nothing shows until the first page arrives.
        mAdapter.setListAll(mDataList);
        mAdapter.setOnItemClickListener((view, item, position) -> {
            CommonProblemBean itemData = mAdapter.getData(position);
            Intent intent = new Intent(QuestionActivity.this, QuestionDetailActivity.class);
            // The detail screen reads this "faqId" extra, defaulting to 0.
            intent.putExtra("faqId", itemData.getFaqId());
            startActivity(intent);
        });
        // Without network no request is sent and no loading view is shown; a later pull-to-refresh
        // still triggers a request.
        if (NetworkUtil.isNetworkAvailable(this)) {
            getCommonProblemList(TYPE_REFRESH);
            showLoadingView();
        }
    }

    @Override
    protected void initTitleView(TitleView titleView) {
        super.initTitleView(titleView);
        mTitleView.setTitleText(getString(R.string.common_problem));
        mTitleView.setUnderLineVisible(View.VISIBLE);
    }

    class MyAdapter extends BaseRecyclerAdapter<CommonProblemBean> {

        public MyAdapter(Context context) {
            super(context, R.layout.item_common_problem);
        }

        @Override
        protected void HelperBindData(RecyclerViewHolder viewHolder, int position, CommonProblemBean item) {
            // The top divider line is hidden only for the first row.
            viewHolder.setVisible(R.id.v_top_divide_line, position != 0);
            if (item != null) {
                if (!TextUtils.isEmpty(item.getTitle())) {
                    viewHolder.setText(R.id.item_title, item.getTitle());
                }
            }
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is created; requests go straight to CommonProblemApi.
        return null;
    }

}
