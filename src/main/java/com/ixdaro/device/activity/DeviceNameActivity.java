/*
 * Lets the user rename a device: initView prefills the text field from the "DeviceDetailBean"
 * extra and wires the save button, which checks the input and calls update. update sends the new
 * name and, only after that succeeds, requests a device info refresh. When the refresh succeeds,
 * it posts "update_device_info" with the name so the detail screen updates, shows a toast and
 * closes. An operation log entry is sent alongside, whatever the update's outcome.
 */
package com.ixdaro.device.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ixdaro.device.R;
import com.ixdaro.device.util.OperateLogUtil;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.device.base.BaseDeviceActivity;
import com.calsalio.device.logic.detail.DeviceDetailModel;
import com.calsalio.device.logic.detail.DeviceDetailPresent;
import com.calsalio.http.api.BaseApi;
import com.calsalio.http.params.ReqParamsMerge;
import com.tortanex.core.callback.RequestCallback;

import rx.functions.Action1;
import rx.functions.Func1;

public class DeviceNameActivity extends BaseDeviceActivity<DeviceDetailPresent, DeviceDetailModel>
        implements View.OnClickListener {

    private EditText nameEdit;
    private DeviceBean deviceBean;
    private DeviceBean deviceDetailBean;

    /**
     * The two requests are chained with flatMap, so the refresh starts only after the update
     * emits. A failure in either request reaches the error action, which shows the message and
     * keeps the screen open.
     */
    private void update(String deviceId, final String deviceName, String roomId) {
        // The update request asks for an access token, app id and timestamp and uses HTTPS.
        BaseApi.getInstance().tagMapClassPlain6("/v1/device/update", new ReqParamsMerge()
                .addParam("deviceId", deviceId)
                .addParam("deviceName", deviceName)
                .setRequestPath("/v1/device/update")
                .setUseHttps(true)
                .resolveMethod(true)
                .setNeedAccessToken(true)
                .setNeedAppId(true)
                .setNeedTimestamp(true)
                .buildParams(), String.class).flatMap(new Func1() {
            @Override
            public Object call(Object o) {
                // The refresh ignores the update's reply and sends only the app id and a fixed
                // version string.
                return BaseApi.getInstance().tagMapClassPlain("/v4/app/agriculture/device/refreshDeviceInfo", new ReqParamsMerge()
                        .addParam("appId", AppConstant.APPID)
                        .addParam("version", "2.1.0")
                        .setRequestPath("/v4/app/agriculture/device/refreshDeviceInfo")
                        .setUseHttps(true)
                        .resolveMethod(false)
                        .setNeedAccessToken(true)
                        .setNeedTimestamp(true)
                        .buildParams(), String.class);
            }
        }).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                // The posted name is the one that was sent, not a value read back from the server.
                RxBus.getInstance().post("update_device_info", deviceName);
                tips(getString(R.string.device_name_update_sucess));
                closeActivity();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
                tips(throwable.getMessage());
            }
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.device_name_setting_activity;
    }

    @Override
    public void initView() {
        super.initView();

        // getExtras() must not be null, so this screen needs a launching bundle;
        // DeviceDetailActivity puts the same bean under both keys.
        deviceBean = (DeviceBean) getIntent().getExtras().getSerializable("DeviceBean");
        deviceDetailBean = (DeviceBean) getIntent().getExtras().getSerializable("DeviceDetailBean");

        setTopTitle(getResources().getString(R.string.default_nick));
        nameEdit = (EditText) findViewById(R.id.device_detail_setting_name);

        if (deviceDetailBean != null && !TextUtils.isEmpty(deviceDetailBean.getDeviceName())) {
            nameEdit.setText(deviceDetailBean.getDeviceName());
        }
        setRightText(getResources().getString(R.string.common_save), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is rejected; a name made only of spaces passes this check.
                if (TextUtils.isEmpty(nameEdit.getText().toString())) {
                    tips(getResources().getString(R.string.device_detail_name_please));
                } else {
                    // Both beans must be present; otherwise a failure toast is shown and nothing
                    // is sent.
                    if (deviceBean != null && deviceDetailBean != null) {
                        update(deviceBean.getDeviceId(), nameEdit.getText().toString(), String.valueOf(deviceDetailBean.getRoomId()));
                        // The log is sent as soon as update starts, without waiting for it, and
                        // its callbacks ignore the outcome. The entry joins the old name, the MAC
                        // address and the new name.
                        OperateLogUtil.addLog("设备", "修改", "修改设备名称：" + deviceBean.getDeviceName() + deviceBean.getMacAddress() + nameEdit.getText().toString(),
                                new RequestCallback<String>() {
                                    @Override
                                    public void onStart() {
                                    }

                                    @Override
                                    public void onSuccess(String data) {
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                    }
                                });
                    } else {
                        ToastUtil.showShortToast(DeviceNameActivity.this, "操作失败");
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
    }
}
