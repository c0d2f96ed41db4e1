/*
 * Main device-binding menu: it loads the device type list from BindDataSDK, filters excluded
 * products through CustomSettings, fills a MenuView, and switches between the scanning view and
 * the empty view. initUI builds the views, menu and presenter. initData then requests storage
 * permission, loads the list behind a loading indicator, and asks the presenter to start a QR
 * scan. The right-hand icon opens QrCodeScanActivity after camera permission is granted and passes
 * each result to QrCodeSDK. Bind-status events are received from onCreate until the page is
 * finishing, and status 0 can close the page.
 */
package com.dev.bind.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dev.bind.ui.R;
import com.dev.bind.ui.activity.index.DeviceBindPresenter;
import com.dev.bind.ui.activity.index.MenuContract;
import com.dev.bind.ui.activity.index.MenuView;
import com.dev.bind.ui.activity.index.listener.MenuLongClickListener;
import com.dev.bind.ui.base.BaseBindActivity;
import com.dev.bind.ui.util.CustomSettings;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.bind.bean.device.DevAllBean;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.bean.device.DevTypeIdBean;
import com.calsalio.bind.sdk.BindDataSDK;
import com.calsalio.bind.sdk.QrCodeSDK;
import com.calsalio.log.Logc;

import java.util.List;

import rx.functions.Action1;

public class MainBindActivity extends BaseBindActivity {

    private EditText searchEdit;
    private TextView noDataText;
    private View emptyView;
    private Button reloadButton;
    private View scanningView;
    private MenuContract menuView;
    private DeviceBindPresenter presenter;

    /**
     * Static, so it is shared by every instance. onBindStatusEvent reads it together with
     * CustomSettings.isEnabled().
     */
    @Deprecated
    public static boolean finishOnBindSuccess = false;

    /**
     * Both storage permissions are requested together in one RxPermissions call.
     */
    public static String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Reloads without a loading indicator and only prints errors. Used by the reload button and by
     * type clicks.
     */
    private void loadDevices() {
        BindDataSDK.getInstance().fetchDevicesRemote(
                MainBindActivity.this::onDevicesLoaded,
                Throwable::printStackTrace);
    }

