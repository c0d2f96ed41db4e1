/*
 * Runs a two-stage flow on the main thread. initData starts a module scan with a scan timeout, the
 * first found device switches to binding with its own timeout, and the bind result shows a success
 * dialog or opens a failure page. SDK callbacks are posted back with runOnMainThread before any
 * state is read. The binding flag separates the two stages, and the finished flag makes the first
 * outcome win, so later callbacks or timeouts do nothing. stopAll cancels timeouts, animators and
 * module config, and runs again on destroy.
 */
package com.dev.bind.ui.activity;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dev.bind.ui.R;
import com.dev.bind.ui.activity.dialog.SuccessDialog;
import com.dev.bind.ui.activity.dialog.point.BindPointAnimator;
import com.dev.bind.ui.activity.dialog.scan.ScanIdBlinker;
import com.dev.bind.ui.activity.dialog.scan.ScanTextAnimator;
import com.dev.bind.ui.base.BaseBindActivity;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.sdk.ModuleConfigSDK;
import com.calsalio.module.bean.BindSucessBean;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.bean.WiFiBean;
import com.calsalio.module.callback.ResultCallback;
import com.calsalio.module.callback.StatusCallback;
import com.calsalio.module.util.Logc;

/**
 * Scans for the product's device with its pairing module, then hands the found device to the
 * module to join the network and bind it to the account. Success shows a short dialog and reports
 * the bound device; a scan or bind that fails or runs out of time opens the failure page.
 */
public class ScanAndBindActivity extends BaseBindActivity {
    /** Time allowed to find the device. */
    public static final long SCAN_TIMEOUT_MS = 100_000;
    /** Time allowed for the device to join the network and be bound. */
    public static final long BIND_TIMEOUT_MS = 120_000;

    /**
     * Main-looper handler, so both timeout runnables run on the same thread as the callbacks
     * posted with runOnMainThread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ModuleConfigSDK moduleSDK;
    private ModuleBean configBean;
    private ScanIdBlinker scanBlinker;
    private ScanTextAnimator textAnimator;
    private BindPointAnimator pointAnimator;
    /**
     * Set once a device is found; after that, another found callback or the scan timeout does
     * nothing.
     */
    private boolean binding;
    /**
     * Set by the first success or failure; every later outcome checks it and returns.
     */
    private boolean finished;

    private final Runnable scanTimeout = new Runnable() {
        @Override
        public void run() {
            // Ignored once binding has started, because the bind timeout then holds the time
            // limit.
            if (!binding) {
                onScanFailed("scan timeout");
            }
        }
    };

