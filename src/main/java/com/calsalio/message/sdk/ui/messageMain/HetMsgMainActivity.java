/*
 * Shows the message center: a vertical list of message-type entries fetched from MessApi, with a
 * swappable empty, no-network or error view held in a frame. loadMessageTypes runs on every resume
 * and on refreshData. It checks the network, shows a loading dialog and subscribes to the type
 * list. The result replaces the adapter contents, and updateEmptyState then picks either the list
 * or the empty view. Tapping an entry opens the screen for that message type, but only while the
 * network is available. The load path uses the adapter, list and null-data view created in
 * initView, so initView must have run first.
 */
package com.calsalio.message.sdk.ui.messageMain;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.log.Logc;
import com.calsalio.message.sdk.R;
import com.calsalio.message.sdk.adapter.MainMessageAdapter;
import com.calsalio.message.sdk.api.MessApi;
import com.calsalio.message.sdk.bean.MessageTypeBean;
import com.calsalio.message.sdk.ui.base.BaseHetMessageActivity;
import com.calsalio.message.sdk.ui.messageTypeList.device.HetMsgDeviceActivity;
import com.calsalio.message.sdk.ui.messageTypeList.friends.HetMsgFriendActivity;
import com.calsalio.message.sdk.ui.messageTypeList.invitation.HetMsgInvitationActivity;
import com.calsalio.message.sdk.ui.messageTypeList.operation.HetOperateMsgActivity;
import com.calsalio.message.sdk.ui.messageTypeList.system.HetMsgSysActivity;
import com.calsalio.recyclerview.recycler.RecyclerItemListeners;
import com.calsalio.ui.sdk.CommonToast;
import com.calsalio.ui.sdk.nulldataview.CommonNullDataView;
import com.calsalio.ui.sdk.nulldataview.NullDataView;
import com.calsalio.ui.sdk.nulldataview.NullDataViewListener;
import com.calsalio.ui.sdk.nulldataview.NullDataViewManager;

import java.util.List;

import rx.functions.Action0;
import rx.functions.Action1;

public class HetMsgMainActivity extends BaseHetMessageActivity implements NullDataViewListener {

    private RecyclerView messageList;
    private MainMessageAdapter messageAdapter;
    private Context context;
    private FrameLayout emptyContainer;
    private NullDataView nullDataView;

    /**
     * Reads the adapter count after setListAll has replaced the data. Zero hides the list and
     * shows the "no message" text in the null-data view; otherwise the list is shown and the frame
     * is hidden, leaving the null-data view's last state untouched.
     */
    private void updateEmptyState() {
        if (messageAdapter.getItemCount() == 0) {
            messageList.setVisibility(View.GONE);
            emptyContainer.setVisibility(View.VISIBLE);
            nullDataView.showEmpty(getString(R.string.common_msg_no_msg));
        } else {
            messageList.setVisibility(View.VISIBLE);
            emptyContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the screen with no extras, using whatever context the caller passes.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, HetMsgMainActivity.class);
        context.startActivity(starter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.het_message_activity_message_main;
    }


    @Override
    public void initView() {
        super.initView();
        context = this;

        emptyContainer = findViewById(R.id.fl_empty_container);
        // The manager may supply a custom null-data view, but it is used only if it is also a
        // View, because it has to be added to the frame. Otherwise a CommonNullDataView is built
        // with this activity as its listener, so its callbacks reach refreshData.
        nullDataView = NullDataViewManager.getInstance().getNullDataView(context, this);
        if(nullDataView != null && nullDataView instanceof View){
            emptyContainer.addView((View) nullDataView);
        } else {
            CommonNullDataView v = new CommonNullDataView(context);
            v.setNullDataViewListener(this);
            nullDataView = v;
            emptyContainer.addView(v);
        }

        messageList = findViewById(R.id.rv_message_main);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        messageList.setLayoutManager(layoutManager);

        setTopTitle(getString(R.string.common_msg_title_msg_center));

        setUpNavigateMode();

        messageAdapter = new MainMessageAdapter(context);
        messageList.setAdapter(messageAdapter);

        // Items arrive as Object and are cast to MessageTypeBean, so the adapter must hold only
        // that type.
        messageAdapter.setOnItemClickListener(new RecyclerItemListeners.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object item, int pos) {

                // Offline taps show a toast and open nothing, so no type screen is entered without
                // a connection.
                if(!NetworkUtil.isNetworkAvailable(context)){
                    CommonToast.showResText(context, R.string.common_msg_no_network_toast);
                    return;
                }

                MessageTypeBean bean = (MessageTypeBean) item;
                // Only types 0, 1, 2, 3 and 5 navigate. Type 4 and any other value fall through
                // and the tap does nothing.
                switch (bean.getMessageType()) {
                    case 0: //系统消息
                        jumpToTarget(HetMsgSysActivity.class);
                        break;
                    case 1: //好友消息
                        jumpToTarget(HetMsgFriendActivity.class);
                        break;
                    case 2: //设备消息
                        jumpToTarget(HetMsgDeviceActivity.class);
                        break;
                    case 3://邀请动态
                        jumpToTarget(HetMsgInvitationActivity.class);
                        break;
                    case 5://运营消息
                        jumpToTarget(HetOperateMsgActivity.class);
                        break;
                }
            }
        });
    }


    /**
     * 设置刷新数据
     */
    @Override
    public void onResume() {
        // Fetching here rather than once in initView reloads the list each time the screen returns
        // to the foreground, for example after leaving a type screen.
        super.onResume();
        loadMessageTypes();
    }

    private void loadMessageTypes() {

        // When offline, no request is made and no loading dialog is shown; the list is hidden and
        // the no-network text appears instead.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            messageList.setVisibility(View.GONE);
            emptyContainer.setVisibility(View.VISIBLE);
            nullDataView.showNoNetwork(getString(R.string.common_msg_no_network));
            return;
        }

        // Hides any earlier empty or error state before the request. Afterwards either
        // updateEmptyState or the error callback decides what is visible.
        emptyContainer.setVisibility(View.GONE);

        showLoadingDialog("");

        // Subscribes with onNext, onError and onCompleted actions. The loading dialog is hidden in
        // the error and completion actions, not in onNext.
        MessApi.getInstance().getMessageTypeList().subscribe(new Action1<ApiResult<List<MessageTypeBean>>>() {
            @Override
            public void call(ApiResult<List<MessageTypeBean>> listApiResult) {
                if (null == listApiResult) return;
                // A non-zero code or null data is only logged. The data is still passed to
                // setListAll, so the list is replaced with whatever came back.
                if (listApiResult.getCode() == 0 && listApiResult.getData() != null) {
                } else {
                    Logc.log(listApiResult.toString());
                }
                messageAdapter.setListAll(listApiResult.getData());
                updateEmptyState();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (throwable != null) {
                    throwable.printStackTrace();
                }
                // On failure the list is hidden and the error text is shown in the null-data view,
                // whatever the list held before.
                hideLoadingDialog();
                messageList.setVisibility(View.GONE);
                emptyContainer.setVisibility(View.VISIBLE);
                nullDataView.onError(getString(R.string.common_msg_get_data_failure));
            }
        },new Action0() {
            @Override
            public void call() {

                hideLoadingDialog();
            }
        });
    }

    /**
     * Reached through NullDataViewListener and reruns the same network check and request as
     * onResume.
     */
    @Override
    public void refreshData() {
        loadMessageTypes();
    }
}
