/*
 * Shows the user's feedback entries page by page, 10 per request. initView builds the empty-state
 * view, the swipe-menu list with pull-to-refresh and load-more, item clicks that open the detail
 * screen, the delete handler and a "FEEDBACK_UPDATE" subscription, then loads page 1.
 * getFeedbackList asks for pageIndex: mode 1 replaces the list and mode 2 appends the page after a
 * short delay. pageIndex, recyclerView, adapter and feedbackListBean are package-visible and are
 * changed by FeedBackRefreshListener and FeedbackDeleteHandler, which set pageIndex before each
 * call. An empty first page opens the add-feedback screen in place of this one.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.hetsettingsdk.R;
import com.calsalio.hetsettingsdk.adapter.FeedbackListAdapter;
import com.calsalio.hetsettingsdk.api.FeedbackApi;
import com.calsalio.hetsettingsdk.bean.FeedbackBean;
import com.calsalio.hetsettingsdk.bean.FeedbackListBean;
import com.calsalio.hetsettingsdk.ui.activity.HetSettingBaseActivity;
import com.calsalio.recyclerview.IRefreshHeader;
import com.calsalio.recyclerview.LoadingMoreFooter2;
import com.calsalio.recyclerview.manager.RefreshLoadingManager;
import com.calsalio.recyclerview.recycler.RecyclerItemListeners;
import com.calsalio.recyclerview.swipemenu.SwipeMenuRecyclerView;
import com.calsalio.ui.sdk.CommonToast;
import com.calsalio.ui.sdk.nulldataview.CommonNullDataView;
import com.calsalio.ui.sdk.nulldataview.NullDataView;
import com.calsalio.ui.sdk.nulldataview.NullDataViewListener;
import com.calsalio.ui.sdk.nulldataview.NullDataViewManager;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

/**
 * 反馈列表
 */
public class FeedBackActivity extends HetSettingBaseActivity implements NullDataViewListener {

    /**
     * Counts from 1. loadMore raises it before a mode-2 call, and the no-network and error paths
     * lower it again, so a retry asks for the same page.
     */
    int pageIndex = 1;//当前页数
    SwipeMenuRecyclerView recyclerView;

    FeedbackListAdapter adapter;

    /**
     * 空数据提示
     */
    private NullDataView nullDataView;
    private FrameLayout emptyContainer;

    /**
     * Holds the latest response. Load-more and updateFeedbackList read its pager to decide whether
     * another page exists.
     */
    FeedbackListBean feedbackListBean;

    private List<FeedbackBean> feedbacks;
    /**
     * Read from the intent in initView and passed on each time the add-feedback screen is opened.
     */
    private boolean isSkin;

