/*
 * Runs the device scan-and-bind screen: initView reads the Wi-Fi and product beans from the
 * intent, registers bind and scan listeners on the shared bind API, takes a screen wake lock, and
 * then startBinding picks a scan or a direct bind from the product's bind mode. Scan batches
 * either bind the first device at once or fill a MAC-keyed map that feeds the sorted, tappable
 * list, and tapping a row binds that device. The bindingInProgress flag, shared by every path,
 * keeps a second bind from starting. Success fades the ripple view, closes the earlier screens of
 * the flow and lets any bind interceptor finish the report; failure opens the failure screen after
 * 500 ms.
 */
package com.calsalio.bind.ui.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.ActivityManager;
import com.calsalio.bind.logic.HeTBindApi;
import com.calsalio.bind.logic.api.ApiBind;
import com.calsalio.bind.logic.api.bind.ModuleManager;
import com.calsalio.bind.logic.api.bind.modules.ap.callback.NetWorkConnectListener;
import com.calsalio.bind.logic.api.bind.modules.ble.BleModuleManager;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.constant.BindMode;
import com.calsalio.bind.logic.sdk.callback.OnBindListener;
import com.calsalio.bind.logic.sdk.callback.OnScanListener;
import com.calsalio.bind.ui.HetBindUiSdkManager;
import com.calsalio.bind.ui.R;
import com.calsalio.bind.ui.adapter.DeviceScanAdapter;
import com.calsalio.bind.ui.base.BaseBindActivity;
import com.calsalio.bind.ui.dialog.LoadingDialog;
import com.calsalio.bind.ui.dialog.SuccessDialog;
import com.calsalio.bind.ui.step.BindStepView;
import com.calsalio.bind.ui.language.HeTBindLanguageSDK;
import com.calsalio.bind.ui.utils.ApFitManager;
import com.calsalio.bind.ui.widget.progressbar.BindProgressBar;
import com.calsalio.bind.ui.widget.ripple.RippleBackground;
import com.calsalio.log.Logc;
import com.calsalio.module.api.ModuleApiService;
import com.calsalio.module.api.bind.BindInterceptor;
import com.calsalio.module.api.bind.CompleteCallback;
import com.calsalio.newbind.ui.activity.BindChooseWiFiActivity;
import com.calsalio.newbind.ui.util.BindConst;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.RecyclerItemListeners;
import com.calsalio.ui.sdk.BaseDialog;
import com.calsalio.ui.sdk.CommonDialog;
import com.calsalio.ui.sdk.CommonSaveDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

/**
 * 设备扫描
 */
public class DeviceScanActivity extends BaseBindActivity {

    /**
     * WiFi信息
     */
    private SSidInfoBean ssidInfo = null;

    /**
     * 扫描开始视图
     */
    private View scanningView = null;
    /**
     * Found first from the activity root, then found again inside scanningView by
     * initRecyclerView; set to null in onDestroy, which setScanProgress allows for.
     */
    private BindProgressBar progressBar;
    private XRecyclerView recyclerView;
    private DeviceScanAdapter adapter;


    /**
     * The list the adapter shows; after each change it is rebuilt from productMap's values and
     * sorted, so its order comes from the beans' natural ordering and not from scan order.
     */
    private List<DeviceProductBean> productList = new ArrayList<>();

    /**
     * Keyed by device MAC, so a device reported in several scan batches is added only once; the
     * isBind callback also looks beans up here by the string it returns.
     */
    private HashMap<String, DeviceProductBean> productMap = new HashMap<>();

    /**
     * Shows bind progress text while showing; its back key does not close it but opens the
     * stop-binding dialog.
     */
    private LoadingDialog loadingDialog;

    /**
     * scanningLayout and scanningView are looked up by the same view id, so they refer to one
     * view: hideScanningView hides it and showScanningLayout shows it again.
     */
    private LinearLayout scanningLayout;
    private LinearLayout successLayout;
    private RippleBackground rippleBackground;
    private LinearLayout viewStep;

    private TextView captionText;
    private TextView typeText;

    private BindStepView timelineView;

    /**
     * Set to true when any bind starts (row tap, QR MAC match, bindFirstDevice) and cleared only
     * by restartScan; while true, scan batches and the 100% empty-list check are ignored.
     */
    private boolean bindingInProgress = false;

    /**
     * These timestamps only feed the debug log durations; each pair is set back to 0 once its
     * duration is logged.
     */
    private long scanStartTime = 0;
    private long scanEndTime = 0;
    private long bindStartTime = 0;
    private long bindSuccessTime = 0;


    /**
     * Acquired with no timeout in initPowerManager and held until onDestroy releases it.
     */
    private PowerManager.WakeLock wakeLock;


