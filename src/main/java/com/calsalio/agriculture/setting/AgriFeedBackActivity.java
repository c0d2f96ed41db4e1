/*
 * Paged list of the user's feedback entries with pull-to-refresh, load-more, swipe-to-delete and a
 * placeholder for empty, offline and error states. initView wires the recycler view, adapter and
 * listeners, then loads page 1. Each refresh path resets curPage to 1 and calls getFeedbackList
 * with TYPE_REFRESH: pull-down, a successful delete, the FEEDBACK_UPDATE event and refreshData.
 * Load-more increments curPage before its request, and getFeedbackList decrements it again when
 * the network is missing or the request fails. An empty first page hands over to the add-feedback
 * screen and closes this one.
 */
package com.calsalio.agriculture.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.calsalio.agriculture.setting.adapter.AgrFeedbackAdapter;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.hetsettingsdk.api.FeedbackApi;
import com.calsalio.hetsettingsdk.bean.FeedbackBean;
import com.calsalio.hetsettingsdk.bean.FeedbackListBean;
import com.calsalio.hetsettingsdk.ui.activity.HetSettingBaseActivity;
import com.calsalio.recyclerview.IRefreshHeader;
import com.calsalio.recyclerview.LoadingMoreFooter2;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.manager.RefreshLoadingManager;
import com.calsalio.recyclerview.swipemenu.SwipeMenuRecyclerView;
import com.calsalio.ui.sdk.CommonToast;
import com.calsalio.ui.sdk.nulldataview.CommonNullDataView;
import com.calsalio.ui.sdk.nulldataview.NullDataViewListener;
import com.calsalio.ui.sdk.nulldataview.NullDataViewManager;
import com.calsalio.ui.sdk.nulldataview.OnDisplayChangeListener;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈列表
 */
public class AgriFeedBackActivity extends HetSettingBaseActivity implements NullDataViewListener {

    private List<FeedbackBean> mDataList;
    /**
     * The last page response. onLoadMore reads its pager to decide whether another page exists,
     * and it stays null until the first response arrives.
     */
    private FeedbackListBean mListBean;
    private AgrFeedbackAdapter mAdapter;
    private SwipeMenuRecyclerView mRecyclerView;

    /**
     * The 1-based page number sent to the server, which is asked for 10 items per page.
     */
    private int curPage = 1;
    private final int TYPE_REFRESH = 1;
    private final int TYPE_LOAD_MORE = 2;
    /**
     * The placeholder inside mFlEmptyView that shows the no-network, no-record and error states.
     */
    private OnDisplayChangeListener mNullDataView;
    private FrameLayout mFlEmptyView;
    /**
     * Read from the isSkin extra (false when absent) and passed on to the add-feedback screen.
     */
    boolean isSkin;

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void initView() {
        super.initView();

        setTopTitle(getString(R.string.common_setting_feedback));
        setUpNavigateMode();
        // AgriFeedBackActivity$1 opens the add-feedback screen, with the click going through the
        // click-limiting aspect.
        setRightText(getString(R.string.common_setting_add), new AgriFeedBackActivity$1(this));
        isSkin = getIntent().getBooleanExtra("isSkin", false);

        mFlEmptyView = (FrameLayout) findViewById(R.id.fl_empty_container);
        mNullDataView = NullDataViewManager.getInstance().getNullDataView(mContext, this);

        // A placeholder from NullDataViewManager is used only if it is a View that can go into the
        // container. Otherwise CommonNullDataView is the fallback, with this activity as its
        // listener.
        if (mNullDataView != null && mNullDataView instanceof View) {
            mFlEmptyView.addView((View) mNullDataView);
        } else {
            mNullDataView = new CommonNullDataView(mContext);
            ((CommonNullDataView) mNullDataView).setNullDataViewListener(this);
            mFlEmptyView.addView((View) mNullDataView);
        }

        mDataList = new ArrayList<FeedbackBean>();

        mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.feedback_list);
        //1.初始化RecyclerView
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        //2.初始化RecyclerView,更新样式
        mRecyclerView.setPullRefreshEnabled(true);  //开启下拉刷新
        mRecyclerView.setLoadingMoreEnabled(true);  //开启分页加载
        mRecyclerView.setSwipeDirection(1);
        // A header or footer is set only when RefreshLoadingManager supplies one.
        if (RefreshLoadingManager.getInstance().getRefreshHeader(this) != null) {
            mRecyclerView.setRefreshHeader((IRefreshHeader) RefreshLoadingManager.getInstance().getRefreshHeader(this));
        }
        if (RefreshLoadingManager.getInstance().getLoadingMoreFooter(this) != null) {
            mRecyclerView.setLoadingMoreFooter((LoadingMoreFooter2) RefreshLoadingManager.getInstance().getLoadingMoreFooter(this));
        }

