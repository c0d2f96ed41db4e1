/*
 * Shows the looked-up user's avatar and name and lets the owner send a share invitation for the
 * device. initView reads the DeviceShareUserBean, DeviceBean and Account extras and sets the
 * button from the user's share state. onAuthClick calls DeviceApi.invite with the account and
 * device id while a progress dialog is shown. Each outcome ends in a tip, with the server message
 * preferred over the local resource text and then run through the language translation.
 */
package com.calsalio.device.ui;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.basic.dlg.HetProgressDlg;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.base.BaseDeviceActivity;
import com.calsalio.device.language.HeTDeviceLanguageSDK;
import com.calsalio.device.logic.bean.DeviceShareUserBean;
import com.calsalio.device.logic.control.DeviceApi;

import rx.functions.Action1;

public class DeviceShareUserInfoActivity extends BaseDeviceActivity {

    private SimpleDraweeView header;
    private TextView nickname;
    private Button authorizationBtn;
    private DeviceShareUserBean deviceShareUserBean;
    private DeviceBean deviceBean;
    private String mAccount;

    @Override
    public int getLayoutId() {
        return R.layout.device_share_user_info_activity;
    }

    @Override
    public void initView() {
        super.initView();
        deviceShareUserBean = (DeviceShareUserBean) getIntent().getSerializableExtra("DeviceShareUserBean");
        deviceBean = (DeviceBean) getIntent().getSerializableExtra("DeviceBean");
        mAccount = getIntent().getStringExtra("Account");
        setTopTitle(getResources().getString(R.string.device_permission_shared_user_info));
        header = (SimpleDraweeView) findViewById(R.id.device_share_header);
        nickname = (TextView) findViewById(R.id.device_share_user);
        authorizationBtn = (Button) findViewById(R.id.button_authorization);
        // Without user data the header, name and button keep their layout defaults, and
        // onAuthClick will also do nothing.
        if (deviceShareUserBean == null) return;
        // A user without an avatar keeps the layout default.
        if (deviceShareUserBean.getAvatar() != null) {
            Uri uri = Uri.parse(deviceShareUserBean.getAvatar());
            header.setImageURI(uri);
        }
        nickname.setText(deviceShareUserBean.getUserName());
        // Share state 1 enables the invite button; 2 disables it and shows the already-shared
        // text. Any other value leaves the button as the layout defines it.
        if (deviceShareUserBean.getShare() == 1) {
            authorizationBtn.setText(getString(R.string.device_permission_share_title));
            authorizationBtn.setEnabled(true);
        } else if (deviceShareUserBean.getShare() == 2) {
            authorizationBtn.setText(getString(R.string.device_permission_alreadly_share_title));
            authorizationBtn.setEnabled(false);
        }
    }

    public void onAuthClick(View view) {
        // The invite request needs all three extras; if any is missing, the tap does nothing and
        // no dialog appears.
        if (deviceShareUserBean == null || deviceBean == null || mAccount == null) return;
        HetProgressDlg.getProgressDlg().show(this, getResources().getString(R.string.device_permission_share_ing));
        DeviceApi.getApi()
                .invite(mAccount, deviceBean.getDeviceId())
                .subscribe(new Action1<ApiResult<String>>() {
                    @Override
                    public void call(ApiResult<String> apiResult) {
                        HetProgressDlg.getProgressDlg().hide();
                        // Only code 0 counts as success, even though any completed call reaches
                        // this handler. Example: code 0 with an empty msg shows the share-success
                        // resource or its translation, and a nonzero code with msg set shows msg.
                        // The screen stays open and the button is not updated in either case.
                        if (apiResult.getCode() == 0) {
                            String device_permission_share_sucess = TextUtils.isEmpty(apiResult.getMsg()) ? getResources().getString(R.string.device_permission_share_sucess) : apiResult.getMsg();
                            String phoneAgingNumStr = HeTDeviceLanguageSDK.getInstance().transDevName(device_permission_share_sucess);
                            if (TextUtils.isEmpty(phoneAgingNumStr)) {
                                phoneAgingNumStr = device_permission_share_sucess;
                            }
                            tips(phoneAgingNumStr);
                        } else {
                            String device_permission_share_failed = TextUtils.isEmpty(apiResult.getMsg()) ? getResources().getString(R.string.device_permission_share_failed) : apiResult.getMsg();
                            String phoneAgingNumStr = HeTDeviceLanguageSDK.getInstance().transDevName(device_permission_share_failed);
                            if (TextUtils.isEmpty(phoneAgingNumStr)) {
                                phoneAgingNumStr = device_permission_share_failed;
                            }
                            tips(phoneAgingNumStr);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The progress dialog is hidden whether or not a tip is shown. A null or
                        // empty exception message produces no tip.
                        if (throwable != null) {
                            throwable.printStackTrace();
                            if (!TextUtils.isEmpty(throwable.getMessage())) {
                                String message = throwable.getMessage();
                                String phoneAgingNumStr = HeTDeviceLanguageSDK.getInstance().transDevName(message);
                                if (TextUtils.isEmpty(phoneAgingNumStr)) {
                                    phoneAgingNumStr = message;
                                }
                                tips(phoneAgingNumStr);
                            }
                        }
                        HetProgressDlg.getProgressDlg().hide();
                    }
                });
    }
}
