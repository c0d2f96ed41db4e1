/*
 * Shows the user's friends in a pull-to-refresh swipe-menu list, reloading through the presenter
 * on each resume and each pull. A list result replaces the adapter contents, and updateEmptyView
 * switches between the list and the empty placeholder after every list result, delete result or
 * error. Deleting asks for confirmation in a dialog, then calls the presenter. On success the row
 * at the reported position is removed locally, and the list is fetched again once it becomes
 * empty. Tapping a friend opens the shared-device screen for that friend, and the title-bar icon
 * opens the add screen.
 */
package com.calsalio.hetfriendlibrary.ui.friend;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.calsalio.hetfriendlibrary.R;
import com.calsalio.hetfriendlibrary.adapter.FriendListAdapter;
import com.calsalio.hetfriendlibrary.base.HetFriendBaseActivity;
import com.calsalio.hetfriendlibrary.bean.FriendBean;
import com.calsalio.hetfriendlibrary.ui.share.HetShareDeviceListActivity;
import com.calsalio.recyclerview.IRefreshHeader;
import com.calsalio.recyclerview.LoadingMoreFooter2;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.manager.RefreshLoadingManager;
import com.calsalio.recyclerview.recycler.RecyclerItemListeners;
import com.calsalio.recyclerview.swipemenu.SwipeMenuRecyclerView;
import com.calsalio.ui.sdk.BaseDialog;
import com.calsalio.ui.sdk.CommonDialog;

import java.util.List;

/**
 * 好友列表
 */
public class HetFriendListActivity extends HetFriendBaseActivity<FriendPersenter, FriendModel>
        implements FriendConstract.FriendView, XRecyclerView.LoadingListener,FriendListAdapter.OnFriendDeleteListener,RecyclerItemListeners.OnItemLongClickListener<FriendBean> {
    private SwipeMenuRecyclerView recyclerView;

    private FriendListAdapter adapter;
    /**
     * Created lazily by showConfirmDialog4 and set to null by dismissDialog, so the next
     * confirmation builds a new dialog.
     */
    private CommonDialog dialog;
    private LinearLayout emptyView;


    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {
        // A pull only requests data; the header is closed by refreshComplete in either view
        // callback.
        mPresenter.getFriendList();
    }

    @Override
    public int getLayoutId() {
        return R.layout.het_friend_activity_friendlist_main;
    }

    @Override
    public void initParams() {

    }

    @Override
    public void initView() {
        super.initView();
        mContext = this;
        emptyView = (LinearLayout) findViewById(R.id.ll_nomsg);
        recyclerView = (SwipeMenuRecyclerView) findViewById(R.id.swipeMenuRecyclerView);
        // A custom header and footer are applied only when RefreshLoadingManager supplies them;
        // otherwise these setters are skipped.
        if(RefreshLoadingManager.getInstance().getRefreshHeader(this)!=null){
            recyclerView.setRefreshHeader((IRefreshHeader) RefreshLoadingManager.getInstance().getRefreshHeader(this));
        }

        if(RefreshLoadingManager.getInstance().getLoadingMoreFooter(this)!=null){
            recyclerView.setLoadingMoreFooter((LoadingMoreFooter2) RefreshLoadingManager.getInstance().getLoadingMoreFooter(this));
        }


        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);// 布局管理器。

        recyclerView.setPullRefreshEnabled(true);
        // Load-more is disabled, matching the empty onLoadMore.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setLoadingListener(this);

        recyclerView.setSwipeDirection(1);

        adapter = new FriendListAdapter(mContext);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        adapter.setDeleteListener(this);



        setTopTitle(getString(R.string.common_friend_list));
        setUpNavigateMode();
        //添加好友
        setRightIcon(R.drawable.icon_add_tortanex,new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                jumpToTarget(HetFriendAddActivity.class);
            }
        });

    }


    @Override
    public void onSuccess(int what, Object objects, int position) {
        // Runs for every result code, so the refresh header stops even after a delete.
        recyclerView.refreshComplete();
        if (1004 == what) {
            // Unchecked cast; the presenter sends a List of FriendBean for code 1004.
            List<FriendBean> templist = (List<FriendBean>) objects;

            adapter.setListAll(templist);
            updateEmptyView();

        }

        if(what == 1006){
            // Guards against removing from an empty adapter; position is the one passed to
            // onFriendDelete.
            if(adapter.getItemCount() != 0){
                adapter.remove(adapter.getData(position));
                Toast.makeText(mContext, getString(R.string.common_friend_delete_success), Toast.LENGTH_SHORT).show();
            }
            // Deleting the last row triggers a fresh list request.
            if(adapter.getItemCount() == 0){
                mPresenter.getFriendList();
            }
            updateEmptyView();


        }

    }
    //更新简单引导页的显示
    private void updateEmptyView(){
        // With zero items the list is hidden and the placeholder shown; otherwise the reverse.
        if (adapter.getItemCount() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);

        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    public void dismissDialog() {
        // Skips a null dialog or a finishing activity; clearing the field makes the next
        // confirmation create a new dialog.
        if (dialog != null && !isFinishing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onError(int what, String meg) {
        // Errors also close the refresh header and the dialog. The empty view is updated from the
        // current adapter contents, so a failed reload leaves earlier rows visible.
        recyclerView.refreshComplete();
        dismissDialog();;
        updateEmptyView();

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Every resume fetches the list again. recyclerView is null-checked because it is assigned
        // only in initView.
        mPresenter.getFriendList();
        if (recyclerView != null) {
            recyclerView.setRefreshing(true);
        }

    }

    @Override
    public void onItemClick(View view, FriendBean item, int position) {
        // Passes the friend's id and the count of devices authorized for that friend.
        HetShareDeviceListActivity.start(this,item.getFriendId(),item.getAuthDeviceCount());
    }


    @Override
    public void onFriendDelete(final FriendBean friend, final int position) {

        showConfirmDialog4(getString(R.string.common_friend_delete_friend),getString(R.string.common_friend_delete_share_info), new BaseDialog.ClickListener() {
            @Override
            public void onCancelClick() {
                dismissDialog();
            }

            @Override
            public void onConfirmClick(String... values) {
                // The request is sent and the dialog closed at once; the row is removed only when
                // the 1006 success arrives.
                mPresenter.deleteFriend(friend.getFriendId(), position);
                dismissDialog();
            }
        });
    }




    public void showConfirmDialog4(String title,String  messgae, BaseDialog.ClickListener onClickListener) {
        // Reuses an existing dialog and only resets its text and listener.
        if (dialog == null) {
            dialog = new CommonDialog(mContext);
        }
        dialog.setDialogType(CommonDialog.DialogType.TitleWithMes);
        dialog.setTitle(title);
        dialog.setMessage(messgae);
        dialog.setMessageGravity(1);
        dialog.setClickListener(onClickListener);
        dialog.show();
    }

    public static void start(Context mContext){
        Intent intent = new Intent(mContext, HetFriendListActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing list screen forward and closes the screens
        // above it, instead of stacking a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(intent);
    }
}
