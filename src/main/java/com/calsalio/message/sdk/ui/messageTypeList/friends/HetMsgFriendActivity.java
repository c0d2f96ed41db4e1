/*
 * Shows a paged list of friend messages with pull-to-refresh, load-more, swipe-to-delete and an
 * accept action. Gestures from the recycler view and adapter become presenter calls, and the
 * presenter reports back through onSuccess or onFailure with a status code that selects the UI
 * update. Every list request uses type "1" and a page size of 10. A refresh sends an empty cursor
 * and replaces all rows, while load-more sends the id of the last loaded row and appends.
 * Accepting is a chain: agreeFriend succeeds with 1007, which triggers updateMessage, and its 1009
 * success sets the row's status in place.
 */
package com.calsalio.message.sdk.ui.messageTypeList.friends;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.calsalio.message.sdk.R;
import com.calsalio.message.sdk.adapter.FriendMessageAdapter;
import com.calsalio.message.sdk.bean.MessageBean;
import com.calsalio.message.sdk.bean.MessageListByPageBean;
import com.calsalio.message.sdk.bean.MessagePageBean;
import com.calsalio.message.sdk.ui.base.BaseHetMessageActivity;
import com.calsalio.message.sdk.ui.messageTypeList.MsgListContract;
import com.calsalio.message.sdk.ui.messageTypeList.MsgListModel;
import com.calsalio.message.sdk.ui.messageTypeList.MsgListPresenter;
import com.calsalio.recyclerview.IRefreshHeader;
import com.calsalio.recyclerview.LoadingMoreFooter2;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.manager.RefreshLoadingManager;
import com.calsalio.recyclerview.swipemenu.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class HetMsgFriendActivity extends BaseHetMessageActivity<MsgListPresenter, MsgListModel> implements MsgListContract.ListView2, XRecyclerView.LoadingListener, FriendMessageAdapter.AcceptListener, FriendMessageAdapter.DeleteListener {
    private SwipeMenuRecyclerView recyclerView;
    private LinearLayout emptyView;
    /**
     * Sent as a string with every refresh and load-more request, including the automatic refresh
     * after the last row is deleted.
     */
    private final int pageSize = 10;
    private FriendMessageAdapter adapter;

    /**
     * Shows exactly one of the list and the no-message layout, depending on whether the adapter
     * holds zero rows; it is called after every branch that changes the adapter's contents.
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
        // These defaults let a null response still reach the switch, with an empty list and a
        // fresh page bean in place of the server's.
        List<MessageBean> messageBeanList = new ArrayList<>();
        MessagePageBean messagePageBean = new MessagePageBean();
        if (data != null) {
            messageBeanList = data.getList();
            messagePageBean = data.getPage();
        }
        // 1001 refresh, 1003 load more, 1005 delete, 1007 agree, 1009 status update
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
                // Appends the next page after the existing rows, with the same next-page check as
                // a refresh.
                adapter.addItemsToLast(messageBeanList);
                if (messagePageBean.isHasNextPage()) {
                    recyclerView.setLoadingMoreEnabled(true);
                } else {
                    recyclerView.setLoadingMoreEnabled(false);
                }
                updateEmptyView();
                break;
            case 1005:
                // position is the index that onDelete passed to deleteMessage, and that row is
                // removed only if the list is not already empty. Once the last row is gone, the
                // first page is requested again with an empty cursor.
                if (adapter.getItemCount() != 0) {
                    adapter.remove(adapter.getData(position));
                    Toast.makeText(mContext, getString(R.string.common_msg_delete_success), Toast.LENGTH_SHORT).show();
                }
                if (adapter.getItemCount() == 0) {
                    mPresenter.refreshList("", "1", String.valueOf(pageSize));
                }
                updateEmptyView();
                break;
            case 1007:
                // The agree request succeeded, so the same row's message is updated next. A
                // failure of that update shows the update-failed tip in onFailure.
                mPresenter.updateMessage(String.valueOf(adapter.getData(position).getMessageId()), position);
                break;
            case 1009:
                // Changes only the local row to status 2 and redraws every row, with no reload
                // from the server.
                adapter.getData(position).setStatus(2);
                adapter.notifyDataSetChanged();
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
        // A failure never changes the rows. 1002 stops the refresh indicator, 1004 stops the
        // load-more footer, the other listed codes show a tip, and any unlisted code is ignored.
        if (code == 1002) {
            recyclerView.refreshComplete();
        } else if (code == 1004) {
            recyclerView.loadMoreComplete();
        } else if (code == 1006) {
            tips(getString(R.string.common_msg_delete_fail));
        } else if (code == 1008) {
            tips(getString(R.string.common_msg_agree_friend_fail));
        } else if (code == 1010) {
            tips(getString(R.string.common_msg_update_fail));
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
        // A header or footer is set only when the shared manager returns one for this context. A
        // null result leaves the recycler view as it is.
        if (RefreshLoadingManager.getInstance().getRefreshHeader(this) != null) {
            recyclerView.setRefreshHeader((IRefreshHeader) RefreshLoadingManager.getInstance().getRefreshHeader(this));
        }
        if (RefreshLoadingManager.getInstance().getLoadingMoreFooter(this) != null) {
            recyclerView.setLoadingMoreFooter((LoadingMoreFooter2) RefreshLoadingManager.getInstance().getLoadingMoreFooter(this));
        }
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingListener(this);

        recyclerView.setSwipeDirection(1);
        setTopTitle(getString(R.string.common_msg_title_friend));
        setUpNavigateMode();
        // The adapter routes swipe-delete to onDelete and accept taps to onAccept, so both
        // listeners must be set before those rows can act.
        adapter = new FriendMessageAdapter(mContext);
        recyclerView.setAdapter(adapter);
        adapter.setDeleteListener(this);
        adapter.setAcceptListener(this);
    }

    @Override
    public void onLoadMore() {
        // The cursor is the message id of the last row, so this needs at least one loaded row. The
        // reply arrives as status 1003.
        mPresenter.loadList(String.valueOf(adapter.getData(adapter
                .getItemCount() - 1).getMessageId()), "1", String.valueOf(pageSize));
    }

    @Override
    public void onRefresh() {
        mPresenter.refreshList("", "1", String.valueOf(pageSize));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen reloads the first page and shows the refresh indicator. The
        // reply arrives as status 1001.
        mPresenter.refreshList("", "1", String.valueOf(pageSize));
        recyclerView.setRefreshing(true);
    }

    @Override
    public void onAccept(MessageBean data, int position) {
        // Marks the message read, then sends the agree request. Its success (1007) carries the
        // same position back to onSuccess.
        mPresenter.markRead(String.valueOf(data.getMessageId()));
        mPresenter.agreeFriend(data.getBusinessParam(), position);
    }
}
