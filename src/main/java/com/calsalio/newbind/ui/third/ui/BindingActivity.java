/*
 * Runs the binding of the inherited currentDevice and swaps the content area between progress,
 * step, failure and success panels. initView reads router info from the extras, builds the panels,
 * registers bind, scan and step listeners with the bind API, then starts binding. An auto-bind
 * device is bound at once; otherwise the bind mode chooses a scan or a QR-code bind. Each scan
 * batch is used in one of three ways: to check for the QR-code device, to record matching devices
 * and ask whether each is already bound, or to bind the first device found. The bindRequested flag
 * lets bindDevice send at most one bind and stops scan handling after it.
 */
package com.calsalio.newbind.ui.third.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.logic.HeTBindApi;
import com.calsalio.bind.logic.api.bind.ModuleManager;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.constant.BindMode;
import com.calsalio.bind.logic.sdk.callback.OnBindListener;
import com.calsalio.bind.logic.sdk.callback.OnScanListener;
import com.calsalio.bind.logic.sdk.callback.OnStepListener;
import com.calsalio.newbind.ui.HetNewBindSdkManager;
import com.calsalio.newbind.ui.R;
import com.calsalio.newbind.ui.bindviews.FailView;
import com.calsalio.newbind.ui.bindviews.ProgressView;
import com.calsalio.newbind.ui.bindviews.StepView;
import com.calsalio.newbind.ui.bindviews.SuccessView;
import com.calsalio.newbind.ui.base.NewBindBaseActivity;
import com.calsalio.newbind.ui.callback.IndexedCallback;
import com.calsalio.newbind.ui.third.bean.Info;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.functions.Action1;

/**
 * Failure-panel buttons arrive through BindingCallback; values through IndexedCallback only switch
 * to the step panel.
 */
public class BindingActivity extends NewBindBaseActivity implements FailView.BindingCallback, IndexedCallback<Info> {

