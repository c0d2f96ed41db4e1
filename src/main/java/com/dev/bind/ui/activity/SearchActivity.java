/*
 * Shows a device search screen where picking a product passes it to DeviceBindPresenter, and a
 * top-right icon opens the QR scanner. On Android 6.0 (M) and later the scanner opens only after
 * RxPermissions reports that the camera permission was granted. In onCreate the screen subscribes
 * to the "rx.event.bind.status" bus event, and an Integer status of 0 closes it when
 * CustomSettings.isEnabled() is true. The subscription is removed in onPause only when the
 * activity is finishing, so it stays active through ordinary pauses.
 */
package com.dev.bind.ui.activity;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.dev.bind.ui.R;
import com.dev.bind.ui.activity.index.DeviceBindPresenter;
import com.dev.bind.ui.activity.qr.OnQrScanListener;
import com.dev.bind.ui.base.BaseBindActivity;
import com.dev.bind.ui.util.CustomSettings;
import com.dev.bind.ui.view.search.SearchView;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.sdk.QrCodeSDK;
import com.calsalio.module.util.Logc;

/**
 * @desc 搜索界面
 */
public class SearchActivity extends BaseBindActivity {

    /**
     * Assigned in initUI, and its item click listener is the only path that reaches bindDevice.
     */
    private SearchView searchView;
    /**
     * Created at the end of initUI; bindDevice dereferences it, so item clicks depend on initUI
     * having run first.
     */
    private DeviceBindPresenter presenter;

    @Override
    protected void initUI() {
        setTopTitle("添加设备");
        setRightIcon(R.mipmap.qr_code_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 跳转到扫描二维码页面
                startQrScan(v);
            }
        });

        searchView =  findViewById(R.id.search_view);
        searchView.setOnSearchItemClick(new SearchView.ItemClickListener() {
            @Override
            public void onItemClick(DevProductBean devProductBean) {
                // 绑定设备
                bindDevice(devProductBean);
            }
        });

        // 初始化presenter
        presenter = new DeviceBindPresenter(this);
    }

    private void startQrScan(final View v) {
        // From API 23 the camera is a runtime permission, so the scan starts from
        // onCameraPermissionResult after a grant; older versions hold it from install and open the
        // scanner directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RxPermissions.getInstance(AppDelegate.getAppContext()).request(Manifest.permission.CAMERA)
                    .subscribe(aBoolean -> onCameraPermissionResult(aBoolean));
        } else {
            QrCodeScanActivity.startScan(selfActivity, new OnQrScanListener() {
                @Override
                public boolean onQrResult(String result) {
                    // Parsing of the scanned text is left to QrCodeSDK, and its boolean is
                    // returned to the scanner unchanged.
                    return QrCodeSDK.getInstance().processResult(result);
                }
            });
        }
    }

    private void bindDevice(DevProductBean devProductBean) {
        presenter.onDeviceSelected(devProductBean);
    }

    @Override
    protected void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 注册RxBus订阅绑定状态事件
        RxManage.getInstance().register("rx.event.bind.status", obj -> {
            onBindStatusEvent(obj);
        });
    }

    private void onCameraPermissionResult(Boolean aBoolean) {
        if (aBoolean) {
            Logc.info("@@@@@@@@@@@@@相机权限:申请成功");
            QrCodeScanActivity.startScan(selfActivity, new OnQrScanListener() {

                @Override
                public boolean onQrResult(String result) {
                    return QrCodeSDK.getInstance().processResult(result);
                }
            });
        } else {
            Logc.error("@@@@@@@@@@@@@相机权限:申请失败");
        }
    }

    /**
     * 绑定状态变化
     */
    private void onBindStatusEvent(Object obj) {
        Logc.debug("Recv RX_EVENT_BIND_STATUS, status=" + obj);
        // Payloads that are not Integer are ignored. For example, status 0 with CustomSettings
        // enabled finishes the screen, while status 0 with it disabled, or status 1, leaves it
        // open.
        if (obj instanceof Integer) {
            int status = (Integer)obj;
            if (status == 0 && CustomSettings.isEnabled()) {
                finish();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // 当前Activity即将关闭时，取消订阅
        if (isFinishing()) {
            Logc.debug("Unregistering RX_EVENT_BIND_STATUS");
            RxManage.getInstance().unregister("rx.event.bind.status");
        }
    }
}
