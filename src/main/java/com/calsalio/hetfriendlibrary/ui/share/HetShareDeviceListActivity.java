/*
 * Shows the devices already shared with one friend, lets the user remove a share by swiping, and
 * opens the invite screen from the top-bar icon. Each onResume and each pull-to-refresh asks the
 * presenter for the shared list under tag 1014. That result replaces the adapter contents and
 * switches between the list and the empty view. A delete from the adapter goes through
 * onDeviceDelete, which stores the row under a fresh tag. The presenter echoes the tag back with
 * result 1016, so the matching row can be removed. Both onResult and onError first end the refresh
 * indicator.
 */
package com.calsalio.hetfriendlibrary.ui.share;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.calsalio.hetfriendlibrary.R;
import com.calsalio.hetfriendlibrary.base.HetFriendBaseActivity;
import com.calsalio.hetfriendlibrary.bean.AuthDeviceBean;
import com.calsalio.hetfriendlibrary.adapter.ShareDeviceAdapter;
import com.calsalio.recyclerview.IRefreshHeader;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.manager.RefreshLoadingManager;
import com.calsalio.recyclerview.swipemenu.SwipeMenuRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class HetShareDeviceListActivity extends HetFriendBaseActivity<ShareDevicePersenter, ShareDeviceModel> implements ShareDeviceConstract.ShareDeviceView, XRecyclerView.LoadingListener, ShareDeviceAdapter.OnDeviceDeleteListener {
    private SwipeMenuRecyclerView recyclerView;
    private ShareDeviceAdapter adapter;
    private LinearLayout emptyView;
    private String friendId;
    /**
     * Rows whose delete request is still in flight, keyed by the tag sent with that request; an
     * entry is taken out when a successful 1016 result arrives for it.
     */
    private final Map<Integer, AuthDeviceBean> pendingDeletes = new HashMap<>();
    /**
     * Grows by one per delete, so overlapping deletes get separate keys; for example, two quick
     * swipes use tags 0 and 1.
     */
    private int deleteTag;

    public static void start(Context mContext, String friendId, String deviceCount) {
        Intent intent = new Intent(mContext, HetShareDeviceListActivity.class);
        intent.putExtra("HetFriendId", friendId);
        intent.putExtra("AuthDeviceCount", deviceCount);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(intent);
    }


    @Override
    public void onResult(int requestTag, Object data, int position) {
        // Stop the pull-to-refresh spinner, whichever request has just finished.
        recyclerView.refreshComplete();
        switch (requestTag) {
            // devices shared with the friend
            case 1014:
                List<AuthDeviceBean> deviceList = (List<AuthDeviceBean>) data;
                adapter.setListAll(deviceList);

                if (adapter.getItemCount() == 0) {
                    showEmptyState(true);
                } else {
                    showEmptyState(false);
                }
                break;

            // device share removed
            case 1016:
                // position is the tag passed to the presenter in onDeviceDelete and echoed back;
                // the row is found by device id since the list may have changed meanwhile.
                AuthDeviceBean deleted = pendingDeletes.remove(position);
                // If the tag has no stored row, or the list is already empty, both the removal and
                // the success toast are skipped.
                if (adapter.getItemCount() != 0 && deleted != null) {
                    for (int i = 0; i < adapter.getItemCount(); i++) {
                        if (Objects.equals(adapter.getData(i).getDeviceId(), deleted.getDeviceId())) {
                            adapter.remove(adapter.getData(i));
                            break;
                        }
                    }
                    Toast.makeText(mContext, getString(R.string.common_friend_delete_success), Toast.LENGTH_SHORT).show();
                }
                // Once the last row is gone, the list is fetched again and the empty state is
                // shown, so the screen catches up with the server after the final share is
                // removed.
                if (adapter.getItemCount() == 0) {
                    mPresenter.getAuthDevices(friendId);
                    showEmptyState(true);
                } else {
                    showEmptyState(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Also changes the top title, so the empty state and the filled list each show their own
     * heading.
     */
    private void showEmptyState(boolean isEmpty) {
        if (isEmpty) {
            setTopTitle(getString(R.string.common_friend_device_premission_management));
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            setTopTitle(getString(R.string.common_friend_share_device));
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.het_friend_activity_share_device_list;
    }

    @Override
    public void onError(int requestTag, String errMsg) {
        recyclerView.refreshComplete();
        tips(errMsg);
    }

    @Override
    public void initParams() {
        friendId = getIntent().getStringExtra("HetFriendId") == null ? "" : getIntent().getStringExtra("HetFriendId");
        setUpNavigateMode();
        // The add icon opens the invite screen for the same friend; on return, onResume reloads
        // this list.
        setRightIcon(R.drawable.icon_add_tortanex, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HetShareDeviceInviteActivity.start(HetShareDeviceListActivity.this, friendId);

            }
        });
        // The first empty/list choice comes from the count passed to start, before any request
        // returns. The extra must be a decimal string, or parseInt throws NumberFormatException.
        int authDeviceCount = Integer.parseInt(getIntent().getStringExtra("AuthDeviceCount"));
        if (authDeviceCount == 0) {
            showEmptyState(true);
        } else {
            showEmptyState(false);
        }
    }

    @Override
    public void initView() {
        super.initView();
        mContext = this;
        emptyView = (LinearLayout) findViewById(R.id.ll_nomsg);
        recyclerView = (SwipeMenuRecyclerView) findViewById(R.id.rv_share_device_main);

        // The custom refresh header is installed only when the manager returns one; otherwise the
        // view keeps its own.
        if (RefreshLoadingManager.getInstance().getRefreshHeader(this) != null) {
            recyclerView.setRefreshHeader((IRefreshHeader) RefreshLoadingManager.getInstance().getRefreshHeader(this));
        }

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingListener(this);
        recyclerView.setSwipeDirection(1);
        adapter = new ShareDeviceAdapter(mContext);

        recyclerView.setAdapter(adapter);
        adapter.setDeleteListener(this);

    }

    @Override

    public void onRefresh() {
        mPresenter.getAuthDevices(friendId);

    }

    @Override

    public void onLoadMore() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including after the invite screen closes. setRefreshing shows
        // the spinner until refreshComplete runs in a callback.
        mPresenter.getAuthDevices(friendId);
        if (recyclerView != null) {
            recyclerView.setRefreshing(true);
        }
    }

    @Override
    public void onDeviceDelete(AuthDeviceBean authDeviceBean, int position) {
        // The adapter position is not sent; the row is found again later by its stored device id.
        int tag = deleteTag++;
        pendingDeletes.put(tag, authDeviceBean);
        mPresenter.deleteDevice(authDeviceBean.getDeviceId(), friendId, tag);
    }
}
