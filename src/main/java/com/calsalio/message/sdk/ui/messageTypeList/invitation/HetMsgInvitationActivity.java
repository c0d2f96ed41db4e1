/*
 * Shows a paged list of invitation messages with pull-to-refresh, load-more and swipe-to-delete.
 * Recycler and adapter callbacks become presenter requests with type "3" and a page size of 10,
 * and results return through onSuccess or onFailure keyed by status code. A refresh sends an empty
 * cursor and replaces the rows, while load-more sends the id of the last row and appends. The
 * adapter's delete callback gives only a view and a position, so the message id is looked up from
 * the adapter before the request.
 */
package com.calsalio.message.sdk.ui.messageTypeList.invitation;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.calsalio.message.sdk.R;
import com.calsalio.message.sdk.adapter.InvitationMessageAdapter;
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

public class HetMsgInvitationActivity extends BaseHetMessageActivity<MsgListPresenter, MsgListModel> implements MsgListContract.ListView2, InvitationMessageAdapter.ViewDeleteListener, XRecyclerView.LoadingListener {
    private SwipeMenuRecyclerView recyclerView;
    private LinearLayout emptyView;
    /**
     * Sent as a string with every list request, including the refresh made after the last row is
     * deleted.
     */
    private final int pageSize = 10;
    private InvitationMessageAdapter adapter;

    /**
     * Keeps exactly one of the list and the no-message layout visible, based on whether the
     * adapter holds zero rows. It runs after each branch that changes the rows.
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
        // These fallbacks let a null response reach the switch with an empty list and a fresh page
        // bean.
        List<MessageBean> messageBeanList = new ArrayList<>();
        MessagePageBean messagePageBean = new MessagePageBean();
        if (data != null) {
            messageBeanList = data.getList();
            messagePageBean = data.getPage();
        }
        // 1001 refresh, 1003 load more, 1005 delete
        switch (status) {
            case 1001:
                // All rows are replaced before the refresh indicator stops. Loading more stays
                // enabled only while the page reports a next page.
                adapter.setListAll(messageBeanList);
                recyclerView.refreshComplete();
                if (messagePageBean.isHasNextPage()) {
                    recyclerView.setLoadingMoreEnabled(true);
                } else {
                    recyclerView.setLoadingMoreEnabled(false);
                }
                updateEmptyView();
                break;
            case 1003:
                recyclerView.loadMoreComplete();
                // Appends the page returned for the last-row cursor sent in onLoadMore.
                adapter.addItemsToLast(messageBeanList);
                if (messagePageBean.isHasNextPage()) {
                    recyclerView.setLoadingMoreEnabled(true);
                } else {
                    recyclerView.setLoadingMoreEnabled(false);
                }
                updateEmptyView();
                break;
            case 1005:
                // The position comes from onDeleteView and is used to find the row to remove. If
                // nothing remains, the first page of type "3" is fetched again so later pages can
                // fill the list.
                if (adapter.getItemCount() != 0) {
                    adapter.remove(adapter.getData(position));
                    Toast.makeText(mContext, getString(R.string.common_msg_delete_success), Toast.LENGTH_SHORT).show();
                }
                if (adapter.getItemCount() == 0) {
                    mPresenter.refreshList("", "3", String.valueOf(pageSize));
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
        // A failure leaves the rows untouched. 1002 stops the refresh indicator, 1004 stops the
        // load-more footer, 1006 shows a delete-failed toast, and any other code is ignored.
        if (code == 1002) {
            recyclerView.refreshComplete();
        } else if (code == 1004) {
            recyclerView.loadMoreComplete();
        } else if (code == 1006) {
            Toast.makeText(mContext, getString(R.string.common_msg_delete_fail), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void initView() {
        super.initView();
        mContext = this;
        emptyView = findViewById(R.id.ll_nomsg);
        recyclerView = (SwipeMenuRecyclerView) findViewById(R.id.swipeMenuRecyclerView);
        // The custom header and footer from the shared manager are applied only when it returns a
        // non-null view for this context.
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
        setTopTitle(getString(R.string.common_msg_title_invitation));
        setUpNavigateMode();
        adapter = new InvitationMessageAdapter(mContext);
        recyclerView.setAdapter(adapter);
        // Routes the adapter's delete action to onDeleteView.
        adapter.setListener(this);
    }


    @Override
    public void onDeleteView(View view, int position) {
        // Reads the message id from the row at that position. The same position comes back with
        // status 1005 so that row can be removed.
        mPresenter.deleteMessage(String.valueOf(adapter.getData(position).getMessageId()), position);
    }

    @Override
    public void onLoadMore() {
        // Uses the last row's message id as the cursor, so at least one row must be loaded. The
        // answer arrives as status 1003.
        mPresenter.loadList(String.valueOf(adapter.getData(adapter
                .getItemCount() - 1).getMessageId()), "3", String.valueOf(pageSize));
    }

    @Override
    public void onRefresh() {
        mPresenter.refreshList("", "3", String.valueOf(pageSize));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume reloads the first page and shows the refresh indicator.
        mPresenter.refreshList("", "3", String.valueOf(pageSize));
        recyclerView.setRefreshing(true);
    }
}
