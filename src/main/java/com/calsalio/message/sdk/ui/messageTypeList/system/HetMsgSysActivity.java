/*
 * Shows a paged list of system messages with pull-to-refresh, load-more, click-to-open and delete,
 * and renders whatever the presenter reports back through onSuccess and onFailure. A refresh asks
 * for the first page with an empty id, and it can come from onResume, a pull-down, or a list
 * emptied by deletion. Load-more passes the last listed message's id, and both requests ask for
 * pageSize items. The flag on each callback decides how the adapter changes: the list is replaced,
 * appended to, or loses one row. Deletion comes either from a long click through a confirm dialog
 * or straight from the adapter's delete listener, and onSuccess's pos argument picks the row to
 * remove.
 */
package com.calsalio.message.sdk.ui.messageTypeList.system;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.calsalio.basic.utils.StringUtils;
import com.calsalio.message.sdk.R;
import com.calsalio.message.sdk.adapter.OperateMessageAdapter;
import com.calsalio.message.sdk.adapter.SysMessageAdapter;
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
import com.calsalio.ui.sdk.BaseDialog;
import com.calsalio.ui.sdk.CommonDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息界面
 */
public class HetMsgSysActivity extends BaseHetMessageActivity<MsgListPresenter,MsgListModel> implements MsgListContract.ListView2 ,
        XRecyclerView.LoadingListener, RecyclerItemListeners.OnItemLongClickListener<MessageBean>, RecyclerItemListeners.OnItemSwipeDeleteListener<MessageBean>,OperateMessageAdapter.DeleteListener {

    private SwipeMenuRecyclerView recyclerView;
    private SysMessageAdapter adapter;
    private LinearLayout emptyView;
    /**
     * Only one confirmation dialog is kept, and opening a new one replaces this reference.
     */
    private CommonDialog deleteDialog;
    /**
     * Page size, sent as a string with every refresh and load-more request.
     */
    private final int  pageSize=10;

    /**
     * 显示删除对话框
     */
    private void showDeleteConfirmDialog(Context context, final String messageId, final int position) {
        // Dismisses any dialog still showing before the field is overwritten, so the old one is
        // not left on screen without a reference.
        if(deleteDialog != null) {
            deleteDialog.dismiss();
        }
        deleteDialog = new CommonDialog(context);
        deleteDialog.setTitle(getString(R.string.common_msg_is_delete_msg));
        deleteDialog.setConfirmText(getString(R.string.common_msg_sure));
        deleteDialog.setCancelText(getString(R.string.common_msg_cancel));
        deleteDialog.setClickListener(new BaseDialog.ClickListener() {
            @Override
            public void onCancelClick() {
                dismissDialog();
            }

            @Override
            public void onConfirmClick(String... values) {
                // The dialog closes right after the request, and the row itself is only removed
                // later, when onSuccess handles the delete result.
                mPresenter.deleteMessage(messageId, position);
                dismissDialog();
            }
        });
        deleteDialog.show();
    }

    private void dismissDialog() {
        if(deleteDialog != null) {
            deleteDialog.dismiss();
        }
    }

    @Override
    public void onItemLongClick(View view, MessageBean data, int position) {
        // Ids are passed to the presenter as strings, so the numeric message id is converted here.
        showDeleteConfirmDialog(mContext, String.valueOf(data.getMessageId()), position);
    }

    @Override
    public void onSuccess(int flag, MessageListByPageBean messageListBean,int pos) {
        // These defaults let the switch run when the result is null: an empty list and a new page
        // bean instead of null references.
        List<MessageBean> list = new ArrayList<>();
        MessagePageBean page=new MessagePageBean();
        if( messageListBean!=null ){
         list=messageListBean.getList();
          page=messageListBean.getPage();
        }

        switch (flag){
            // A refresh result replaces everything shown and stops the pull-down indicator, and
            // load-more stays enabled only when the page reports more data.
            case 1001:
                adapter.setListAll(list);
                recyclerView.refreshComplete();
                if(page.isHasNextPage()){
                    recyclerView.setLoadingMoreEnabled(true);
                }else{
                    recyclerView.setLoadingMoreEnabled(false);
                }
                updateEmptyState();
            break;
            // A load-more result appends after the existing rows and stops the footer indicator
            // instead of the header.
            case 1003:
                adapter.addItemsToLast(list);
                recyclerView.loadMoreComplete();
                if(page.isHasNextPage()){
                    recyclerView.setLoadingMoreEnabled(true);
                }else{
                    recyclerView.setLoadingMoreEnabled(false);
                }
                updateEmptyState();
            break;
            // A delete result removes the row at pos; the count check avoids removing from an
            // empty adapter. If that empties the list, the first page is reloaded, so deleting the
            // only remaining message triggers refreshList with an empty id.
            case 1005:
                if( adapter.getItemCount()!=0 ){
                    adapter.remove(adapter.getData(pos));
                    Toast.makeText(mContext,getString(R.string.common_msg_delete_success),Toast.LENGTH_SHORT).show();
                }
                if(adapter.getItemCount()==0){
                    mPresenter.refreshList("","0",String.valueOf(pageSize));
                }
                updateEmptyState();
            break;
        }
    }


    /**
     * 更新空视图状态
     */
    private void  updateEmptyState(){
        // Both views are toggled together so exactly one of them is visible: the empty layout when
        // the adapter has no items, the list otherwise.
        if(adapter.getItemCount()==0){
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFailure(int flag, String errorMsg) {
        // A failure only stops the matching indicator and leaves the list unchanged: 1004 pairs
        // with load-more and 1002 with refresh. errorMsg is not shown, and other flags fall
        // through with no effect.
        switch (flag){
            case 1004:
                recyclerView.loadMoreComplete();
                break;
            case 1002:
                recyclerView.refreshComplete();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.het_message_activity_message_sys;
    }

    @Override
    public void onDelete(MessageBean data,int pos) {
        // Swipe deletion skips the confirmation dialog and goes straight to the presenter with the
        // row position.
        mPresenter.deleteMessage(String.valueOf(data.getMessageId()), pos);
    }

    @Override
    public void initView() {
        super.initView();
        // mContext is set here, before the adapter below and later dialogs and toasts use it.
        mContext = this;
        emptyView = (LinearLayout) findViewById(R.id.ll_nomsg);

        recyclerView = (SwipeMenuRecyclerView) findViewById(R.id.swipeMenuRecyclerView);
        // A custom header, and below a custom footer, is applied only when the shared manager
        // supplies one; otherwise none is set here.
        if(RefreshLoadingManager.getInstance().getRefreshHeader(this)!=null){
            recyclerView.setRefreshHeader((IRefreshHeader)RefreshLoadingManager.getInstance().getRefreshHeader(this));
        }

        if(RefreshLoadingManager.getInstance().getLoadingMoreFooter(this)!=null){
            recyclerView.setLoadingMoreFooter((LoadingMoreFooter2) RefreshLoadingManager.getInstance().getLoadingMoreFooter(this));
        }
        LinearLayoutManager layout = new LinearLayoutManager(this);
        layout.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layout);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingListener(this);
        recyclerView.setSwipeDirection(1);
        setTopTitle(getString(R.string.common_msg_title_sys));
        setUpNavigateMode();

        adapter = new SysMessageAdapter(mContext);
        recyclerView.setAdapter(adapter);

        // The activity itself receives item clicks, long clicks and the adapter's delete
        // callbacks.
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);
        adapter.setListener(this);
    }

    @Override
    public void onLoadMore() {
        // Sends the id of the adapter's last item as the first argument; with ten rows loaded,
        // that is the item at index nine. This needs at least one item in the adapter.
        mPresenter.loadList(String.valueOf(adapter.getData(adapter.getItemCount() - 1).getMessageId()),"0",String.valueOf(pageSize));
    }

    @Override
    public void onRefresh() {
        mPresenter.refreshList("","0",String.valueOf(pageSize));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list reloads on every resume, and the pull-down indicator shows until onSuccess or
        // onFailure stops it.
        mPresenter.refreshList("","0",String.valueOf(pageSize));
        recyclerView.setRefreshing(true);
    }

    /**
     * 条目点击，只读且带业务参数时打开网页详情
     */
    @Override
    public void onItemClick(View view, MessageBean data, int position) {
        // The message is marked read on every click, even when nothing opens.
        mPresenter.markRead(String.valueOf(data.getMessageId()));
        // The detail page opens only when readonly equals 1 and businessParam holds non-blank
        // text, which is handed to MsgWebViewActivity.
        if(data.getReadonly() == 1 && !StringUtils.isBlank(data.getBusinessParam())){
            MsgWebViewActivity.start(mContext, getString(R.string.common_msg_title_sys),data.getBusinessParam());
        }
    }

}
