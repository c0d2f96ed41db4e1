/*
 * Drives FeedBackActivity's paging from the list's pull gestures, with each callback acting after
 * 1.5 s. Refresh resets pageIndex to 1 and loads mode 1. Load-more marks the list as finished when
 * the last pager reports no next page; otherwise it raises pageIndex and loads mode 2. A missing
 * response or pager lets the load go ahead.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import android.os.Handler;

import com.calsalio.recyclerview.XRecyclerView;

class FeedBackRefreshListener implements XRecyclerView.LoadingListener {
    final FeedBackActivity activity;

    FeedBackRefreshListener(FeedBackActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onLoadMore() {
        new Handler().postDelayed(() -> loadMore(), 1500L);
    }

    @Override
    public void onRefresh() {
        new Handler().postDelayed(() -> refresh(), 1500L);
    }

    final void loadMore() {
        if (activity.feedbackListBean != null && activity.feedbackListBean.getPager() != null) {
            if (!activity.feedbackListBean.getPager().isHasNextPage()) {
                activity.recyclerView.setNoMore(true);
                return;
            }
        }
        activity.pageIndex = activity.pageIndex + 1;
        activity.getFeedbackList(2);
    }

    final void refresh() {
        activity.pageIndex = 1;

        activity.getFeedbackList(1);


    }
}
