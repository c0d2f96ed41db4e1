/*
 * Shows a paged list of device messages with pull-to-refresh, load-more, swipe-to-delete and
 * tap-through to an invite screen. Every list or delete request goes to the presenter, and its
 * answer comes back through onSuccess or onFailure with a numeric type code. The activity then
 * ends the matching refresh or load-more indicator and updates the adapter. Paging is
 * cursor-based: refresh sends an empty cursor, and load-more sends the messageId of the last
 * loaded item, both with a page size of ten.
 */
package com.calsalio.message.sdk.ui.messageTypeList.device;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.calsalio.message.sdk.R;
import com.calsalio.message.sdk.adapter.DeviceMessageAdapter;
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
import com.calsalio.recyclerview.recycler.BaseRecyclerAdapter;
import com.calsalio.recyclerview.swipemenu.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史设备类消息
 */
public class HetMsgDeviceActivity extends BaseHetMessageActivity<MsgListPresenter, MsgListModel> implements MsgListContract.ListView2, XRecyclerView.LoadingListener, DeviceMessageAdapter.DeleteListener, BaseRecyclerAdapter.OnItemClickListener<MessageBean> {
    /**
     * Fixed page size, sent as a string with every refresh and load-more request.
     */
    private final int pageSize = 10;

    private LinearLayout noMsgLayout;
    private SwipeMenuRecyclerView recyclerView;
    private DeviceMessageAdapter adapter;

    /**
     * Swaps the list for the empty placeholder when the adapter holds no items. It is called at
     * the end of each success branch, so visibility always follows the adapter contents.
     */
    private void updateEmptyView() {
        if (adapter.getItemCount() == 0) {
            recyclerView.setVisibility(View.GONE);
            noMsgLayout.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            noMsgLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuccess(int type, MessageListByPageBean data, int position) {
        // These defaults let the switch run without null checks when data is null: an empty list
        // and a default page bean, whose hasNextPage value then decides load-more.
        List<MessageBean> list = new ArrayList<>();
        MessagePageBean pageBean = new MessagePageBean();
        if (data != null) {
            list = data.getList();
            pageBean = data.getPage();
        }
        switch (type) {
            // Refresh result: the whole list is replaced, so a reload returning 10 items after 25
            // were shown leaves exactly 10.
            case 1001:
                recyclerView.refreshComplete();
                adapter.setListAll(list);
                // Load-more stays on only while the server reports a next page, which stops
                // further load-more triggers after the last page.
                if (pageBean.isHasNextPage()) {
                    recyclerView.setLoadingMoreEnabled(true);
                } else {
                    recyclerView.setLoadingMoreEnabled(false);
                }
                updateEmptyView();
                break;
            // Load-more result: items are appended, so the last appended item's messageId becomes
            // the next cursor.
            case 1003:
                recyclerView.loadMoreComplete();
                adapter.addItemsToLast(list);
                if (pageBean.isHasNextPage()) {
                    recyclerView.setLoadingMoreEnabled(true);
                } else {
                    recyclerView.setLoadingMoreEnabled(false);
                }
                updateEmptyView();
                break;
            // Delete result: position is the one onDelete passed to deleteMessage, and the item at
            // that position is looked up again and removed.
            case 1005:
                if (adapter.getItemCount() != 0){
                    adapter.remove(adapter.getData(position));
                    Toast.makeText(mContext, getString(R.string.common_msg_delete_success), Toast.LENGTH_SHORT).show();
                }
                // Removing the last visible item requests the first page again, so messages not
                // yet loaded can fill the list.
                if (adapter.getItemCount() == 0) {
                    mPresenter.refreshList("","2", String.valueOf(pageSize));
                }
                updateEmptyView();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.het_message_activity_message_list;
    }

    /**
     * Each failure code ends the matching refresh or load-more indicator so it does not keep
     * spinning. A failed delete only shows a toast and leaves the row in place, and unknown codes
     * are ignored.
     */
    @Override
    public void onFailure(int type, String message) {
        if (type == 1002) {
            recyclerView.refreshComplete();
        } else if (type == 1004) {
            recyclerView.loadMoreComplete();
        } else if (type == 1006){
            Toast.makeText(mContext, getString(R.string.common_msg_delete_fail), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called by the adapter's delete action; the row position travels through the presenter so the
     * success branch can remove that row.
     */
    @Override
    public void onDelete(MessageBean item, int position) {
        mPresenter.deleteMessage(String.valueOf(item.getMessageId()),position);
    }

    @Override
    public void initView() {
        super.initView();
        mContext = this;
        noMsgLayout = (LinearLayout) findViewById(R.id.ll_nomsg);
        recyclerView = (SwipeMenuRecyclerView) findViewById(R.id.swipeMenuRecyclerView);

        // A custom header or footer is set only when the shared manager supplies one; otherwise
        // the recycler keeps its own.
        if (RefreshLoadingManager.getInstance().getRefreshHeader(this) != null) {
            recyclerView.setRefreshHeader((IRefreshHeader) RefreshLoadingManager.getInstance().getRefreshHeader(this));
        }

        if (RefreshLoadingManager.getInstance().getLoadingMoreFooter(this) != null) {
            recyclerView.setLoadingMoreFooter((LoadingMoreFooter2) RefreshLoadingManager.getInstance().getLoadingMoreFooter(this));
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setPullRefreshEnabled(true);
        // The recycler calls back into this activity's onRefresh and onLoadMore.
        recyclerView.setLoadingListener(this);
        recyclerView.setSwipeDirection(1);
        setTopTitle(getString(R.string.common_msg_title_device));
        setUpNavigateMode();
        adapter = new DeviceMessageAdapter(mContext);
        adapter.setListener(this);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The messageId of the last item in the adapter is the cursor; for example, a last shown id of
     * 57 is sent as "57".
     */
    @Override
    public void onLoadMore() {
        mPresenter.loadList(String.valueOf(adapter.getData(adapter.getItemCount()-1).getMessageId()), "2", String.valueOf(pageSize));
    }

    /**
     * An empty cursor asks for the first page, and the result replaces the list through onSuccess.
     */
    @Override
    public void onRefresh() {
        mPresenter.refreshList("","2", String.valueOf(pageSize));
    }

    /**
     * Shows the refresh indicator and reloads on every resume, including the return from the
     * invite screen, so status changes made there appear in the list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        recyclerView.setRefreshing(true);
        mPresenter.refreshList("","2", String.valueOf(pageSize));
    }

    @Override
    public void onItemClick(View itemView, MessageBean item, int position) {
        // Marks the message read and requests the device detail before opening the invite screen.
        // A null businessParam is sent as an empty string.
        mPresenter.markRead(String.valueOf(item.getMessageId()));
        //获取设备详情
        mPresenter.loadDeviceDetail(item.getBusinessParam() == null ? "" : item.getBusinessParam());

        // The whole MessageBean is passed as a Serializable under "deviceMsg", the key the invite
        // screen reads back.
        Bundle bundle = new Bundle();
        bundle.putSerializable("deviceMsg", item);
        jumpToTarget(HetMsgDeviceInviteActivity.class, bundle);
    }
}
