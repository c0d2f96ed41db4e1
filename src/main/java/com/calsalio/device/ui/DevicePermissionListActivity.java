/*
 * Shows who a device is shared with and lets the owner revoke a share. initView reads the device
 * from the intent, builds a swipe-enabled list and loads the authorised users from DeviceApi; the
 * title-bar icon opens DeviceShareActivity with the same device. A row's swipe delete button asks
 * for confirmation, then delAuthUser asks the server to remove that user. On success the row is
 * removed from the adapter, while a server error is shown as a possibly translated message.
 */
package com.calsalio.device.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.adpter.DevicePermissionAdapter;
import com.calsalio.device.base.BaseDeviceActivity;
import com.calsalio.device.language.HeTDeviceLanguageSDK;
import com.calsalio.device.logic.bean.DeviceAuthUserBean;
import com.calsalio.device.logic.control.DeviceApi;
import com.calsalio.recyclerview.swipemenu.SwipeMenuRecyclerView;
import com.calsalio.ui.sdk.BaseDialog;
import com.calsalio.ui.sdk.CommonDialog;

import java.util.List;

import rx.functions.Action1;

/**
 * @desc 设备共享人列表
 */
public class DevicePermissionListActivity extends BaseDeviceActivity  implements DevicePermissionAdapter.ISwipeMenuClickListener  {
    private SwipeMenuRecyclerView mRecyclerView;

    private DevicePermissionAdapter adpter;
    private DeviceBean deviceBean;

    @Override
    public int getLayoutId() {
        return R.layout.device_permission_list_activity;
    }

    @Override
    public void initView() {
        super.initView();

        // The device comes straight from the intent extra; if it is missing, the list simply stays
        // empty, since getDeviceAuthUsers returns early.
        deviceBean = (DeviceBean) getIntent().getSerializableExtra("DeviceBean");

        setTopTitle(getResources().getString(R.string.device_permission_title));

        setRightIcon(R.drawable.device_permission_right_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("DeviceBean", deviceBean);
                jumpToTarget(DeviceShareActivity.class, bundle);
            }
        });
        //初始化侧滑
        initSwip();
        //渲染数据
        getDeviceAuthUsers();
    }

    private void initSwip() {
        mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.permission_recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        //下拉，加载
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setSwipeDirection(1);

        adpter = new DevicePermissionAdapter(this);
        // The activity itself receives the adapter's swipe-menu delete clicks, through
        // onDeleteBtnCilck.
        adpter.setISwipeMenuClickListener(this);
        mRecyclerView.setAdapter(adpter);
    }

    private void getDeviceAuthUsers() {

        // Without a device id there is nothing to ask for, so no request is made.
        if (deviceBean == null || TextUtils.isEmpty(deviceBean.getDeviceId())) {
            return;
        }
        DeviceApi.getApi().getDeviceAuthUser(deviceBean.getDeviceId()).subscribe(new Action1<ApiResult<List<DeviceAuthUserBean>>>() {
            @Override
            public void call(ApiResult<List<DeviceAuthUserBean>> deviceAuthUserResult) {
                // Only a result with code 0 replaces the adapter contents; any other code, or a
                // network error, leaves the list as it was, and the error is only printed.
                if (deviceAuthUserResult != null && deviceAuthUserResult.getCode() == 0) {
                    adpter.setListAll(deviceAuthUserResult.getData());
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }


    @Override
    public void onDeleteBtnCilck(final DeviceAuthUserBean messageBean, final int position) {
        showTitleMsgTwoButtonAlertDialog(getResources().getString(R.string.device_permission_delete_content),
                getResources().getString(R.string.device_permission_delete_yes),
                getResources().getString(R.string.device_permission_delete_no), new BaseDialog.ClickListener() {
                    @Override
                    public void onConfirmClick(String... messages) {
                        // Only the position is handed on; delAuthUser looks the row up again from
                        // the adapter.
                        delAuthUser(position);
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });

    }

    /**
     * The row at pos is read once when the delete starts, and that same row is removed after the
     * request returns.
     */
    private void delAuthUser(final int pos) {

        // A null bean at this position means no request is sent.
        final DeviceAuthUserBean userBean = adpter.getData(pos);
        if (userBean != null) {
            DeviceApi.getApi().del(userBean.getUserId(), deviceBean.getDeviceId()).subscribe(new Action1<ApiResult>() {
                @Override
                public void call(ApiResult apiResult) {
                    if (apiResult.getCode() == 0) {
                        // The bean captured before the request is removed as an object rather than
                        // by index, so the row that was confirmed is the one taken out; the count
                        // check skips removal when the list is already empty.
                        if (adpter.getItemCount() != 0) {
                            adpter.remove(userBean);
                        }
                    } else {
                        String msg = apiResult.getMsg();
                        // The server message is run through the language SDK; a non-empty
                        // translation replaces it, otherwise the raw message is shown.
                        String transMsg = HeTDeviceLanguageSDK.getInstance().transDevName(msg);
                        if (!TextUtils.isEmpty(transMsg)){
                            msg = transMsg;

                        }
                        tips(msg);
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    throwable.printStackTrace();
                }
            });
        }


    }

    /**
     * str is the dialog title, str1 the confirm text and str2 the cancel text; both button clicks
     * are delivered to listener.
     */
    private void showTitleMsgTwoButtonAlertDialog(String str, String str1, String str2, BaseDialog.ClickListener listener) {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setDialogType(CommonDialog.DialogType.OnlyTitle);
        dialog.setTitle(str);
        dialog.setConfirmText(str1);
        //点击空白区域不让关闭dialog
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelText(str2);
        dialog.setClickListener(listener);
        dialog.show();
    }
}