    private final Runnable bindTimeout = new Runnable() {
        @Override
        public void run() {
            // Needs no binding check: it is posted only after binding starts, and onBindFailed
            // returns once finished is set.
            onBindFailed("bind timeout");
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan_and_bind;
    }

    @Override
    protected void initUI() {
        setTopTitle(currentProduct != null && !TextUtils.isEmpty(currentProduct.getProductName())
                ? currentProduct.getProductName() : getString(R.string.dev_add_device));
        scanBlinker = new ScanIdBlinker(this);
        textAnimator = new ScanTextAnimator(this);
        pointAnimator = new BindPointAnimator(this);
    }

    @Override
    protected void initData() {
        // moduleSDK stays null on this path, which the null checks in stopAll and onDestroy cover.
        if (currentProduct == null) {
            Logc.error("ScanAndBindActivity: no product");
            finish();
            return;
        }
        configBean = buildConfigBean(currentProduct);
        moduleSDK = new ModuleConfigSDK();
        scanBlinker.start3();
        textAnimator.startLoop();
        // Posted before the scan starts, so a scan that never calls back still ends in
        // onScanFailed after 100 s.
        handler.postDelayed(scanTimeout, SCAN_TIMEOUT_MS);
        int code = moduleSDK.onModuleScan(this, configBean, new StatusCallback() {
            @Override
            public void onProgress(int retCode, String retMsg) {
                Logc.info("scan progress " + retCode + " " + retMsg);
            }

            @Override
            public void onWarning(int retCode, String retMsg) {
                Logc.error("scan warning " + retCode + " " + retMsg);
            }

            @Override
            public void onDone(Object result) {
                // Moved to the main thread, so onDeviceFound reads binding and finished on the
                // same thread as the timeouts.
                runOnMainThread(() -> onDeviceFound(result));
            }
        });
        // A nonzero return is treated as a refused scan and fails at once instead of waiting for
        // the timeout.
        if (code != 0) {
            onScanFailed("module scan refused: " + code);
        }
    }

    /** The product's module data, or one made from the product's own fields. */
    private ModuleBean buildConfigBean(DevProductBean product) {
        Object data = product.getData();
        // A ModuleBean found in the product's data is used as is, and so is changed in place by
        // the setters below; otherwise a new bean is filled from the product's fields.
        ModuleBean bean = data instanceof ModuleBean ? (ModuleBean) data : new ModuleBean();
        if (!(data instanceof ModuleBean)) {
            bean.setModuleId(product.getModuleId());
            bean.setProductId(product.getProductId());
            bean.setDevType(product.getDeviceTypeId());
            bean.setDevSubType(product.getDeviceSubtypeId());
            bean.setRadioCastName(product.getRadioCastName());
            bean.setDevMacAddr(product.getDeviceMacAddr());
            bean.setImei(product.getImei());
        }
        // what the module's page handed the instruction screen (e.g. the direct module's device id)
        if (product.getObject() != null) {
            bean.setArgs(product.getObject());
        }
        WiFiBean wiFiBean = product.getWiFiBean();
        // A Wi-Fi already on the bean wins over the product's.
        if (wiFiBean != null && bean.getRouterWiFi() == null) {
            bean.setRouterWiFi(wiFiBean);
        }
        return bean;
    }

    private void onDeviceFound(Object result) {
        // Only the first found device starts a bind; repeats, or a find after a failure, are
        // dropped.
        if (finished || binding) {
            return;
        }
        // A result that is not a ModuleBean falls back to the scan's own config bean.
        ModuleBean found = result instanceof ModuleBean ? (ModuleBean) result : configBean;
        // Gives the found bean the config's router Wi-Fi when it carries none.
        if (found.getRouterWiFi() == null) {
            found.setRouterWiFi(configBean.getRouterWiFi());
        }
        // From here on the scan timeout is removed and would be ignored anyway, because binding is
        // true.
        binding = true;
        handler.removeCallbacks(scanTimeout);
        moduleSDK.stopConfig();
        scanBlinker.stop();
        pointAnimator.start2();
        textAnimator.showBindMessage(getString(R.string.bind_device_binding));
        // Armed before onModuleBind, so it also covers a bind that never calls back.
        handler.postDelayed(bindTimeout, BIND_TIMEOUT_MS);
        int code = moduleSDK.onModuleBind(found, new ResultCallback() {
            @Override
            public void onSuccess(Object bound) {
                runOnMainThread(() -> onBound(found, bound));
            }

            @Override
            public void onError(int retCode, Throwable throwable) {
                // Without a throwable the reason is the bare code, e.g. code 5 gives "5".
                String msg = throwable == null ? String.valueOf(retCode) : throwable.getMessage();
                runOnMainThread(() -> onBindFailed(msg));
            }

            @Override
            public void onMessage(int retCode, String retMsg) {
                Logc.info("bind progress " + retCode + " " + retMsg);
            }
        });
        if (code != 0) {
            onBindFailed("module bind refused: " + code);
        }
    }

    private void onBound(ModuleBean module, Object bound) {
        if (finished) {
            return;
        }
        // Set before the dialog opens, so a late bind timeout or error cannot also open the
        // failure page while the dialog shows.
        finished = true;
        stopAll();
        final DeviceBean device = new DeviceBean();
        // The device id comes from the bind result when it is a BindSucessBean or DeviceBean,
        // otherwise from the product; if neither has one it stays unset.
        if (bound instanceof BindSucessBean) {
            device.setDeviceId(((BindSucessBean) bound).getDeviceId());
        } else if (bound instanceof DeviceBean) {
            device.setDeviceId(((DeviceBean) bound).getDeviceId());
        } else if (currentProduct.getDeviceId() != null) {
            device.setDeviceId(currentProduct.getDeviceId());
        }
        // The MAC comes from the found module bean and the rest from the product, with the product
        // name used as the device name too.
        device.setMacAddress(module.getDevMacAddr());
        device.setModuleId(currentProduct.getModuleId());
        device.setProductId(currentProduct.getProductId());
        device.setProductName(currentProduct.getProductName());
        device.setDeviceName(currentProduct.getProductName());
        SuccessDialog dialog = new SuccessDialog(this);
        // The success is reported and the page closed only when the dialog is dismissed.
        dialog.setOnDismissListener(() -> {
            bindSucess(device);
            finish();
        });
        dialog.show();
    }

    private void onScanFailed(String reason) {
        if (finished) {
            return;
        }
        // Set before stopAll and the failure page, so a second failure path returns at once.
        finished = true;
        Logc.error("scan failed: " + reason);
        stopAll();
        bindFailed(reason);
        FailedActivity.startScanFailed(this, currentProduct);
    }

    private void onBindFailed(String reason) {
        if (finished) {
            return;
        }
        finished = true;
        Logc.error("bind failed: " + reason);
        stopAll();
        bindFailed(reason);
        FailedActivity.startDevBindFailed(this, currentProduct);
    }

    private void stopAll() {
        // Can run more than once: removing callbacks that are not queued does nothing, and each
        // part is null-checked, since onDestroy calls this again after an outcome already did.
        handler.removeCallbacks(scanTimeout);
        handler.removeCallbacks(bindTimeout);
        if (scanBlinker != null) scanBlinker.stop();
        if (textAnimator != null) textAnimator.stopLoop();
        if (pointAnimator != null) pointAnimator.stop();
        if (moduleSDK != null) {
            moduleSDK.stopConfig();
        }
    }

    @Override
    protected void onDestroy() {
        stopAll();
        if (moduleSDK != null) {
            // release runs only here, after stopAll has stopped the config, and clearing the field
            // makes any later stopAll skip the SDK.
            moduleSDK.release();
            moduleSDK = null;
        }
        super.onDestroy();
    }
}