    private ProgressView progressView;
    private FailView failView;
    private StepView stepView;
    private SuccessView successView;
    private LinearLayout contentLayout;
    /**
     * Set while the success panel is up. It stops the step panel from replacing that panel and
     * stops the success panel, with its delayed close, from being shown twice.
     */
    private boolean successShown = false;
    /**
     * Router info from the extras; it stays null when the key is absent and is passed to startScan
     * as it is.
     */
    private SSidInfoBean ssidInfo = null;
    /**
     * Set by the first non-empty bindDevice call; afterwards scan batches are ignored and further
     * bindDevice calls return at once.
     */
    private boolean bindRequested = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_binding;
    }

    @Override
    public void onRetryClick() {
        closeActivity();
    }

    @Override
    public void initView() {
        super.initView();
        setTopTitle(getResources().getString(R.string.binding_ing));

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            ssidInfo = (SSidInfoBean) extras.getSerializable("SSidInfoBean");
        }
        contentLayout = (LinearLayout) findViewById(R.id.contant);
        progressView = new ProgressView(this,this);
        stepView = new StepView(this);
        failView = new FailView(this,this);
        successView = new SuccessView(this);
        // Listeners are registered before binding starts so that results from startScan, qrbind or
        // bind have a receiver.
        registerListeners();
        startBinding();
    }

    @Override
    public void onHelpClick() {
        onReadMe();
    }

    /**
     * Devices accepted from scan batches, keyed by MAC exactly as reported with no case folding;
     * the isBind callback looks up the returned string here, so it must match that form.
     */
    private HashMap<String, DeviceProductBean> devicesByMac = new HashMap<>();
    private List<DeviceProductBean> scanList = new ArrayList<>();

    /**
     * 配网监听器
     */
    private OnScanListener scanListener = new OnScanListener() {
        @Override
        public void onScanFailed(String errorMsg) {
            // A scan failure, including a QR-code device missing from a batch, shows the failure
            // panel with the given message.
            showFailView();
            showBindFailReason(errorMsg);
        }

        @Override
        public void onScanProgress(int progress) {
        }

        @Override
        public void onUpdateScanList(DeviceProductBean... deviceBeans) {
            // Once a bind has been requested, later batches are ignored, so a scan still running
            // cannot start a second bind or trigger more isBind queries.
            if(bindRequested){
                return;
            }
            if (currentDevice.getBindMode()== BindMode.QRCODE) {
                //二维码模式下扫描不到设备直接返回失败
                boolean find = false;
                for (DeviceProductBean deviceBean : deviceBeans) {
                    // Each batch is judged on its own. The device counts as found only if some
                    // entry's BLE MAC equals currentDevice's MAC, ignoring case. A batch without
                    // it fails the scan at once, and a batch with it does nothing more here.
                    if (deviceBean.getBleBean().getMac().equalsIgnoreCase(currentDevice.getDeviceMacAddr())) {
                        find = true;
                        break;
                    }
                }
                if (!find) {
                    this.onScanFailed("device not find!");
                }
            }else  if(isBle() || isAp() || isHyHird()|| isBleWiFi()){// 获取配网列表
                System.err.println("uu ########### 展示扫描列表 " + currentDevice.getModuleId());
                for (DeviceProductBean item : deviceBeans ) {
                    // Skips null entries, entries with no MAC and MACs already recorded. A device
                    // rejected by isDeviceMatch is not recorded, so it is checked again in later
                    // batches.
                    if(item==null || TextUtils.isEmpty(item.getDeviceMacAddr())|| devicesByMac.keySet().contains(item.getDeviceMacAddr())){
                        continue;
                    }
                    if(!BindingActivity.this.isDeviceMatch(item)){
                        continue;
                    }
                    devicesByMac.put(item.getDeviceMacAddr(), item);
                    // Only devices with a non-zero product id are queried. When isBind returns a
                    // MAC that is recorded, that bean is marked bound and passed to
                    // progressView.updateItem; errors are only printed.
                    if (item.getProductId()!=0) {
                        HeTBindApi.getInstance().getDataApi().isBind(item.getProductId(), item.getDeviceMacAddr(), new Action1<String>() {
                            @Override
                            public void call(String s) {
                                DeviceProductBean d = devicesByMac.get(s);
                                if(d!=null){
                                    d.setIsBind(true);
                                    progressView.updateItem(d);
                                }

                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                throwable.printStackTrace();
                                System.err.println("uu #######isBind.Throwable " + throwable.getMessage());
                            }
                        });
                    }
                }
                // The whole batch, including entries skipped above, is passed to the test API.
                HeTBindApi.getInstance().getTestApi().scanResult(deviceBeans);
            } else  {
                // 不展示扫描设备列表
                System.err.println("uu ########### 不展示扫描列表 " + currentDevice.getModuleId());
                // Modes without a list bind the first device of the batch directly; bindDevice
                // ignores an empty batch.
                bindDevice(deviceBeans);
            }
        }
    };

    private boolean isDeviceMatch(DeviceProductBean item) {
        // In BLE mode every scanned device matches. Otherwise type and subtype ids must equal
        // currentDevice's, and a null on either side fails the match.
        if(isBle()){
            return true;
        }
        return item!=null && currentDevice!=null && item.getDeviceTypeId()==currentDevice.getDeviceTypeId()
                && item.getDeviceSubtypeId()== currentDevice.getDeviceSubtypeId();
    }

    private void showStepView() {
        // Each show method clears the content area first, so only one panel is attached at a time;
        // the step panel never replaces a success panel already shown.
        if(!successShown){
            contentLayout.removeAllViews();
            contentLayout.addView(stepView.toView());
        }
    }

    private void showFailView() {
        // Failure clears the success flag, so a later success can show its panel again.
        successShown = false;
        contentLayout.removeAllViews();
        LinearLayout.LayoutParams  params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayout.addView(failView.toView(),params);
    }

    private void showSuccessView() {
        if(!successShown){
            successShown = true;
            contentLayout.removeAllViews();
            LinearLayout.LayoutParams  params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            contentLayout.addView(successView.toView(),params);
            // The success panel closes the screen 500 ms after it first appears.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeActivity();
                }
            },500);
        }
    }

    private void showProgressView() {
        contentLayout.removeAllViews();
        LinearLayout.LayoutParams  params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayout.addView(progressView.toView(),params);
        progressView.show();
    }

    /**
     * 绑定监听器
     */

    private OnBindListener bindListener = new OnBindListener() {
        @Override
        public void onBindSucess(final DeviceBean device) {
            // Success handling waits 500 ms on the main thread. It then shows the success panel,
            // which queues its own delayed close, reports the device to the SDK manager with the
            // value 2, and calls closeActivity at once. A reflection exception from the report is
            // only printed, and the close still happens.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    showSuccessView();
                    try {
                        HetNewBindSdkManager.getInstance().onSucess(device, 2);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    closeActivity();
                }
            },500);

        }

        @Override
        public void onBindFailed(String msg) {
            showFailView();
            // The msg argument is not displayed; the reason text comes from ModuleManager instead.
            showBindFailReason(ModuleManager.getInstance().getBindFailedReason());
        }

        @Override
        public void onBindProgress(int progress) {

        }

        @Override
        public void onBindState(int state, String msg) {
        }
    };

    private OnStepListener stepListener = new OnStepListener() {
        @Override
        public void onStep(int step, String des) {
            // The step panel is updated even while another panel is showing.
            stepView.setProgress(step);
            stepView.setStepText(des);
        }
    };

    /**
     * 注册配网回调监听器
     */
    private void registerListeners() {
        HeTBindApi.getInstance().getBindApi().setOnBindListener(bindListener);
        HeTBindApi.getInstance().getBindApi().setOnScanListener(this.scanListener);
        HeTBindApi.getInstance().getBindApi().setOnStepListener(this.stepListener);
    }

    /**
     * 显示配网失败原因
     */
    private void showBindFailReason(String msg) {
        if(failView!=null){
            failView.setFailedText(msg);
        }
    }

    /*
     * 开始配网
     */
    private void startBinding() {
        // With no currentDevice nothing starts, and auto-bind binds currentDevice itself without
        // scanning. Otherwise NORMAL shows the progress panel and scans. QRCODE uses qrbind when
        // the module id is 1 and otherwise sets the module id to 16 and scans. BLE sets module id
        // 16 and scans, and any other mode starts nothing. For example, a QRCODE device with
        // module id 3 is scanned as module 16.
        if (currentDevice != null) {
            if (currentDevice.isAutoBind()) {
                this.bindDevice(currentDevice);
            } else {
                if (currentDevice.getBindMode() == BindMode.NORMAL) {//常规扫描设备
                    showProgressView();
                    HeTBindApi.getInstance().getBindApi().startScan(this, currentDevice, ssidInfo);
                } else if (currentDevice.getBindMode() == BindMode.QRCODE) {//二维码绑定设备
                    if(currentDevice.getModuleId()== 1){
                        HeTBindApi.getInstance().getBindApi().qrbind(currentDevice);
                    }else{
                        currentDevice.setModuleId(16);
                        HeTBindApi.getInstance().getBindApi().startScan(this, currentDevice, ssidInfo);
                    }
                } else if (currentDevice.getBindMode() == BindMode.BLE) {

                    currentDevice.setModuleId(16);
                    HeTBindApi.getInstance().getBindApi().startScan(this, currentDevice, ssidInfo);
                }
            }
        }
    }


    /**
     * 点击某个设备
     */
    @Override
    public void onIndexedValue(final int index, Info info) {
        // Both arguments are ignored; any value switches to the step panel unless success is
        // already shown.
        showStepView();
    }

    /**
     * 绑定设备
     *
     * @param deviceBeans
     */
    public void bindDevice(DeviceProductBean... deviceBeans) {
        if(bindRequested || deviceBeans.length == 0){
            return;
        }else{
            bindRequested = true;
        }
        {
            // An empty call returns before the guard is set, so later binds are still allowed.
            // Only the first device is bound.
            if (deviceBeans.length > 0) {
                DeviceProductBean deviceModel = deviceBeans[0];
                try {

                    // The step panel is shown before bind so that step callbacks update a panel
                    // that is on screen.
                    showStepView();

                    // An exception from bind is only printed. bindRequested stays true, so this
                    // screen tries no other bind.
                    HeTBindApi.getInstance().getBindApi().bind(deviceModel);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unlike the radar screen, this releases the whole bind API rather than only stopping the
        // scan.
        successShown = false;
        HeTBindApi.getInstance().release();
    }
}
