/*
 * A singleton that starts the device-bind UI flows and holds the hooks those screens read. The
 * first getInstance registers QrScanApi and PermissionApi with ModuleApiService and hands the
 * instance to HetNewBindSdkManager. startBind dispatches on type: it opens a screen directly, runs
 * the camera-permission and QR-scan path, or saves its arguments and delegates to
 * HetNewBindSdkManager. The stored callBack is used once: onSucess or onFailed first calls release
 * to close the bind screens and HeTBindApi, then calls the callback and clears it.
 */
package com.calsalio.bind.ui;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.data.http.okhttp.listener.NetworkLoadingListener;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.ActivityManager;
import com.calsalio.basic.utils.AppTools;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.bind.logic.HeTBindApi;
import com.calsalio.bind.logic.api.bind.callback.IBindCallBack;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.ui.listener.ItemFilter;
import com.calsalio.bind.ui.listener.QrScanListener;
import com.calsalio.bind.ui.bean.ScanHeadIconConfigBean;
import com.calsalio.bind.ui.qr.HeTQrSDK;
import com.calsalio.bind.ui.ui.DeviceInputWiFiActivity;
import com.calsalio.bind.ui.ui.DeviceTypeActivity;
import com.calsalio.bind.ui.ui.DeviceTypeInCategoryActivity;
import com.calsalio.bind.ui.ui.QrScanActivity;
import com.calsalio.bind.ui.ui.pop.SelectPicPopupWindow;
import com.calsalio.bind.ui.utils.ApFitManager;
import com.calsalio.bind.ui.v4.PermissionApi;
import com.calsalio.bind.ui.v4.QrScanApi;
import com.calsalio.log.Logc;
import com.calsalio.module.api.ModuleApiService;
import com.calsalio.module.api.permission.PermissionRequester;
import com.calsalio.module.api.qr.QrScanner;
import com.calsalio.newbind.ui.HetNewBindSdkManager;

import rx.functions.Action1;

public class HetBindUiSdkManager {

    private static HetBindUiSdkManager instance;


    /**
     * 添加loading对话框接口实现
     */
    private static NetworkLoadingListener loadingListener;

    /**
     * 输入wifi界面的拦截接口
     */
    private ItemFilter inputWifiUiInterceptor;

    /**
     * 界面ITEM项的拦截接口
     */
    private ItemFilter onItemInterceptor;


    /**
     * 扫码界面扫码处理接口
     */
    private QrScanListener qrScanListener;

    /**
     * 设备ITEM项的处理接口
     */
    private ItemFilter deviceItemListener;

    //绑定结果回调
    private IBindCallBack callBack;

    /**
     * The extra screen that release finishes after its fixed list. It is never cleared, so it
     * keeps the last flow's screen.
     */
    private Class clasz;

    /**
     * Saved, along with activity and scanHeadIconConfigBean, only by the AP, local-server,
     * third-party and scan-bind branches; bind() reuses all three.
     */
    private DeviceProductBean device;

    /**
     * Written at the end of every five-argument startBind call, even for values that no branch
     * handles. onSucess reports it when bindFromType is 0.
     */
    private int type;

    private Activity activity;

    /**
     * 摄像头类型
     */
    private int cameraType;


    /**
     * 标题头图标配置
     */
    private ScanHeadIconConfigBean scanHeadIconConfigBean;


    /**
     * startBind tests the literal 1 rather than this constant; both have the same value.
     */
    public final static int TYPE_NOMAL = 1;
    public final static int TYPE_QR = 2;
    public final static int TYPE_AP = 3;
    public final static int TYPE_LOCALSERVER = 4;
    public final static int TYPE_THIRD_BIND = 5;
    public final static int TYPE_SCAN_BIND = 6;

    /**
     * Pairs each module interface with its implementation class in ModuleApiService when the
     * singleton is first built.
     */
    private HetBindUiSdkManager() {
        //注入模块API
        ModuleApiService.addClass(QrScanner.class, QrScanApi.class);
        ModuleApiService.addClass(PermissionRequester.class, PermissionApi.class);
    }

