/*
 * Shows a paged list of operation messages with refresh, load-more, swipe-to-delete and
 * tap-to-open. List requests use type "5" and a page size of 10, and replies arrive through
 * onSuccess or onFailure keyed by status code. A loaded flag, set by the first success reply of
 * any kind, makes onResume fetch the first page only until some reply has arrived. Because of
 * this, returning from the web page opened by a tap does not reload the list. Tapping a row marks
 * it read and opens its business parameter, or else its description, in an in-app web view.
 */
package com.calsalio.message.sdk.ui.messageTypeList.operation;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.calsalio.message.sdk.R;
import com.calsalio.message.sdk.adapter.OperateMessageAdapter;
import com.calsalio.message.sdk.bean.MessageBean;
import com.calsalio.message.sdk.bean.MessageListByPageBean;
import com.calsalio.message.sdk.bean.MessagePageBean;
import com.calsalio.message.sdk.ui.base.BaseHetMessageActivity;
import com.calsalio.message.sdk.ui.base.MsgWebViewActivity;
import com.calsalio.message.sdk.ui.messageTypeList.MsgListContract;
import com.calsalio.message.sdk.ui.messageTypeList.MsgListModel;
import com.calsalio.message.sdk.ui.messageTypeList.MsgListPresenter;
import com.calsalio.recyclerview.IRefreshHeader;
import com.calsalio.recyclerview.LoadingMoreFooter2;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.manager.RefreshLoadingManager;
import com.calsalio.recyclerview.recycler.RecyclerItemListeners;
import com.calsalio.recyclerview.swipemenu.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class HetOperateMsgActivity extends BaseHetMessageActivity<MsgListPresenter, MsgListModel> implements MsgListContract.ListView2, XRecyclerView.LoadingListener, OperateMessageAdapter.DeleteListener, RecyclerItemListeners.OnItemClickListener<MessageBean> {
    private SwipeMenuRecyclerView recyclerView;
    private LinearLayout emptyView;
    /**
     * Sent as a string with every list request, including the refresh made after the last row is
     * deleted.
     */
    private final int pageSize = 10;
    private OperateMessageAdapter adapter;
    /**
     * Becomes true on any success reply, including a delete. onResume reads it to skip the
     * automatic first-page load.
     */
    private boolean loaded = false;

    /**
     * Shows exactly one of the list and the no-message layout, based on whether the adapter holds
     * zero rows. It runs after each branch that changes the rows.
     */
    private void updateEmptyView() {
        if (adapter.getItemCount() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuccess(int status, MessageListByPageBean data, int position) {
        // Set before the switch, so a null response or an unlisted status also counts as loaded.
        loaded = true;
        List<MessageBean> messageBeanList = new ArrayList<>();
        // These fallbacks let a null response reach the switch with an empty list and a fresh page
        // bean.
        MessagePageBean messagePageBean = new MessagePageBean();
        if (data != null) {
            messageBeanList = data.getList();
            messagePageBean = data.getPage();
        }
        // 1001 refresh, 1003 load more, 1005 delete
        switch (status) {
            case 1001:
                recyclerView.refreshComplete();
                // Replaces every row, then enables loading more only while the page reports a next
                // page.
                adapter.setListAll(messageBeanList);
                if (messagePageBean.isHasNextPage()) {
                    recyclerView.setLoadingMoreEnabled(true);
                } else {
                    recyclerView.setLoadingMoreEnabled(false);
                }
                updateEmptyView();
                break;
            case 1003:
                recyclerView.loadMoreComplete();
                // Appends the page fetched with the last-row cursor from onLoadMore.
                adapter.addItemsToLast(messageBeanList);

                if (messagePageBean.isHasNextPage()) {
                    recyclerView.setLoadingMoreEnabled(true);
                } else {
                    recyclerView.setLoadingMoreEnabled(false);
                }
                updateEmptyView();
                break;
            case 1005:
                // Removes the row at the position that onDelete sent with the request. If that
                // empties the list, the first page is fetched again even though loaded is already
                // true.
                if (adapter.getItemCount() != 0) {
                    adapter.remove(adapter.getData(position));
                    Toast.makeText(mContext, getString(R.string.common_msg_delete_success), Toast.LENGTH_SHORT).show();
                }
                if (adapter.getItemCount() == 0) {
                    mPresenter.refreshList("", "5", String.valueOf(pageSize));
                }
                updateEmptyView();
                break;

            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.het_message_activity_message_list;
    }

    @Override
    public void onFailure(int code, String msg) {
        // A failure leaves the rows unchanged. 1002 stops the refresh indicator, 1004 stops the
        // load-more footer, 1006 shows the delete-failed tip, and any other code is ignored.
        if (code == 1002) {
            recyclerView.refreshComplete();
        } else if (code == 1004) {
            recyclerView.loadMoreComplete();
        } else if (code == 1006) {
            tips(getString(R.string.common_msg_delete_fail));
        }
    }

    @Override
    public void onDelete(MessageBean data, int position) {
        mPresenter.deleteMessage(String.valueOf(data.getMessageId()), position);
    }

    @Override
    public void initView() {
        super.initView();
        mContext = this;
        emptyView = findViewById(R.id.ll_nomsg);
        recyclerView = (SwipeMenuRecyclerView) findViewById(R.id.swipeMenuRecyclerView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setPullRefreshEnabled(true);

        // A header or footer from the shared manager is set only when it is non-null for this
        // context.
        if (RefreshLoadingManager.getInstance().getRefreshHeader(this) != null) {
            recyclerView.setRefreshHeader((IRefreshHeader) RefreshLoadingManager.getInstance().getRefreshHeader(this));
        }
        if (RefreshLoadingManager.getInstance().getLoadingMoreFooter(this) != null) {
            recyclerView.setLoadingMoreFooter((LoadingMoreFooter2) RefreshLoadingManager.getInstance().getLoadingMoreFooter(this));
        }

        recyclerView.setLoadingListener(this);
        recyclerView.setSwipeDirection(1);
        setTopTitle(getString(R.string.common_msg_title_operate));
        setUpNavigateMode();
        adapter = new OperateMessageAdapter(mContext);
        recyclerView.setAdapter(adapter);
        // The delete listener sends swipe-delete to onDelete, and the item listener sends row taps
        // to onItemClick.
        adapter.setListener(this);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loaded) {
            loaded = false;
        }
    }

    @Override
    public void onLoadMore() {
        // The cursor is the last row's message id, so this needs at least one loaded row. The
        // reply arrives as status 1003.
        mPresenter.loadList(String.valueOf(adapter.getData(adapter
                .getItemCount() - 1).getMessageId()), "5", String.valueOf(pageSize));
    }

    @Override
    public void onRefresh() {
        mPresenter.refreshList("", "5", String.valueOf(pageSize));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a screen that has not yet had a success reply fetches on resume. Later pages come
        // only from pull-to-refresh or load-more.
        if (!loaded) {
            mPresenter.refreshList("", "5", String.valueOf(pageSize));
            recyclerView.setRefreshing(true);
        }
    }

    @Override
    public void onItemClick(View v, MessageBean data, int position) {
        // Sends the mark-read request without waiting for it, then opens the page at once.
        mPresenter.markRead(String.valueOf(data.getMessageId()));
        String url = data.getBusinessParam();
        // TextUtils.isEmpty treats null and "" the same way, so either one falls back to the
        // description. The result is passed to the web view as its URL, along with the title.
        if (TextUtils.isEmpty(url)) {
            url = data.getDescription();
        }
        String title = data.getTitle();
        MsgWebViewActivity.start(this, title, url);
    }
}
