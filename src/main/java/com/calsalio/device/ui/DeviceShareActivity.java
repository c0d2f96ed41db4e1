/*
 * Takes an email or mobile account to share a device with, checks it locally, and looks the user
 * up through DeviceApi.getUserByAccount using the id from the DeviceBean extra. On success it
 * passes the device, the returned user data and the typed account to DeviceShareUserInfoActivity.
 * On failure it hides the loading dialog, and only one error code shows the server's message.
 */
package com.calsalio.device.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.dlg.HetProgressDlg;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.Validator;
import com.calsalio.device.base.BaseDeviceActivity;
import com.calsalio.device.logic.bean.DeviceShareUserBean;
import com.calsalio.device.logic.control.DeviceApi;

import rx.functions.Action1;

public class DeviceShareActivity extends BaseDeviceActivity {

    private DeviceBean deviceBean;
    private EditText device_share_edittext;

    @Override
    public int getLayoutId() {
        return R.layout.device_share_activity;
    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle(getResources().getString(R.string.device_permission_share_title));
        // May be null, in which case onInvisitClick returns before sending any request.
        deviceBean = (DeviceBean) getIntent().getSerializableExtra("DeviceBean");
        device_share_edittext = (EditText)findViewById(R.id.device_share_edittext);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        hideLoadingDialog();
    }

    /**
     * Checks run in order: empty input, then format (either an email or a mobile number passes),
     * then the device id. Each failure returns before the loading dialog appears.
     */
    public void onInvisitClick(View view) {
        final String account = device_share_edittext.getText().toString();
        if (TextUtils.isEmpty(account)) {
            tips(getResources().getString(R.string.device_permission_shared_validate_account1));
            return;
        }

        if (!Validator.isEmail(account) && !Validator.isMobile(account)) {
            tips(getResources().getString(R.string.device_permission_shared_validate_account2));
            return;
        }

        if (deviceBean == null || TextUtils.isEmpty(deviceBean.getDeviceId())) return;
        showLoadingDialog(getResources().getString(R.string.device_permission_invisit_ing));
        DeviceApi.getApi()
                .getUserByAccount(account, deviceBean.getDeviceId())
                .subscribe(new Action1<ApiResult<DeviceShareUserBean>>() {
                    @Override
                    public void call(ApiResult<DeviceShareUserBean> deviceShareUserBeanApiResult) {
                        // Both the shared progress dialog and the activity's loading dialog are
                        // hidden on this path.
                        HetProgressDlg.getProgressDlg().hide();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("DeviceBean", deviceBean);
                        // getData() is passed on without a null check; the next screen skips its
                        // setup when the user bean is null.
                        bundle.putSerializable("DeviceShareUserBean", deviceShareUserBeanApiResult.getData());
                        bundle.putString("Account", account);
                        jumpToTarget(DeviceShareUserInfoActivity.class, bundle);
                        hideLoadingDialog();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        hideLoadingDialog();
                        if (throwable != null) {
                            throwable.printStackTrace();
                            String errorMsg = throwable.getMessage();
                            if (!TextUtils.isEmpty(errorMsg)) {
                            }
                            // Only an ApiException with code 100021001 shows its message. Every
                            // other error is printed and otherwise shows nothing to the user.
                            if(throwable instanceof ApiException){
                            	ApiException apiException = (ApiException) throwable;
								if(apiException.getCode() == 100021001) {
									tips(apiException.getMessage());
									return;
								}
							}


                        }
                    }
                });
    }

}