    public static HetBindUiSdkManager getInstance() {
        if (instance == null) {
            synchronized (HetBindUiSdkManager.class) {
                if (instance == null) {
                    instance = new HetBindUiSdkManager();
                    // The new instance is handed over inside the lock, before any other caller can
                    // obtain it.
                    HetNewBindSdkManager.getInstance().setbinduisdkinstance(instance);

                }

            }
        }
        return instance;
    }

    public void init() {
        HeTBindApi.getInstance().init();
    }

    /**
     * 添加自定义Loading对话框
     *
     * @param customLoading
     */
    public void addCusLoadingDialog(NetworkLoadingListener customLoading) {
        loadingListener = customLoading;
    }


    /**
     * 设置输入wifi界面的拦截接口
     *
     * @param inputWifiUiInterceptor
     */
    public void setInputWifiUiInterceptor(ItemFilter inputWifiUiInterceptor) {
        this.inputWifiUiInterceptor = inputWifiUiInterceptor;
    }

    /**
     * 设置界面ITEM项的拦截接口
     *
     * @param onItemInterceptor
     */
    public void setOnItemInterceptor(ItemFilter onItemInterceptor) {
        this.onItemInterceptor = onItemInterceptor;
    }


    public NetworkLoadingListener getCusLoadingListener() {
        return loadingListener;
    }

    public ItemFilter getInputWifiUiInterceptor() {
        return inputWifiUiInterceptor;
    }

    public ItemFilter getOnItemInterceptor() {
        return onItemInterceptor;
    }

    public void setCameraType(int cameraType) {
        this.cameraType = cameraType;
    }

    public int getCameraType() {
        return cameraType;
    }

    public void setHostType(int mode) {
        HeTBindApi.getInstance().setHostType(mode);
    }


    public void setQrScanListener(QrScanListener l) {
        this.qrScanListener = l;
    }

    public QrScanListener getQrScanListener() {
        return this.qrScanListener;
    }


    public void setDeviceItemListener(ItemFilter listener) {
        this.deviceItemListener = listener;
    }

    public ItemFilter getDeviceItemListener() {
        return deviceItemListener;
    }

    /**
     * 返回绑定类型
     *
     * @return
     */
    public int getType() {
        return type;
    }

    /**
     * Finishes four fixed screens and then clasz, in that order, before releasing HeTBindApi. It
     * is safe to repeat because ActivityManager is asked to finish by class.
     */
    public void release() {

        ActivityManager.getInstance().finishActivity(DeviceInputWiFiActivity.class);
        ActivityManager.getInstance().finishActivity(DeviceTypeActivity.class);
        ActivityManager.getInstance().finishActivity(DeviceTypeInCategoryActivity.class);
        ActivityManager.getInstance().finishActivity(SelectPicPopupWindow.class);

        if (clasz != null) {
            ActivityManager.getInstance().finishActivity(clasz);
        }


        HeTBindApi.getInstance().release();
    }

    /**
     * release runs even when no callback is stored, so a repeated failure only closes screens
     * again.
     */
    public void onFailed(Throwable t) {
        release();


        if (callBack != null) {
            callBack.onFaild(t);
            callBack = null;
        }
    }

    /**
     * @param bean
     * @param bindFromType 为0时回调当前绑定类型
     */
    public void onSucess(DeviceBean bean, Integer bindFromType) {

        release();

        if (callBack != null) {

            callBack.onSucess(bean, bindFromType == 0 ? getType() : bindFromType);

            callBack = null;
        }

    }

    /**
     * Re-enters the type-1 path with the device, config and callback saved by an earlier AP,
     * local-server, third-party or scan-bind start. activity is null if none of those ran.
     */
    public void bind() {
        startBind(activity, callBack, 1, this.device, this.scanHeadIconConfigBean);
    }

