/*
 * Switches one screen between a QR scanner and a manual MAC/IMEI input view, both built in initUI
 * for currentProduct. The title-bar back button and the back key both go through handleExit. If
 * the scanner is hidden, handleExit brings it back; otherwise it leaves the page, and the back key
 * needs a second press within 1500 ms. Scanning starts once camera permission is granted, or at
 * once below Android 6.0, pauses in onPause and onDestroy, and restarts in onResume.
 */
package com.dev.bind.ui.activity;

import android.Manifest;
import android.os.Build;
import android.view.View;

import com.dev.bind.ui.R;
import com.dev.bind.ui.activity.scan.MacImeiInputHelper;
import com.dev.bind.ui.activity.scan.QrScanHelper;
import com.dev.bind.ui.base.BaseBindActivity;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.utils.permissions.RxPermissions;

/**
 * MAC输入页面
 */
public class MacAndImeiActivity extends BaseBindActivity {

    /**
     * Both helpers stay null until initUI runs, and every handler and lifecycle method below
     * dereferences scanController.
     */
    private MacImeiInputHelper macScanHelper;
    private QrScanHelper scanController;
    /**
     * Time of the back press that last showed the exit tip. At 0 the first press always shows the
     * tip, because the current time minus 0 is far above 1500.
     */
    private long lastBackPressTime = 0;

    /**
     * 切换到手动输入界面
     */
    private void onScanTitleClick(View view) {
        // Set the manual-input title, hide the scanner, then show the input view; handleExit uses
        // isQrHidden to tell which view is current.
        setTopTitle(getResources().getString(R.string.dev_bind_ap_scan_title));
        scanController.hideQr();
        macScanHelper.showView();
    }

    /**
     * 摄像头权限回调
     */
    private void onCameraPermissionResult(Boolean aBoolean) {
        // A denied permission leaves the scanner idle, though onResume still calls
        // startScanIfAvailable.
        if (aBoolean) {
            scanController.startScanIfAvailable();
        }
    }

    /**
     * 返回按钮点击事件
     */
    private void onLeftClick(View view) {
        // 点击返回按钮不需要二次确认
        handleExit(false);
    }

    /**
     * 统一处理退出逻辑
     * 二维码隐藏时切回扫码，否则退出页面；按返回键时需再按一次才退出
     */
    private void handleExit(boolean isBackPressed) {
        // The manual input view is showing, so back restores the scanner and its title instead of
        // leaving the page.
        if (scanController.isQrHidden()) {
            setTopTitle(getResources().getString(R.string.dev_qrcode_scan_name));
            macScanHelper.hideView();
            scanController.showQr();
        } else {
            if (isBackPressed) {
                long current = System.currentTimeMillis();
                // Example: presses at 10000 ms and 11000 ms. The first shows the tip and stores
                // 10000; the second differs by 1000, which is not above 1500, so the page closes.
                // A press at 12000 after 10000 shows the tip again.
                if (current - lastBackPressTime > 1500) {
                    tips("再按一次退出扫码");
                    lastBackPressTime = current;
                    return;
                }
            }
            // 退出页面
            closeActivity();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mac_and_imei;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initUI() {
        setTopTitle(getResources().getString(R.string.dev_qrcode_scan_name));

        macScanHelper = new MacImeiInputHelper(this, currentProduct);
        scanController = new QrScanHelper(this, currentProduct);
        scanController.setInputClickListener(this::onScanTitleClick);

        //相机权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On Android 6.0 and later, the camera is requested at runtime and scanning starts
            // only from the callback.
            RxPermissions.getInstance(AppDelegate.getAppContext()).request(Manifest.permission.CAMERA).subscribe(this::onCameraPermissionResult);
        } else { //Android6.0以下直接获取权限开启扫描
            scanController.startScanIfAvailable();
        }

        setLeftClick(this::onLeftClick);
    }

    @Override
    public void onBackPressed() {
        handleExit(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //释放扫码控件视图
        scanController.pauseScan();
    }

    @Override
    protected void onPause() {
        // Pairs with startScanIfAvailable in onResume, so the camera is not held while the page is
        // in the background.
        super.onPause();
        //释放扫码控件视图
        scanController.pauseScan();
    }

    @Override
    public void onResume() {
        super.onResume();
        //开启扫码
        scanController.startScanIfAvailable();
    }
}