        //3.设置XRecycleView分页，下拉刷新的监听
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // The reset and the request run 1500 ms later on a handler bound to the calling
                // thread's looper.
                new Handler().postDelayed(() -> {
                    curPage = 1;
                    getFeedbackList(TYPE_REFRESH);
                }, 1500);
            }

            @Override
            public void onLoadMore() {
                new Handler().postDelayed(() -> {
                    // Skips the request only when the last response's pager reports no next page.
                    // With no response yet, or no pager, it still asks for the next page.
                    if (mListBean != null && mListBean.getPager() != null && !mListBean.getPager().isHasNextPage()) {
                        mRecyclerView.loadMoreComplete();
                        return;
                    }
                    curPage++;
                    getFeedbackList(TYPE_LOAD_MORE);
                }, 1500);

            }
        });

        //4.初始化Adapter并进行绑定
        mAdapter = new AgrFeedbackAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        // The adapter starts with the empty list and is filled by the first getFeedbackList
        // response.
        mAdapter.setListAll(mDataList);
        //5.设置点击事件
        mAdapter.setOnItemClickListener(new AgriFeedBackActivity$3(this));
        mAdapter.setISwipeMenuClickListener(new AgrFeedbackAdapter.ISwipeMenuClickListener() {
            @Override
            public void onDeleteBtnCilck(final FeedbackBean feedbackBean, int position) {
                int feedbackId = feedbackBean.getFeedbackId();
                //反馈详情删除
                FeedbackApi.getInstance().deleteFeedback(feedbackId)
                        .subscribe(baseResult -> {
                            if (mAdapter != null) {
                                mAdapter.remove(feedbackBean);
                                mAdapter.notifyDataSetChanged();
                            }
                            CommonToast.showToast(AgriFeedBackActivity.this, AgriFeedBackActivity.this.getString(R.string.common_setting_delete_success));
                            curPage = 1;
                            getFeedbackList(TYPE_REFRESH);
                        }, throwable -> {
                            CommonToast.showToast(AgriFeedBackActivity.this, AgriFeedBackActivity.this.getString(R.string.common_setting_delete_fail));
                        });
            }
        });

        // A divider layout becomes the list's header row.
        View v = View.inflate(this, R.layout.item_divider, null);
        mRecyclerView.addHeaderView(v);
        // Any FEEDBACK_UPDATE event posted through RxManage reloads from page 1.
        RxManage.getInstance().register("FEEDBACK_UPDATE", o -> {
            curPage = 1;
            getFeedbackList(TYPE_REFRESH);
        });
        // getFeedbackList hides this dialog on each outcome: no network, success or error.
        showLoadingDialog(getString(R.string.common_setting_data_getting));
        curPage = 1;
        getFeedbackList(TYPE_REFRESH);
    }

    @Override
    public void refreshData() {
        curPage = 1;
        showLoadingDialog(getString(R.string.common_setting_data_getting));
        getFeedbackList(TYPE_REFRESH);
    }

    /**
     * 获取反馈列表
     */
    private void getFeedbackList(final int type) {
        // Without network, a load-more undoes its curPage++ and only shows a toast, so the loaded
        // items stay visible. A refresh instead shows the no-network placeholder.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            if (type == TYPE_LOAD_MORE) {
                CommonToast.showToast(this, getString(R.string.cb_no_network));
                curPage--;
                mRecyclerView.refreshComplete();
            } else {
                mFlEmptyView.setVisibility(View.VISIBLE);
                mNullDataView.showNoNetwork(getString(R.string.cb_no_network));
            }
            hideLoadingDialog();
            return;
        } else {
            mFlEmptyView.setVisibility(View.GONE);
        }
        FeedbackApi.getInstance().getFeedbackList(curPage, 10).subscribe(feedbackListBeanApiResult -> {
            hideLoadingDialog();
            mRecyclerView.refreshComplete();
            mListBean = feedbackListBeanApiResult.getData();
            // The result counts as empty when the data object is missing or its list has size 0. A
            // null list inside a non-null data object falls through to the null check below.
            if (mListBean == null
                    || (mListBean.getList() != null && mListBean.getList().size() == 0)) {
                // A result code of 100010101 closes the screen. Any other empty result on a
                // refresh opens the add-feedback screen and closes this one, while an empty
                // load-more page is ignored.
                if (feedbackListBeanApiResult.getCode() == 100010101) {
                    finish();
                    return;
                } else {
                    //为0时添加反馈内容
                    if (type == TYPE_REFRESH) {
                        AgriFeedbackAddActivity.startFeedbackAddActivity(AgriFeedBackActivity.this, (ArrayList<DeviceBean>) getIntent().getSerializableExtra("deviceList"), isSkin);
                        finish();
                    }
                    return;
                }
            }
            // mDataList now holds only the page just received; the adapter keeps the items
            // gathered so far.
            mDataList = mListBean.getList();
            if (mDataList == null) {
                return;
            }
            if (type == TYPE_REFRESH) {
                mAdapter.setListAll(mDataList);
                // Load-more stays enabled only while the pager reports another page.
                mRecyclerView.setLoadingMoreEnabled(mListBean.getPager().isHasNextPage());
            } else if (type == TYPE_LOAD_MORE) {
                // Appending waits 750 ms, so the empty check below runs first and counts only the
                // items that were there before this page.
                new Handler().postDelayed(() -> {
                    mAdapter.addItemsToLast(mDataList);
                    mRecyclerView.setLoadingMoreEnabled(mListBean.getPager().isHasNextPage());
                }, 750);
            }

            // The list is shown only if the adapter holds items; otherwise the no-record
            // placeholder replaces it.
            if (mAdapter.getList().size() > 0) {
                mFlEmptyView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
            } else {
                mFlEmptyView.setVisibility(View.VISIBLE);
                mNullDataView.showNoRecord(getString(R.string.common_setting_no_record));
                mRecyclerView.setVisibility(View.GONE);
            }
        }, throwable -> {
            // Any request error hides the list behind the error placeholder, even on a load-more,
            // and a failed load-more gives back its page number.
            hideLoadingDialog();
            mFlEmptyView.setVisibility(View.VISIBLE);
            mNullDataView.onError(getString(R.string.common_setting_get_data_fail));
            mRecyclerView.setVisibility(View.GONE);
            if (type == TYPE_LOAD_MORE) {
                curPage--;
            }
            mRecyclerView.refreshComplete();

            // A socket timeout also calls timeOutFinish.
            if (throwable instanceof SocketTimeoutException) {
                timeOutFinish();
            }
        });
    }

    public static void startFeedbackActivity(Context context, ArrayList<DeviceBean> deviceList) {
        // Starts the list with only the device list, so isSkin falls back to false.
        Bundle bundle = new Bundle();
        bundle.putSerializable("deviceList", deviceList);
        Intent it = new Intent(context, AgriFeedBackActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing instance in the task
        // instead of stacking another one on top.
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        it.putExtras(bundle);
        context.startActivity(it);
    }

    /**
     * 启动反馈页面
     */
    public static void startFeedbackActivity(Context context, ArrayList<DeviceBean> deviceList, boolean isSkin) {
        // Sets the same extras as the overload above, plus isSkin, which initView reads back.
        Bundle bundle = new Bundle();
        bundle.putSerializable("deviceList", deviceList);
        bundle.putBoolean("isSkin", isSkin);
        Intent it = new Intent(context, AgriFeedBackActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        it.putExtras(bundle);
        context.startActivity(it);
    }
}