    /**
     * @param activity
     * @param back
     * @param type     具体参看 TYPE_NOMAL 等类型常量
     */
    public void startBind(Activity activity, IBindCallBack back,
                          int type) {
        // The device and config both become null, so a type-1 start forwards empty bundle entries.
        startBind(activity, back, type, null);
    }


    /**
     * * @param activity
     * * @param back
     * * @param type     具体参看 TYPE_NOMAL 等类型常量
     * * @param device
     */
    public void startScanOnly(Activity activity, IBindCallBack back,
                              int type, DeviceProductBean device) {
        startBind(activity, back, type, device, null);
    }

    /**
     * @param activity
     * @param targetActivityCls
     */
    public void startBind(Activity activity, Class targetActivityCls, Bundle bundle,
                          IBindCallBack callBack) {
        this.callBack = callBack;
        this.clasz = targetActivityCls;
        AppTools.startForwardActivity(activity, targetActivityCls, bundle, false);
    }


    /**
     * @param activity
     * @param back     回调
     * @param type     绑定模式 参看 TYPE_NOMAL 等类型常量
     * @param device   com.calsalio.bind.logic.bean.device.DeviceProductBean 设备在生产时生产的实体类
     */
    public void startBind(Activity activity, IBindCallBack back,
                          int type, DeviceProductBean device) {
        startBind(activity, back, type, device, null);
    }


    /**
     * @param activity
     * @param back
     * @param type
     * @param device
     * @param scanHeadIconConfigBean
     */
    public void startBind(Activity activity, IBindCallBack back,
                          int type, DeviceProductBean device, ScanHeadIconConfigBean scanHeadIconConfigBean) {


        // Runs for every type, including values that match no branch.
        ApFitManager.getInstance().reset();
        // Type 1 bundles the device and config passed here. Those arguments are saved only by the
        // later branches.
        if (type == 1) {


            Bundle bundle = new Bundle();
            bundle.putSerializable("DeviceProductBean", device);
            bundle.putSerializable("ScanConfig", scanHeadIconConfigBean);

            this.callBack = back;
            this.clasz = DeviceTypeActivity.class;

            AppTools.startForwardActivity(activity, DeviceTypeActivity.class, bundle, false);

        } else if (type == TYPE_QR) {        //是二维码绑定类型

            // Only the callback is kept, and only after permission is granted. A denial calls
            // back.onFaild directly, without release.
            gotoQrScan(activity, back);


        } else if (type == TYPE_AP) {        //是热点方式绑定

            this.activity = activity;
            this.device = device;
            this.scanHeadIconConfigBean = scanHeadIconConfigBean;
            this.callBack = back;
            this.clasz = DeviceTypeActivity.class;

            // Passes this same singleton so the delegated flow can report through onSucess and
            // onFailed.
            HetNewBindSdkManager.getInstance().startApBind(activity, HetBindUiSdkManager.getInstance());

        } else if (type == TYPE_LOCALSERVER) {//内网服务器绑定

            this.activity = activity;
            this.device = device;
            this.scanHeadIconConfigBean = scanHeadIconConfigBean;
            this.callBack = back;
            this.clasz = DeviceTypeActivity.class;

            HetNewBindSdkManager.getInstance().startRouterBind(activity, HetBindUiSdkManager.getInstance());
        } else if (type == TYPE_THIRD_BIND) { //是第三方绑定

            this.activity = activity;
            this.device = device;
            this.scanHeadIconConfigBean = scanHeadIconConfigBean;
            this.callBack = back;
            this.clasz = DeviceTypeActivity.class;

            HetNewBindSdkManager.getInstance().startThirdBind(activity, HetBindUiSdkManager.getInstance());

        } else if (type == TYPE_SCAN_BIND) {   //是扫码绑定

            this.activity = activity;
            this.device = device;
            this.scanHeadIconConfigBean = scanHeadIconConfigBean;
            this.callBack = back;
            this.clasz = DeviceInputWiFiActivity.class;

            Bundle bundle = new Bundle();
            bundle.putSerializable("DeviceProductBean", this.device);
            bundle.putSerializable("ScanConfig", this.scanHeadIconConfigBean);
            AppTools.startForwardActivity(activity, clasz, bundle, false);
        }

        // Set after dispatch, so type is already 2 while a QR permission request is still pending.
        this.type = type;

    }