    @Override
    public int getLayoutId() {
        return com.calsalio.bind.ui.R.layout.bind_device_scan_activity;
    }

    @Override
    public void initView() {
        // The order matters: the bundle must be read before deviceProduct is used, the listeners
        // must be registered before startBinding so the first callbacks arrive, and the list and
        // adapter must exist because startBinding may call hideDeviceList.
        super.initView();
        setTopTitle(getResources().getString(R.string.bind_top_sanning));
        setNetworkListener();
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            // With no extras both beans keep their earlier values; if deviceProduct is then null,
            // startBinding does nothing.
            ssidInfo = (SSidInfoBean) bundle.getSerializable("SSidInfoBean");
            deviceProduct = (DeviceProductBean) bundle.getSerializable("DeviceProductBean");
        }


        progressBar = (BindProgressBar) this.findViewById(R.id.bar_scanning);
        setScanProgress(0);

        rippleBackground = (RippleBackground) findViewById(com.calsalio.bind.ui.R.id.rl_ripple);
        viewStep = findViewById(com.calsalio.bind.ui.R.id.view_step);

        LinearLayout view1 = (LinearLayout) findViewById(com.calsalio.bind.ui.R.id.timeline_id);
        timelineView = new BindStepView(view1);

        captionText = findViewById(com.calsalio.bind.ui.R.id.tv_caption);
        typeText = findViewById(com.calsalio.bind.ui.R.id.tv_type);
        scanningLayout = findViewById(R.id.ll_bind_scanning);
        successLayout = findViewById(R.id.ll_bind_success);

        // Both listeners go onto the one shared bind API instance, which onDestroy releases as a
        // whole.
        HeTBindApi.getInstance().getBindApi().setOnBindListener(bindListener);
        HeTBindApi.getInstance().getBindApi().setOnScanListener(scanListener);