    public static void start(Activity activity, ArrayList<DeviceBean> deviceList) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("deviceList", deviceList);
        Intent intent = new Intent(activity, FeedBackActivity.class);
        // With CLEAR_TOP, an instance already in the task is brought forward and the activities
        // above it are removed.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    public static void startWithSkin(Activity activity, ArrayList<DeviceBean> deviceList, boolean isSkin) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("deviceList", deviceList);
        bundle.putBoolean("isSkin", isSkin);
        Intent intent = new Intent(activity, FeedBackActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * mode 1 replaces the list and mode 2 appends to it. Any other value does neither, but still
     * updates the empty or list visibility.
     */
    final void getFeedbackList(final int mode) {
        final int REFRESH_MODE = 0x01;

        final int LOAD_MORE_MODE = 0x02;

        // Offline during load-more, the page bump is undone and only a toast shows. Offline during
        // refresh, the no-network view shows and the list stays as it was. The loading dialog is
        // hidden in both cases.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            if (mode == LOAD_MORE_MODE) {
                CommonToast.showToastText(FeedBackActivity.this, getString(R.string.cb_no_network));
                pageIndex--;
                recyclerView.refreshComplete();
            } else {
                emptyContainer.setVisibility(View.VISIBLE);
                nullDataView.onNoNetwork(getString(R.string.cb_no_network));
            }
            hideLoadingDialog();
            return;
        }
        emptyContainer.setVisibility(View.GONE);
        FeedbackApi.getInstance().getFeedbackList(pageIndex, 10).subscribe(
                result -> {

                    hideLoadingDialog();

                    recyclerView.refreshComplete();


                    feedbackListBean = result.getData();

                    // A null response or an empty list counts as "nothing". A non-null response
                    // with a null list falls past this check and returns silently below.
                    if (feedbackListBean == null || (feedbackListBean.getList() != null && feedbackListBean.getList().size() == 0)) {

                        // This result code closes the screen whatever the mode.
                        if (result.getCode() == 100010101) {
                            FeedBackActivity.this.finish();
                            return;
                        }

                        // An empty first page sends the user straight to the add-feedback form and
                        // closes the list. An empty load-more page just stops, since
                        // refreshComplete has already run.
                        if (mode == REFRESH_MODE) {

                            FeedbackAddActivity.startFeedbackAddActivity(this, (ArrayList<DeviceBean>) getIntent().getSerializableExtra("deviceList"), isSkin);

                            finish();
                        }

                        return;

                    }
                    feedbacks = feedbackListBean.getList();
                    if (feedbacks == null) {
                        return;
                    }


                    if (mode == REFRESH_MODE) {
                        adapter.setListAll(feedbacks);
                        // Load-more stays enabled only while the server's pager reports a next
                        // page.
                        recyclerView.setLoadingMoreEnabled(feedbackListBean.getPager().isHasNextPage());
                    } else if (mode == LOAD_MORE_MODE) {
                        // The append runs 750 ms later, and updateFeedbackList reads feedbacks and
                        // feedbackListBean as they are at that moment, not as they were when it
                        // was posted.
                        new Handler().postDelayed(() -> updateFeedbackList(), 750);
                    }


                    // In load-more mode this check runs before the delayed append, so it counts
                    // only the rows already shown.
                    if (adapter.getList().size() > 0) {

                        emptyContainer.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        emptyContainer.setVisibility(View.VISIBLE);
                        nullDataView.onEmpty(FeedBackActivity.this.getString(R.string.common_setting_no_record));
                        recyclerView.setVisibility(View.GONE);
                    }

                }, e -> {
                    hideLoadingDialog();
                    emptyContainer.setVisibility(View.VISIBLE);
                    nullDataView.onError(getString(R.string.common_setting_get_data_fail));
                    recyclerView.setVisibility(View.GONE);
                    if (mode == LOAD_MORE_MODE) {
                        pageIndex--;
                    }
                    recyclerView.refreshComplete();
                    if (e instanceof SocketTimeoutException) {
                        this.timeOutFinish();
                    }
                }
        );
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void initView() {

        super.initView();
        setTopTitle(getString(R.string.common_setting_feedback));
        setUpNavigateMode();
        setRightText(getString(R.string.common_setting_add), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener reads isSkin when clicked, so the value assigned a few lines below
                // is the one passed.
                FeedbackAddActivity.startFeedbackAddActivity(FeedBackActivity.this, (ArrayList<DeviceBean>) getIntent().getSerializableExtra("deviceList"), isSkin);
            }
        });

        isSkin = getIntent().getBooleanExtra("isSkin", false);

        emptyContainer = (FrameLayout) this.findViewById(R.id.fl_empty_container);
        nullDataView = NullDataViewManager.getInstance().createNullDataView(mContext, this);
        // The manager's null-data view is used when it is a View. Otherwise a CommonNullDataView
        // with this activity as listener is built, so refreshData can be called back from it.
        if (nullDataView != null && nullDataView instanceof View) {
            emptyContainer.addView((View) nullDataView);
        } else {
            nullDataView = new CommonNullDataView(mContext);
            ((CommonNullDataView) nullDataView).setNullDataViewListener(this);
            emptyContainer.addView((CommonNullDataView) nullDataView);
        }
        feedbacks = new ArrayList<>();
        recyclerView = (SwipeMenuRecyclerView) findViewById(R.id.feedback_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);

        recyclerView.setSwipeDirection(1);
        //设置头部刷新
        if (RefreshLoadingManager.getInstance().getRefreshHeader(this) != null) {
            recyclerView.setRefreshHeader((IRefreshHeader) RefreshLoadingManager.getInstance().getRefreshHeader(this));
        }
        //设置尾部加载
        if (RefreshLoadingManager.getInstance().getLoadingMoreFooter(this) != null) {
            recyclerView.setLoadingMoreFooter((LoadingMoreFooter2) RefreshLoadingManager.getInstance().getLoadingMoreFooter(this));
        }
        recyclerView.setLoadingListener(new FeedBackRefreshListener(this));
        adapter = new FeedbackListAdapter(this);
        recyclerView.setAdapter(adapter);

        // The list starts empty, and the first page fills it through setListAll in
        // getFeedbackList.
        adapter.setListAll(feedbacks);

        adapter.setOnItemClickListener(new RecyclerItemListeners.OnItemLongClickListener<FeedbackBean>() {
            @Override
            public void onItemClick(View itemView, FeedbackBean data, int position) {
                Intent intent = new Intent(FeedBackActivity.this, FeedbackDetailActivity.class);
                intent.putExtra("feedbackBean", data);
                FeedBackActivity.this.startActivity(intent);

            }
        });
        // Deletions go through FeedbackDeleteHandler, which removes the row and reloads page 1.
        adapter.setDeleteListener(new FeedbackDeleteHandler(this));
        View item = View.inflate(this, R.layout.item_divider, null);
        recyclerView.addHeaderView(item);
        // Any "FEEDBACK_UPDATE" posted through RxManage resets to page 1 and reloads the list.
        RxManage.getInstance().register("FEEDBACK_UPDATE", action1 -> {
            pageIndex = 1;
            getFeedbackList(1);
        });
        // Every outcome of getFeedbackList (success, error, no network) hides this dialog.
        showLoadingDialog(getString(R.string.common_setting_data_getting));
        pageIndex = 1;
        getFeedbackList(1);
    }

    /**
     * 无数据重载数据
     */
    @Override
    public void refreshData() {
        // Called from the empty-state view to retry from the first page with the loading dialog
        // shown.
        pageIndex = 1;
        showLoadingDialog(getString(R.string.common_setting_data_getting));
        getFeedbackList(1);


    }

    /**
     * Runs after the load-more delay: it appends the stored page and re-reads whether the pager
     * has another page.
     */
    final void updateFeedbackList() {
        adapter.addItemsToLast(feedbacks);
        recyclerView.setLoadingMoreEnabled(feedbackListBean.getPager().isHasNextPage());
    }
}