    /**
     * On Android 6.0 and later, the callback gets the grant result; below that it gets null. A
     * null callback is skipped.
     */
    private void requestStoragePermissions(final Action1<Boolean> getDataRun) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RxPermissions.getInstance(this).request(storagePermissions).subscribe(permit -> {
                if (getDataRun != null) {
                    getDataRun.call(permit);
                }
            });
        } else {
            if (getDataRun != null) {
                getDataRun.call(null);
            }
        }
    }

    /**
     * Returns silently on a null result, a non-zero code, null data or an empty list, leaving the
     * menu and views as they were.
     */
    private void onDevicesLoaded(ApiResult result) {
        if (result == null) {
            return;
        }

        if (result.getCode() != 0) {
            return;
        }

        DevAllBean allBean = (DevAllBean) result.getData();
        if (allBean == null) {
            return;
        }
        // Filtering runs on the bean's own list before the next line reads it back, so a list
        // emptied by the exclusions counts as empty and returns.
        CustomSettings.removeExcludedProducts(allBean.getDeviceTypeVos());
        final List<DevTypeIdBean> typeList = allBean.getDeviceTypeVos();
        if (typeList == null || typeList.isEmpty()) {
            return;
        }
        if (menuView != null) {
            Logc.logEW("=================getDataList==>size:" + typeList.size());
            menuView.setTypes(typeList);
            // subTitle selects a menu entry by name once and is then cleared, so later reloads do
            // not select it again.
            if (subTitle != null) {
                menuView.selectByName(subTitle);
                subTitle = null;
            }
        }
        showEmptyState(false);
    }

    /**
     * The permission result is ignored, so the list loads whether or not storage access was
     * granted.
     */
    private void loadDevicesWithLoading(Boolean getPermission) {
        showLoading();
        BindDataSDK.getInstance().fetchDevicesRemote(
                MainBindActivity.this::onDevicesFetched,
                MainBindActivity.this::onFetchError);
    }

    private void onQrScanClick(final View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RxPermissions.getInstance(AppDelegate.getAppContext()).request(Manifest.permission.CAMERA)
                    .subscribe(this::onCameraPermissionResult);
        } else {
            // Below Android 6.0 the camera needs no runtime request. Passing false keeps the
            // scanner open after a result unless the listener reports success.
            QrCodeScanActivity.startScanOnce(selfActivity, result -> QrCodeSDK.getInstance().processResult(result), false);
        }
    }

    private void onReloadClick(final View view) {
        loadDevices();
    }

    private void onSearchClick(final View view) {
        startActivity(new Intent(this, SearchActivity.class));
    }

    private void onDeviceTypeClick(DevTypeIdBean typeIdBean) {
        // The clicked type is ignored; the whole list is fetched again.
        loadDevices();
    }

    private void onProductClick(final DevProductBean productBean) {
        presenter.onDeviceSelected(productBean);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_index_bind;
    }

    @Override
    protected void initData() {
        requestStoragePermissions(MainBindActivity.this::loadDevicesWithLoading);

        // presenter is created at the end of initUI, so this call depends on initUI having run
        // before initData.
        presenter.startQrScan();
    }

    @Override
    protected void initUI() {
        setTopTitle(getString(R.string.indexbindactivity_title_name));
        setRightIcon(R.mipmap.qr_code_v4_icon, this::onQrScanClick);

        searchEdit = (EditText) findViewById(R.id.search_edit);
        noDataText = (TextView) findViewById(R.id.nodata_text);
        emptyView = findViewById(R.id.nodata_view);
        reloadButton = (Button) findViewById(R.id.reload_btn);
        scanningView = findViewById(R.id.ll_bind_scanning);

        reloadButton.setOnClickListener(MainBindActivity.this::onReloadClick);
        searchEdit.setOnClickListener(MainBindActivity.this::onSearchClick);

        menuView = new MenuView();
        menuView.attach(this);
        menuView.setTypeListener(MainBindActivity.this::onDeviceTypeClick);
        menuView.setProductListener(MainBindActivity.this::onProductClick);
        // The long-click listener is read once here, so setMenuLongClickListener has to be called
        // before initUI for the menu to get it.
        if (menuView instanceof MenuView) {
            com.calsalio.module.util.Logc.debug("Set menu on long click listener");
            ((MenuView) menuView).setLongClickListener(menuLongClickListener);
        } else {
            com.calsalio.module.util.Logc.debug("Not instance of MenuView, skipped set on long click listener.");
        }

        presenter = new DeviceBindPresenter(this);
    }

    protected MenuLongClickListener menuLongClickListener;

    public void setMenuLongClickListener(MenuLongClickListener longClickListener) {
        menuLongClickListener = longClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered by event name. onPause removes it only when the page is finishing, so a
        // paused page that stays alive keeps receiving events.
        RxManage.getInstance().register("rx.event.bind.status", this::onBindStatusEvent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) {
            com.calsalio.module.util.Logc.debug("Unregistering RX_EVENT_BIND_STATUS");
            RxManage.getInstance().unregister("rx.event.bind.status");
        }
    }

    private void onCameraPermissionResult(Boolean aBoolean) {
        if (aBoolean) {
            com.calsalio.module.util.Logc.info("@@@@@@@@@@@@@相机权限:申请成功");
            QrCodeScanActivity.startScanOnce(selfActivity, result -> QrCodeSDK.getInstance().processResult(result), false);
        } else {
            com.calsalio.module.util.Logc.error("@@@@@@@@@@@@@相机权限:申请失败");
        }
    }

    /**
     * Hides the loading indicator first. A null result shows the empty view. Code 0 with data
     * fills the menu after exclusions. The empty state then follows menuView.isEmpty() whatever
     * the code was. Example: code 500 skips the menu update, shows the empty state if the menu
     * holds nothing yet, and sets the warning text.
     */
    private void onDevicesFetched(ApiResult result) {
        hideLoading();
        if (result == null) {
            showEmptyState(true);
            return;
        }
        if (result.getCode() == 0 && result.getData() !=null) {
            CustomSettings.removeExcludedProducts(((DevAllBean) result.getData()).getDeviceTypeVos());
            if (((DevAllBean) result.getData()).getDeviceTypeVos() != null && menuView != null) {
                menuView.setTypes(((DevAllBean) result.getData()).getDeviceTypeVos());
                if (subTitle != null) {
                    menuView.selectByName(subTitle);
                    subTitle = null;
                }
            }
        }
        if (menuView != null) {
            showEmptyState(menuView.isEmpty());
        }
        if (result.getCode() != 0) {
            noDataText.setText(R.string.api_warm_txt);
        }
    }

    /**
     * Only hides the loading indicator; the empty and scanning views keep their current state.
     */
    private void onFetchError(Throwable throwable) {
        if (throwable != null) {
            throwable.printStackTrace();
            Logc.logEW("###vvv======throwable>" + throwable.getMessage());
        }
        hideLoading();
    }

    private void onBindStatusEvent(Object result) {
        com.calsalio.module.util.Logc.debug("Recv RX_EVENT_BIND_STATUS, status=" + result);
        // Only an Integer equal to 0 counts; any other object or value is only logged.
        if (result instanceof Integer && ((Integer) result).intValue() == 0) {
            // status: 0 -> finish
            if (finishOnBindSuccess || CustomSettings.isEnabled()) {
                finish();
            }
        }
    }

    /**
     * Keeps exactly one of the scanning view and the empty view visible.
     */
    private void showEmptyState(boolean isEmpty) {
        if (isEmpty) {
            scanningView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            scanningView.setVisibility(View.VISIBLE);
        }
    }
}