        initRecyclerView();
        initLoadingDialog();
        initPowerManager();
        // Runs last, once every view, dialog and listener it may touch is ready.
        startBinding();
    }

    /**
     * 监听网络变化
     */
    private void setNetworkListener() {
        // The network listener is only set when AP fitting is enabled; clearNetworkListener keeps
        // the same guard, so it only clears what was set.
        if (!ApFitManager.getInstance().isEnabled()) {
            return;
        }
        HeTBindApi.getInstance().getBindApi().setOnNetworkListener(new NetWorkConnectListener(0, 0) {

            @Override
            public void onDeviceConfigComplete(Context context) {
                tips(getResources().getString(R.string.bind_please_jump_mainapp));
            }

            @Override
            public void onNetworkConnected(Context context) {
            }

            @Override
            public void onNetworkConnTimeout(Context context) {

            }

            @Override
            public boolean onConnDeviceApTimeout(Context context, final String a) {
                // The reminder dialog is built and shown on the UI thread via runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The AP name a is appended straight after the prompt text; when the
                        // target device has a non-empty AP password, a comma, the password prompt
                        // and the password follow.
                        String showText = getResources().getString(R.string.bind_please_conn_ap) + a;
                        DeviceProductBean target = HeTBindApi.getInstance().getBindApi().getTargetDevice();
                        if (target != null && !TextUtils.isEmpty(target.getApPassword())) {
                            showText = showText + "," + getResources().getString(R.string.bind_please_conn_ap_pass) + target.getApPassword();
                        }
                        Logc.info("==onConnDeviceApTimeout:" + showText);
                        showMessageDialog(
                                getResources().getString(R.string.bind_reminder),
                                showText,
                                getResources().getString(R.string.bind_togo_conn_ap),
                                new BaseDialog.ClickListener() {
                                    @Override
                                    public void onCancelClick() {

                                    }

                                    @Override
                                    public void onConfirmClick(String... value) {
                                        // Confirming sends the user to connect to the device AP;
                                        // the cancel button is hidden by showMessageDialog, so
                                        // this is the only button.
                                        ApFitManager.getInstance().gotoConnectAp(DeviceScanActivity.this);
                                    }
                                });


                    }
                });

                return true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Runs the base back handling first, then drops the network listener and closes this
        // screen.
        super.onBackPressed();
        clearNetworkListener();
        closeActivity();
    }

    private void clearNetworkListener() {
        if (!ApFitManager.getInstance().isEnabled()) {
            return;
        }
        HeTBindApi.getInstance().getBindApi().setOnNetworkListener(null);

    }

    /**
     * 初始化Loading 对话框
     */
    private void initLoadingDialog() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setBackCallback(new LoadingDialog.LoadingBackListener() {
            @Override
            public void onBackPressed() {
                    // The back key on the loading dialog asks whether to stop binding instead of
                    // dismissing it.
                    showBindOverDialog();
            }
        });

    }

    /**
     * 初始化列表对象, 列表点击事件绑定最终设备
     */
    private void initRecyclerView() {
        recyclerView = (XRecyclerView) this.findViewById(R.id.scan_recyclerview);
        scanningView = this.findViewById(com.calsalio.bind.ui.R.id.ll_bind_scanning);
        if (scanningView != null) {
            // Replaces the bar found in initView with the one inside the scanning view, when that
            // view exists.
            progressBar = this.scanningView.findViewById(com.calsalio.bind.ui.R.id.bar_scanning);
        }
        setScanProgress(0);
        // Pull-to-refresh is turned off; the list only changes through scan callbacks.
        recyclerView.setPullRefreshEnabled(false);
        //显示方式设置，默认样式LinearLayout
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new DeviceScanAdapter(this, R.layout.bind_device_scan_item);
        // The adapter starts with the shared productList; scan callbacks later pass it in again
        // through setListAll.
        adapter.setListAll(productList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new RecyclerItemListeners.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object data, int position) {
                // The row is highlighted and redrawn before the null check, so a tap with no data
                // still moves the selection.
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetChanged();
                if (null == data) return;
                if (data instanceof DeviceProductBean) {
                    // The bean is read from productList at the tapped position, not from the data
                    // argument, so productList and the adapter's rows must stay in the same order.
                    DeviceProductBean bean = productList.get(position);
                    String productCode = bean.getProductName();
                    // The translated name is shown when there is one, else the raw product name;
                    // both name and code are written into deviceProduct so showBindingUi shows the
                    // tapped device.
                    String productName = HeTBindLanguageSDK.getInstance().translateName(productCode);
                    if (TextUtils.isEmpty(productName)) {
                        productName = productCode;
                    }
                    deviceProduct.setProductName(productName);
                    deviceProduct.setProductCode(bean.getProductCode());
                    // Set before binding so scan batches that arrive while the bind runs are
                    // dropped.
                    bindingInProgress = true;
                    bindSelectedDevice(bean);

                }
            }

        });

    }

    private void bindSelectedDevice(DeviceProductBean bean) {
        if (null == bean) return;

        // A BLE device (mergeComm 1 or BLE mode, and a BLE bind type) has its productId set to 0
        // and looked up by MAC before binding; every other device is bound at once.
        int moduleId = bean.getMergeComm();
        BindMode bindMode = bean.getBindMode();
        if (moduleId == 1 || bindMode == BindMode.BLE) {
            if (BleModuleManager.isBle(bean.getBindType())) {
                bean.setProductId(0);
                if (!TextUtils.isEmpty(bean.getDeviceMacAddr())) {
                    fetchProductIdByMac(bean);
                }
            } else {
                bindDevice(bean);
            }
        } else {
            bindDevice(bean);
        }
    }

    private void fetchProductIdByMac(DeviceProductBean bean) {   //根据MAC获取ProductId
        ApiBind.getInstance().getProductIdByMac(bean.getDeviceMacAddr()).subscribe(new Action1<ApiResult<Map>>() {
            @Override
            public void call(ApiResult<Map> result) {
                // The result map is keyed by the MAC and its value is read as a Double and
                // truncated, e.g. 1234.0 gives productId 1234; on an error the bind still runs
                // with productId 0.
                int id = ((Double) result.getData().get(bean.getDeviceMacAddr())).intValue();
                bean.setProductId(id);
                bindDevice(bean);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                bindDevice(bean);
            }
        });
    }


    /**
     * 绑定指定设备
     *
     * @param bean
     */
    private void bindDevice(DeviceProductBean bean) {
        // showBindingUi runs before the bind call, so if bind throws, the message is shown as a
        // tip while the binding view stays on screen.
        if (bean == null) {
            return;
        }
        try {
            showBindingUi();
            //调用绑定接口绑定
            HeTBindApi.getInstance().getBindApi().bind(bean);
        } catch (Exception e) {
            e.printStackTrace();
            tips(e.getMessage());
        }
    }

    /**
     * 跳转到WiFi选择界面
     */
    private void jumpToChooseWifi() {
        // Only acts when the UI SDK type is 3; otherwise the call has no effect.
        if (HetBindUiSdkManager.getInstance().getType() == 3) {
            Bundle bundle = new Bundle();
            // The BLE bean is cleared on the shared deviceProduct itself before it is put into the
            // bundle, so it stays null for the rest of this screen too.
            deviceProduct.setBleBean(null);
            bundle.putSerializable("DeviceProductBean", deviceProduct);
            jumpToTarget(BindChooseWiFiActivity.class, bundle);
        }

    }


    private OnBindListener bindListener = new OnBindListener() {
        @Override
        public void onBindProgress(int progress) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                // The progress and a "%" string are passed as format arguments to the bind text,
                // e.g. progress 40 fills in 40 and "%"; nothing changes when the dialog is not
                // showing.
                String content = String.format(getResources().getString(R.string.bind_bindding_text), progress, "%");
                loadingDialog.setMessage(content);
            }

        }

        @Override
        public void onBindState(int nowState, String deviceProductBean) {

            if (timelineView != null) {
                // States 2, 3 and 4 light the first, second and third step; any other state leaves
                // the timeline unchanged.
                if (nowState == 2) {
                    timelineView.showStepOne();
                } else if (nowState == 3) {
                    timelineView.showStepTwo();
                } else if (nowState == 4) {
                    timelineView.showStepThree();
                }
            }
        }

        @Override
        public void onBindFailed(String errorMsg) {
            // Failure hides the scan and list views, resets the loading dialog, stops scanning and
            // marks the timeline failed before leaving.
            hideScanningView();
            hideDeviceList();
            //关闭Loading弹窗
            if (loadingDialog != null) {
                Logc.record(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "uuonBindFailed 关闭loading " + errorMsg + "\r\n " + ModuleManager.getInstance().getBindFailedReason());
                loadingDialog.reset();
            }

            HeTBindApi.getInstance().getBindApi().stopScan();

            if (timelineView != null) {
                timelineView.markFailed();
            }

            // After 500 ms the failure screen is opened with the product (BLE bean cleared) and
            // the Wi-Fi info, and this screen is closed.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Bundle bundle = new Bundle();
                    deviceProduct.setBleBean(null);
                    bundle.putSerializable("DeviceProductBean", deviceProduct);
                    bundle.putSerializable("SSidInfoBean", ssidInfo);
                    jumpToTarget(DeviceBindFailedActivity.class, bundle);
                    closeActivity();
                }
            }, 500);

        }

        @Override
        public void onBindSucess(final DeviceBean deviceBean) {
            Logc.info("############### 绑定成功");
            hideScanningView();
            hideDeviceList();
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewStep.setVisibility(View.GONE);
                    playBindSuccessAnimation(deviceBean);
                }
            }, 1000);

        }

    };

    /**
     * 播放绑定成功动画
     */
    private void playBindSuccessAnimation(final DeviceBean deviceBean) {
        // Logs the time from bindStartTime to now, then sets both values back to 0.
        bindSuccessTime = System.currentTimeMillis();
        Logc.debug("==uutime 从开始绑定到绑定成功耗时：" + (bindSuccessTime - bindStartTime) + " 毫秒");
        bindStartTime = 0;
        bindSuccessTime = 0;

        //视图淡出动画
        final AlphaAnimation fadeAnimation = new AlphaAnimation(1.0f, 0.1f);
        fadeAnimation.setDuration(1000);
        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // When the fade ends the ripple and step views are hidden and the success layout
                // shown; 1 s later the flow finishes.
                if (rippleBackground.getVisibility() == View.VISIBLE) {
                    rippleBackground.setVisibility(View.GONE);
                    viewStep.setVisibility(View.GONE);
                }
                successLayout.setVisibility(View.VISIBLE);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Earlier screens of the flow and this one are finished before success is
                        // reported.
                        ActivityManager.getInstance().finishActivity(DeviceInputWiFiActivity.class);
                        ActivityManager.getInstance().finishActivity(
                                DeviceTypeActivity.class);
                        ActivityManager.getInstance().finishActivity(
                                DeviceTypeInCategoryActivity.class);
                        closeActivity();
                        fadeAnimation.setAnimationListener(null);


                        // 绑定成功拦截器, 拦截后由拦截器回调完成
                        List<BindInterceptor> mInterceptions = ModuleApiService.getModules(BindInterceptor.class);
                        if (mInterceptions != null && !mInterceptions.isEmpty()) {
                            for (BindInterceptor mIntercept : mInterceptions) {
                                if (mIntercept == null) {
                                    continue;
                                }
                                boolean isIntercept = mIntercept.onBindSucessInterceptor(deviceProduct.getModuleId(), DeviceScanActivity.this, new CompleteCallback() {
                                    @Override
                                    public void onComplete(String s) {
                                        HetBindUiSdkManager.getInstance().onSucess(deviceBean, 2);
                                    }
                                });

                                if (isIntercept) {
                                    return;
                                }
                            }
                        }

                        HetBindUiSdkManager.getInstance().onSucess(deviceBean, 2);
                    }
                }, 1000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // The ripple stops before the fade starts on the same view.
        rippleBackground.stopRippleAnimation();
        rippleBackground.startAnimation(fadeAnimation);
    }


    /**
     * Puts the screen back to its first state: the bind flag is cleared, all scanned devices are
     * dropped, the scanning view is shown and startBinding runs again.
     */
    private void restartScan() {
        // 重置绑定相关状态变量
        bindingInProgress = false;
        productMap.clear();
        productList.clear();
        adapter.clear();

        // 恢复UI显示
        showScanningLayout();

        startBinding();

    }

    /**
     * 根据绑定方式开始扫描或绑定
     */
    private void startBinding() {
        // A null product does nothing; an auto-bind product is bound itself with no scan;
        // otherwise the timers are reset and the bind mode picks the path, and any mode not tested
        // here starts nothing.
        if (deviceProduct != null) {
            if (deviceProduct.isAutoBind()) {
                hideDeviceList();
                bindFirstDevice(deviceProduct);
                return;
            }
            bindStartTime = 0;
            bindSuccessTime = 0;
            scanStartTime = 0;
            scanEndTime = 0;
            scanStartTime = System.currentTimeMillis();
            if (deviceProduct.getBindMode() == BindMode.NORMAL) {
                HeTBindApi.getInstance().getBindApi().startScan(this, deviceProduct, ssidInfo);
            } else if (deviceProduct.getBindMode() == BindMode.QRCODE) {
                // QR mode shows the binding view at once; module 1 uses the QR bind, supported
                // bind types bind by MAC and IMEI, and any other type sets module 16 and scans,
                // leaving onUpdateScanList to match the scanned MAC.
                showBindingUi();
                if (deviceProduct.getModuleId() == 1) {
                    HeTBindApi.getInstance().getBindApi().qrbind(deviceProduct);
                } else if (BindConst.isSupportedType(deviceProduct.getBindType())) {
                    HeTBindApi.getInstance().getBindApi().macAndImeiBind(deviceProduct);
                } else {
                    deviceProduct.setModuleId(16);
                    HeTBindApi.getInstance().getBindApi().startScan(this, deviceProduct, ssidInfo);
                }
            } else if (deviceProduct.getBindMode() == BindMode.BLE) {
                // BLE mode also sets module 16 on the shared product before scanning.
                deviceProduct.setModuleId(16);
                HeTBindApi.getInstance().getBindApi().startScan(this, deviceProduct, ssidInfo);
            }
        }
    }


    private OnScanListener scanListener = new OnScanListener() {

        @Override
        public void onUpdateScanList(DeviceProductBean... productBeans) {

            // 如果已经在进行绑定操作，则直接返回
            if (bindingInProgress) {
                return;
            }

            // 获取用户选择的产品模式
            final BindMode mode = deviceProduct.getBindMode();

            // 如果是二维码模式，则查找并绑定对应MAC地址的设备
            if (mode == BindMode.QRCODE) {
                // 遍历设备列表，找到匹配MAC地址的设备并绑定
                for (DeviceProductBean productBean : productBeans) {
                    // The match ignores case; the first bean whose BLE MAC equals the QR MAC is
                    // bound and the rest of the batch is dropped.
                    if (productBean.getBleBean().getMac().equalsIgnoreCase(deviceProduct.getDeviceMacAddr())) {
                        bindingInProgress = true;
                        bindSelectedDevice(productBean);
                        return;
                    }
                }
                // In QR mode, a batch with no MAC match is skipped and later batches are awaited.
                return;
            }

            // Modes outside the four list modes skip the list and bind the first device of the
            // batch.
            if (!isBle() && !isAp() && !isHyHird() && !isBleWiFi()) { // 不需要展示扫描列表的情况

                System.err.println("uu ########### 不展示扫描列表 " + deviceProduct.getModuleId());
                hideDeviceList();//隐藏产品列表

                // 绑定第一个设备
                bindFirstDevice(productBeans);
            } else { // 需要展示扫描列表的情况

                System.err.println("uu ########### 展示扫描列表 " + deviceProduct.getModuleId());
                // 更新产品列表
                for (DeviceProductBean productBean : productBeans) {
                    // Beans that are null or have an empty MAC are skipped; a bean is added only
                    // if its MAC is new and matchesDeviceType accepts it.
                    if (productBean != null && !TextUtils.isEmpty(productBean.getDeviceMacAddr())) {

                        // 只加入未加入过且类型匹配的设备
                        if (!productMap.keySet().contains(productBean.getDeviceMacAddr())
                                && (matchesDeviceType(productBean))) {

                            productMap.put(productBean.getDeviceMacAddr(), productBean);

                            // 检查设备是否已绑定
                            if (productBean.getProductId() != 0) {
                                // Only beans with a nonzero productId are checked; when the check
                                // returns a string, the bean stored under it is marked bound and
                                // the list is rebuilt, sorted and redrawn.
                                HeTBindApi.getInstance().getDataApi().isBind(productBean.getProductId(), productBean.getDeviceMacAddr(), new Action1<String>() {
                                    @Override
                                    public void call(String s) {
                                        DeviceProductBean bean = productMap.get(s);
                                        if (bean != null) {
                                            bean.setIsBind(true);
                                            productList.clear();
                                            productList.addAll(productMap.values());
                                            // Collections.sort here needs DeviceProductBean to be
                                            // Comparable, so the list order comes from that class.
                                            Collections.sort(productList);
                                            adapter.setListAll(productList);
                                            adapter.notifyDataSetChanged();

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
                    }
                }
                // 更新并展示列表
                productList.clear();
                productList.addAll(productMap.values());
                if (productList.isEmpty()) {
                    return;
                }


                // 排序并更新适配器数据
                Collections.sort(productList);
                adapter.setListAll(productList);
                showDeviceList();
                // The test API gets the raw batch, including beans that were filtered out.
                HeTBindApi.getInstance().getTestApi().scanResult(productBeans);
            }

            // 隐藏扫描进度视图
            hideScanningView();
        }

        @Override
        public void onScanFailed(String msg) {
            Logc.record(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, rippleBackground.getVisibility() + "uu===== DeviceScanActivity onScanFailed " + msg);

            // showDialogWithCancel returns the same listener, so the test API can be handed the
            // handler for this dialog.
            BaseDialog.ClickListener scanFailedListener = showDialogWithCancel(
                    getResources().getString(R.string.bind_scanning_failed),
                    getResources().getString(R.string.bind_scanning_do_rescan),
                    getResources().getString(R.string.bind_scanning_rescan),
                    getResources().getString(R.string.bind_exit),
                    new BaseDialog.ClickListener() {
                        @Override
                        public void onCancelClick() {
                            // Exit stops the scan, finishes the Wi-Fi input screen and closes this
                            // one.
                            HeTBindApi.getInstance().getBindApi().stopScan();
                            ActivityManager.getInstance().finishActivity(DeviceInputWiFiActivity.class);
                            closeActivity();
                        }

                        @Override
                        public void onConfirmClick(String... value) {
                            HeTBindApi.getInstance().getBindApi().stopScan();
                            // Rescan restarts in place only in BLE mode; every other mode closes
                            // the screen.
                            if (isBle()) {
                                restartScan();
                            } else {
                                closeActivity();
                            }
                        }
                    });

            HeTBindApi.getInstance().getTestApi().scanFailed(scanFailedListener);


            hideScanningView();
            hideDeviceList();

            // The ripple is stopped and hidden only if it was showing, e.g. when a bind view was
            // up.
            if (rippleBackground.getVisibility() == View.VISIBLE) {
                rippleBackground.setVisibility(View.GONE);
                viewStep.setVisibility(View.GONE);
                rippleBackground.stopRippleAnimation();
            }
        }

        @Override
        public void onScanProgress(int progress) {
            setScanProgress(progress);
            // At 100% an empty list fails the scan unless a bind is running, except in BLE and
            // BLE-WiFi modes, which leave the result to the scan itself.
            if (progress == 100 && !bindingInProgress && !(isBle() || isBleWiFi())) {
                // hideDeviceList clears the adapter, so after the list is hidden this reads an
                // empty list.
                List list = adapter.getList();
                if (list == null || list.isEmpty()) {
                    this.onScanFailed("list is null");
                }
            }
        }
    };

    /**
     * 进度条从0-100
     *
     * @param progress
     */
    private void setScanProgress(int progress) {
        // Progress is dropped when the bar is gone, hidden or already released in onDestroy.
        if (progressBar != null && progressBar.getVisibility() != View.GONE) {
            progressBar.setProgress(progress);
        }
    }

    /**
     * 判断产品类别是否匹配
     *
     * @param bean
     * @return
     */
    private boolean matchesDeviceType(DeviceProductBean bean) {
        // BLE mode accepts every device; otherwise type and subtype must both equal
        // deviceProduct's, and a null on either side gives false.
        if (isBle()) {
            return true;
        }
        return bean != null && deviceProduct != null && bean.getDeviceTypeId() == deviceProduct.getDeviceTypeId() && bean.getDeviceSubtypeId() == deviceProduct.getDeviceSubtypeId();
    }

    /**
     * 显示绑定中界面
     */
    private void showBindingUi() {
        // Switches from scanning to binding: list and scan views hidden, title changed, ripple and
        // steps shown and started.
        hideDeviceList();//隐藏产品列表
        hideScanningView();
        setTopTitle(getResources().getString(R.string.bind_top_binding));
        rippleBackground.setVisibility(View.VISIBLE);
        viewStep.setVisibility(View.VISIBLE);
        rippleBackground.startRippleAnimation();
        // In QR mode the caption starts as the BLE label and bind types 4, 6 and 8 replace it,
        // while the second line shows the MAC; other modes show the translated product name and
        // the product code.
        if (deviceProduct.getBindMode() == BindMode.QRCODE) {
            captionText.setText(getString(R.string.bind_ble_device));
            if (deviceProduct.getBindType() == 4) {
                captionText.setText(getString(R.string.bind_gsm_device));
            } else if (deviceProduct.getBindType() == 6) {
                captionText.setText(getString(R.string.bind_android_device));
            } else if (deviceProduct.getBindType() == 8) {
                captionText.setText(getString(R.string.bind_zigbee_device));
            }

            typeText.setText(deviceProduct.getDeviceMacAddr());
        } else {
            String productName = deviceProduct.getProductName();
            String aStr = HeTBindLanguageSDK.getInstance().translateName(productName);
            productName = TextUtils.isEmpty(aStr) ? productName : aStr;
            captionText.setText(productName);

            typeText.setText(deviceProduct.getProductCode());
        }

    }


    private void hideDeviceList() {
        // Hiding also clears the adapter's data, not only the view.
        if (recyclerView.getVisibility() != View.GONE) {
            recyclerView.setVisibility(View.GONE);
        }
        adapter.clear();
    }

    private void hideScanningView() {
        if (scanningView.getVisibility() != View.GONE) {
            scanningView.setVisibility(View.GONE);
        }
    }

    private void showDeviceList() {
        if (recyclerView.getVisibility() != View.VISIBLE) {
            recyclerView.setVisibility(View.VISIBLE);
        }

        // The list and the scanning view are never shown together.
        hideScanningView();
    }

    /**
     * Undoes showBindingUi: the ripple stops and the ripple and step views are hidden, then the
     * scanning view shown again.
     */
    private void showScanningLayout() {
        if (rippleBackground.getVisibility() != View.GONE) {
            rippleBackground.stopRippleAnimation();
            rippleBackground.setVisibility(View.GONE);
            viewStep.setVisibility(View.GONE);
        }

        if (scanningLayout.getVisibility() != View.VISIBLE) {
            scanningLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化屏幕常亮锁
     */
    private void initPowerManager() {
        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);

        // FULL_WAKE_LOCK keeps the screen and keyboard light on while scanning and binding.
        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "TAG");
        wakeLock.acquire();
    }


    @Override
    protected void onDestroy() {
        // Scan data and the adapter are dropped, the bar stopped, and the shared bind API released
        // before super.onDestroy; the wake lock is released last.
        productMap.clear();
        productList.clear();
        adapter.clear();
        adapter.release();
        if (progressBar != null) {
            progressBar.stopAnimation();
            progressBar = null;
        }
        HeTBindApi.getInstance().release();
        super.onDestroy();
        if (wakeLock != null) {
            wakeLock.release();
        }
    }

    @Override
    protected void onLoginoutListener(String str) {
        super.onLoginoutListener(str);
        // A logout is passed on to the bind API's bindFailed with the same message.
        HeTBindApi.getInstance().getBindApi().bindFailed(str);
    }

    /**
     * Resets the loading dialog, shows a save-style success dialog and the success hint, then
     * finishes 1 s later through finishBindSuccess.
     */
    private void showBindSuccessDialog(final DeviceBean deviceBean) {
        if (loadingDialog != null) {
            loadingDialog.reset();
        }
        final CommonSaveDialog commonDialog = new CommonSaveDialog(this);
        commonDialog.setContentView(R.layout.bind_binding_sucess);
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.show();

        // 用Handler延时
        if (showSuccessHint()) {
            new Handler().postDelayed(() -> finishBindSuccess(deviceBean, commonDialog), 1000);
        }


    }

    /**
     * 显示绑定成功提示
     *
     * @return
     */
    private boolean showSuccessHint() {
        // Always returns true, so showBindSuccessDialog always schedules the finish.
        SuccessDialog successDialog = new SuccessDialog(this);
        successDialog.showDialog();
        return true;
    }

    /**
     * Reports success, finishes the Wi-Fi input and type screens, closes this one and dismisses
     * the dialog passed in.
     */
    final void finishBindSuccess(DeviceBean deviceBean, CommonSaveDialog commonDialog) {
        HetBindUiSdkManager.getInstance().onSucess(deviceBean, 2);
        ActivityManager.getInstance().finishActivity(DeviceInputWiFiActivity.class);
        ActivityManager.getInstance().finishActivity(
                DeviceTypeActivity.class);
        closeActivity();
        commonDialog.dismiss();
    }

    /**
     * Single-button dialog: cancel is hidden and outside taps do nothing, but the back key
     * dismisses it, finishes the Wi-Fi input screen and closes this one. The listener is returned
     * unchanged.
     */
    private BaseDialog.ClickListener showMessageDialog(String title, String message, String confrimText, BaseDialog.ClickListener listener) {
        CommonDialog conn_ap = new CommonDialog(this);
        conn_ap.setDialogType(CommonDialog.DialogType.TitleWithMes);
        conn_ap.setTitle(title);
        conn_ap.setMessage(message);
        conn_ap.setMessageGravity(Gravity.CENTER);
        conn_ap.setConfirmText(confrimText);
        conn_ap.setCanceledOnTouchOutside(false);
        conn_ap.setCancelVisibility(View.GONE);
        conn_ap.setClickListener(listener);
        conn_ap.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    ActivityManager.getInstance().finishActivity(DeviceInputWiFiActivity.class);
                    closeActivity();
                    return true;// 事件被处理，不再往dialog之外的activity传递
                }
                return false;
            }
        });
        conn_ap.show();
        return listener;
    }

    /**
     * Like showMessageDialog but with a cancel button whose label is cancelText; back key handling
     * is the same.
     */
    private BaseDialog.ClickListener showDialogWithCancel(String title, String message, String confrimText, String cancelText, BaseDialog.ClickListener listener) {
        CommonDialog conn_ap = new CommonDialog(this);
        conn_ap.setDialogType(CommonDialog.DialogType.TitleWithMes);
        conn_ap.setTitle(title);
        conn_ap.setMessage(message);
        conn_ap.setMessageGravity(Gravity.CENTER);
        conn_ap.setConfirmText(confrimText);
        conn_ap.setCanceledOnTouchOutside(false);
        conn_ap.setCancelText(cancelText);
        conn_ap.setClickListener(listener);
        conn_ap.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    ActivityManager.getInstance().finishActivity(DeviceInputWiFiActivity.class);
                    closeActivity();
                    return true;// 事件被处理，不再往dialog之外的activity传递
                }
                return false;
            }
        });
        conn_ap.show();
        return listener;
    }

    /**
     * 停止绑定后提示
     */
    private void showBindOverDialog() {
        // Stop-binding prompt from the loading dialog's back key; cancel resets the dialog's press
        // count to 0 and keeps binding.
        showConfirmDialog3(getResources().getString(R.string.bind_bindding_over),
                getResources().getString(R.string.bind_over_bind),
                getResources().getString(R.string.bind_cancel),
                new BaseDialog.ClickListener() {
                    @Override
                    public void onCancelClick() {
                        loadingDialog.setPressCount(0);
                    }

                    @Override
                    public void onConfirmClick(String... value) {
                        // Stopping resets the loading dialog and the scan; QR mode always closes,
                        // BLE mode restores the scanning title and restarts the scan, and other
                        // modes close.
                        loadingDialog.reset();
                        HeTBindApi.getInstance().getBindApi().stopScan();
                        if (deviceProduct.getBindMode() == BindMode.QRCODE) {
                            closeActivity();
                            return;
                        }

                        if (isBle()) {
                            setTopTitle(getResources().getString(R.string.bind_top_sanning));
                            restartScan();
                        } else {
                            closeActivity();
                        }

                    }
                });

    }

    /**
     * Title-only dialog: cententText becomes the confirm button label and btnText the cancel
     * label.
     */
    private void showConfirmDialog3(String title, String cententText, String btnText, BaseDialog.ClickListener listener) {
        CommonDialog mCommonDialog = new CommonDialog(this);
        mCommonDialog.setDialogType(CommonDialog.DialogType.OnlyTitle);
        mCommonDialog.setTitle(title);
        mCommonDialog.setConfirmText(cententText);
        mCommonDialog.setCancelText(btnText);
        mCommonDialog.setCanceledOnTouchOutside(false);
        mCommonDialog.setClickListener(listener);
        mCommonDialog.show();
    }

    /**
     * 首条记录自动绑定
     *
     * @param products
     */
    public void bindFirstDevice(DeviceProductBean... products) {
        // Does nothing once a bind is running or when the batch is empty.
        if (bindingInProgress || products.length == 0) {
            return;
        }

        bindingInProgress = true;


        try {
            DeviceProductBean m = null;
            // An empty batch returns before the bind flag is set, so later batches still bind.
            if (products.length > 0) {
                m = products[0];
                showBindingUi();

                // Logs the scan time, resets both scan timers and starts the bind timer that
                // playBindSuccessAnimation reads.
                scanEndTime = System.currentTimeMillis();
                Logc.debug("==uutime 从扫描到开始绑定耗时：" + (scanEndTime - scanStartTime) + " 毫秒");
                scanStartTime = 0;
                scanEndTime = 0;
                bindStartTime = System.currentTimeMillis();
                // Only the first device is bound; any others in the batch are ignored.
                HeTBindApi.getInstance().getBindApi().bind(m);
            }

        } catch (Exception e) {
            // On an exception the message is shown as a tip and bindingInProgress stays true, so
            // later batches do not start another bind.
            tips(e.getMessage());
            e.printStackTrace();
        }

    }

}
