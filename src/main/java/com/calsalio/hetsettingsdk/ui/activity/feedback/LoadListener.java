/*
 * Pull-to-refresh handler for FeedbackDetailActivity that reads the activity's pager state and
 * reply list directly. After a short delay it either reloads the first page or requests replies
 * older than the oldest one shown.
 */
package com.calsalio.hetsettingsdk.ui.activity.feedback;

import android.os.Handler;

import com.calsalio.recyclerview.XRecyclerView;

/**
 * @desc 下拉刷新
 */
class LoadListener implements XRecyclerView.LoadingListener {
    final FeedbackDetailActivity activity;

    LoadListener(FeedbackDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        // Posts to the Handler of the calling thread with a 1.5-second delay before choosing what
        // to request.
        new Handler().postDelayed(this::loadMoreReplies, 1500L);
    }

    // 1: reload from the first page, 2: prepend older replies
    final void loadMoreReplies() {
        // If no page has loaded yet, or the loaded page lacks pager info, nothing is requested.
        if (activity.replyListBean != null && activity.replyListBean.getPager() != null) {
            if (!activity.replyListBean.getPager().isHasNextPage()) {
                activity.requestReplies(1, "1", "", "");
            } else {
                // Index 1 is the oldest real reply, just after the original feedback entry; its id
                // anchors the older-page request, with direction "0" and no page number.
                String replyId = String.valueOf(activity.replyList.get(1).getReplyId());
                activity.requestReplies(2, null, replyId, "0");
            }
        }
    }


    @Override
    public void onLoadMore() {
        // Loading more is disabled on the list, so this callback only ends the footer's loading
        // state.
        activity.recyclerView.loadMoreComplete();
    }
}