    /**
     * Shortcut for the type-1 path with no device.
     */
    public void startBind(Activity activity, IBindCallBack back, ScanHeadIconConfigBean scanHeadIconConfigBean) {
        startBind(activity, back, 1, null, scanHeadIconConfigBean);

    }


    /**
     * 调用手动添加设备的界面
     *
     * @param activity
     * @param back
     * @param type
     * @param device
     * @param scanHeadIconConfigBean
     */
    public void callManualModel(Activity activity, IBindCallBack back,
                                int type, DeviceProductBean device, ScanHeadIconConfigBean scanHeadIconConfigBean) {


        Bundle bundle = new Bundle();
        bundle.putSerializable("DeviceProductBean", device);
        bundle.putSerializable("ScanConfig", scanHeadIconConfigBean);

        this.callBack = back;
        this.clasz = DeviceTypeActivity.class;

        AppTools.startForwardActivity(activity, DeviceTypeActivity.class, bundle, false);
    }

    /**
     * On Android 6.0 and later, camera permission is requested at runtime through RxPermissions
     * with the app context. Earlier versions grant it at install time, so the scan starts at once.
     */
    private void gotoQrScan(final Activity activity, final IBindCallBack back) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            RxPermissions mRxPermissions = RxPermissions.getInstance(AppDelegate.getAppContext());
            mRxPermissions
                    .request(Manifest.permission.CAMERA)
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            if (aBoolean) {
                                Logc.print("@@@@@@@@@@@@@相机权限:申请成功");
                                startQrScan(activity, back);
                            } else {
                                // Oups permission denied
                                back.onFaild(new Exception("permission die"));

                                Logc.record(Logc.HetLogRecordTag.DEVICE_BIND_ERROR
                                        , "@@@@@@@@@@@@@相机权限:申请失败");

                            }
                        }
                    });
        } else {
            startQrScan(activity, back);
        }
    }


    /**
     * Stores the callback but leaves clasz unchanged. The scan uses the camera type set through
     * setCameraType, which is 0 if never set.
     */
    private void startQrScan(Activity activity, IBindCallBack back) {
        this.callBack = back;
        HeTQrSDK.getInstance().startQrBind(activity, cameraType);
    }


    /**
     * Same permission flow as the two-argument gotoQrScan, but it ends by opening QrScanActivity
     * with the given device.
     */
    private void gotoQrScan(final Activity activity, final IBindCallBack back, final DeviceProductBean device) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            RxPermissions mRxPermissions = RxPermissions.getInstance(AppDelegate.getAppContext());
            mRxPermissions
                    .request(Manifest.permission.CAMERA)
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            if (aBoolean) {
                                Logc.print("@@@@@@@@@@@@@相机权限:申请成功");
                                startQrScan(activity, back, device);
                            } else {
                                // Oups permission denied
                                back.onFaild(new Exception("permission die"));

                                Logc.record(Logc.HetLogRecordTag.DEVICE_BIND_ERROR
                                        , "@@@@@@@@@@@@@相机权限:申请失败");

                            }
                        }
                    });
        } else {
            startQrScan(activity, back, device);
        }
    }


    private void startQrScan(Activity activity, IBindCallBack back, DeviceProductBean device) {

        Bundle bundle = new Bundle();

        // With no device the bundle is sent empty.
        if (device != null)
            bundle.putSerializable("DeviceProductBean", device);

        this.callBack = back;
        // Recording QrScanActivity lets release finish the scan screen once a result arrives.
        this.clasz = QrScanActivity.class;


        AppTools.startForwardActivity(activity, QrScanActivity.class, bundle, false);

    }

}
