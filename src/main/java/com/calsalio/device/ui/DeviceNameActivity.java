/*
 * Lets the user rename one device. The current name from the detail bean is shown in an edit
 * field. The save button in the title bar sends the new name, together with the device's existing
 * room id, through DetailApi, and the screen closes once the server answers.
 */
package com.calsalio.device.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.base.BaseDeviceActivity;
import com.calsalio.device.logic.detail.DetailApi;
import com.calsalio.device.logic.detail.DeviceDetailModel;
import com.calsalio.device.logic.detail.DeviceDetailPresent;

import rx.functions.Action1;

/**
 * <p>
 * 设备名称
 */
public class DeviceNameActivity extends BaseDeviceActivity<DeviceDetailPresent, DeviceDetailModel> implements View.OnClickListener {

    private DeviceBean deviceBean;
    private DeviceBean deviceDetailBean;

    private EditText device_detail_setting_name;

    @Override
    public int getLayoutId() {
        return R.layout.device_name_setting_activity;
    }

    @Override
    public void initView() {
        super.initView();

        // Both beans come from the launching intent's extras, so the intent must carry an extras
        // bundle. Either bean may still be absent, which the later null checks allow for.
        deviceBean = (DeviceBean) getIntent().getExtras().getSerializable("DeviceBean");
        deviceDetailBean = (DeviceBean) getIntent().getExtras().getSerializable("DeviceDetailBean");

        setTopTitle(getResources().getString(R.string.default_nick));

        device_detail_setting_name = (EditText) findViewById(R.id.device_detail_setting_name);
        if (deviceDetailBean != null && !TextUtils.isEmpty(deviceDetailBean.getDeviceName())) {
            device_detail_setting_name.setText(deviceDetailBean.getDeviceName());
        }

        setRightText(getResources().getString(R.string.common_save), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank field stops here with a prompt; when deviceDetailBean is null, the save
                // does nothing at all.
                if (TextUtils.isEmpty(device_detail_setting_name.getText().toString())) {
                    tips(getResources().getString(R.string.device_detail_name_please));
                    return;
                }

                if (deviceDetailBean != null) {
                    // The room id is passed back unchanged, so only the name changes; for example,
                    // a device in room 7 renamed to "Lamp" is sent as (id, "Lamp", "7").
                    update(deviceBean.getDeviceId(), device_detail_setting_name.getText().toString(), String.valueOf(deviceDetailBean.getRoomId()));
                }


            }
        });
                    }

    @Override
    public void onClick(View v) {

    }


    private void update(String deviceId, String deviceName, String roomId) {

        // On success the user sees a confirmation and the activity closes; on failure the
        // exception message is shown and the screen stays open for another try.
        DetailApi.getApi().update(deviceId, deviceName, roomId).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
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
}
