/*
 * Lets the user pick devices to share with one friend and send one invitation for all of them.
 * initParams reads the friend id and asks the presenter for the devices not yet shared with that
 * friend. The response arrives in onResult under tag 1018 and fills the adapter. The invite button
 * passes the adapter's selected ids to inviteDevices, and the outcome comes back under tag 1020.
 * The canInvite flag is shared by onClick, submitInvite and both callbacks, so a new invite
 * request is sent only after the last one has answered.
 */
package com.calsalio.hetfriendlibrary.ui.share;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.hetfriendlibrary.R;
import com.calsalio.hetfriendlibrary.base.HetFriendBaseActivity;
import com.calsalio.hetfriendlibrary.bean.AuthDeviceBean;
import com.calsalio.hetfriendlibrary.adapter.AddShareDeviceAdapter;
import com.calsalio.ui.sdk.CommonTopBar;

import java.util.List;

public class HetShareDeviceInviteActivity extends HetFriendBaseActivity<ShareDevicePersenter, ShareDeviceModel> implements ShareDeviceConstract.ShareDeviceView {
    private RecyclerView recyclerView;
    private AddShareDeviceAdapter adapter;
    private LinearLayout emptyView;
    private String friendId;
    private RelativeLayout rl_invite;
    private Button inviteButton;
    /**
     * Cleared when an invite is sent and set again only by a 1020 result or error, so taps made in
     * between are ignored.
     */
    private boolean canInvite = true;
    CommonTopBar topBar2;

    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, an instance already in the task is brought forward and the
     * activities above it are finished, rather than a second copy being stacked.
     */
    public static void start(Context mContext, String friendId) {
        Intent intent = new Intent(mContext, HetShareDeviceInviteActivity.class);
        intent.putExtra("HetFriendId", friendId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(intent);
    }

    @Override
    public void onResult(int requestTag, Object data, int position) {
        switch (requestTag) {
            // devices not yet shared with the friend
            case 1018:
                List<AuthDeviceBean> inviteDeviceList = (List<AuthDeviceBean>) data;
                adapter.setListAll(inviteDeviceList);
                updateEmptyState();
                return;

            // invitation sent
            case 1020:
                canInvite = true;
                tips(getString(R.string.common_message_send_success));
                closeActivity();
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.het_friend_activity_share_device_invite;
    }

    @Override
    public void onError(int requestTag, String errMsg) {
        // Every failure re-checks the empty view against the adapter's current count, so a failed
        // first load leaves the empty view showing if the adapter has no items.
        updateEmptyState();
        // Only an invite failure re-enables the button; a failed list load leaves canInvite
        // unchanged.
        if (requestTag == 1020) {
            canInvite = true;
        }
        tips(errMsg);
    }


    @Override
    public void initParams() {
        // A missing extra becomes an empty string, and that empty string is then sent as the
        // friend id.
        friendId = getIntent().getStringExtra("HetFriendId") == null ? "" : getIntent().getStringExtra("HetFriendId");
        mPresenter.getNotAuthDevices(friendId);
    }

    @Override
    public void initView() {
        super.initView();
        mContext = this;
        emptyView = (LinearLayout) findViewById(R.id.ll_nomsg);
        rl_invite = (RelativeLayout) findViewById(R.id.rl_invite);
        inviteButton = (Button) findViewById(R.id.btn_device_invite);
        inviteButton.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.rv_device_invite);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new AddShareDeviceAdapter(mContext);
        recyclerView.setAdapter(adapter);
        setTopTitle(getString(R.string.common_friend_add_device));
        setUpNavigateMode();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_device_invite) {
            if (canInvite) {
                submitInvite();
            }
        }
    }

    private void submitInvite() {
        if (null == adapter) {
            return;
        }

        // If nothing is selected (a null or empty list), a hint is shown and the method returns
        // with canInvite still true, so the user can select devices and try again.
        if (null == adapter.getSelectedDeviceIds() || adapter.getSelectedDeviceIds().size() <= 0) {
            tips(getString(R.string.common_friend_check_share_device));
            return;
        }
        canInvite = false;
        List<String> deviceIdList = adapter.getSelectedDeviceIds();
        // For example, selected ids ["a", "b"] become a two-element array, which is sent together
        // with the friend id.
        String[] deviceIds = deviceIdList.toArray(new String[deviceIdList.size()]);
        mPresenter.inviteDevices(deviceIds, friendId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.clearSelection();
    }

    private void updateEmptyState() {
        // Hides the invite bar when there is nothing to select and shows the no-content view in
        // its place.
        if (adapter.getItemCount() == 0) {
            rl_invite.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            rl_invite.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }
}
