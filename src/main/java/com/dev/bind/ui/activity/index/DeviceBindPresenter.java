/*
 * Routes a product the user picked, or one decoded from a QR code, to a bind path.
 * onDeviceSelected offers the bean first to the static ProductClickInterceptor list, then to the
 * library's OnItemClickInterceptor, then to a DevGuideInterceptor matched by module id, and only
 * when none of them claims it does the bind type choose between direct registration, the scan
 * screen and the guided flow. Registration requests from bindDevice and bindByInput both end in
 * handleBindResult, which checks the reply, fetches the device info and passes it to
 * startBindFlow. Every failure goes to reportBindFailed and closes the loading indicator.
 * startQrScan installs a QrCodeSDK listener whose success type leads back into these same entry
 * points.
 */
package com.dev.bind.ui.activity.index;

import android.app.Activity;
import android.text.TextUtils;

import com.dev.bind.ui.R;
import com.dev.bind.ui.activity.MacAndImeiActivity;
import com.dev.bind.ui.activity.ScanAndBindActivity;
import com.dev.bind.ui.activity.dialog.MacImeiEditDialog;
import com.dev.bind.ui.interceptor.OnItemClickInterceptor;
import com.dev.bind.ui.interceptor.ProductClickInterceptor;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.api.http.BindHttpApi;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.sdk.QrCodeSDK;
import com.calsalio.bind.sdk.qrcode.callback.QrBindCallback;
import com.calsalio.bind.util.MacAndImeiUtil;
import com.calsalio.module.api.ModuleApiService;
import com.calsalio.module.api.interceptor.DevArgsBean;
import com.calsalio.module.api.interceptor.DevGuideArgsBean;
import com.calsalio.module.api.interceptor.DevGuideInterceptor;
import com.calsalio.module.api.service.ProServiceApi;
import com.calsalio.module.api.service.base.BaseService;
import com.calsalio.module.bean.BindSucessBean;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.util.Logc;
import com.calsalio.sdk.LibraryService;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;

/**
 * 设备点击处理类
 */
public class DeviceBindPresenter extends BindController {

    /**
     * Static, so interceptors added through addInterceptor apply to every presenter for the life
     * of the process. onDeviceSelected asks them in the order they were added, and the first one
     * that returns true stops the rest.
     */
    private static final List<ProductClickInterceptor> interceptors = new ArrayList<>();

    /**
     * Written by bindWithGuide with the guide interceptor chosen for the last guided product. It
     * may be null when no module matched.
     */
    private DevGuideInterceptor guideInterceptor = null;

    public DeviceBindPresenter(Activity activity) {
        super(activity);
    }

    /**
     * 前往二维码扫描界面
     */
    private void goToScanActivity(final DevProductBean devbean) {
        String mac;
        String imei;
        mac = devbean.getDeviceMacAddr();
        if (mac == null) {
            imei = devbean.getImei();
        } else {
            imei = devbean.getDeviceMacAddr();
        }

        // Opens ScanAndBindActivity with the bean unchanged, unlike prepareModuleAndOpen, which
        // first attaches a ModuleBean. It then calls finishIfBindActivity.
        startActivityWithProduct(ScanAndBindActivity.class, devbean);
        finishIfBindActivity();
    }


    /**
     * 通过mac或IMEI进行绑定
     */
    private void bindByInput(String inputStr, DevProductBean productBean) {
        // A null or empty input shows a toast and sends no request.
        if (TextUtils.isEmpty(inputStr)) {
            showToast(activity.getString(R.string.edit_no_empty));
            return;
        }
        if (productBean == null) {
            return;
        }
        String macAddr = null;
        String imei = null;
        //if productBean declare support mac bind, then use mac bind
        if (MacAndImeiUtil.isBindTypeSupported(productBean.getBindType())) {
            // Only the length is checked: a 12-character string is sent as the MAC, a 15-character
            // one as the IMEI, and any other length, e.g. 13, shows a prompt and stops. When the
            // bind type is not one MacAndImeiUtil supports, both values stay null and the request
            // carries only the product id.
            if (inputStr.length() == 12) {
                macAddr = inputStr;
            } else if (inputStr.length() == 15) {
                imei = inputStr;
            } else {
                showToast(activity.getString(R.string.input_mac_or_imei));
                return;
            }
        }


        // The indicator stays up until handleBindResult or the error action below closes it.
        showLoading2(activity.getString(R.string.regiter_device));
        Observable<ApiResult<BindSucessBean>> observable = BindHttpApi.getInstance().bindDeviceByImei(
                productBean.getProductId(), macAddr, imei);

        observable.subscribe(new Action1<ApiResult<BindSucessBean>>() {
            @Override
            public void call(ApiResult<BindSucessBean> bindApiResult) {
                handleBindResult(bindApiResult);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // A failed request reports the throwable's message and closes the indicator;
                // handleBindResult is not reached.
                throwable.printStackTrace();
                reportBindFailed(throwable.getMessage());
                dismissLoading();
            }
        });
    }

    /**
     * 把模块信息填入devbean，并作为附加数据跳入ScanAndBindActivity
     */
    private void prepareModuleAndOpen(DevProductBean devbean) {
        // A null bean does nothing. Otherwise the module-related fields are copied into a
        // ModuleBean and stored as the bean's data, so the scan screen receives them inside the
        // one bean extra.
        if (devbean == null)
            return;
        ModuleBean moduleBean = new ModuleBean();
        moduleBean.setModuleId(devbean.getModuleId());
        moduleBean.setBindType(devbean.getBindType());
        moduleBean.setDevMacAddr(devbean.getDeviceMacAddr());
        moduleBean.setProductId(devbean.getProductId());
        moduleBean.setDevType(devbean.getDeviceTypeId());
        moduleBean.setDevSubType(devbean.getDeviceSubtypeId());
        moduleBean.setImei(devbean.getImei());
        devbean.setData(moduleBean);
        startActivityWithProduct(ScanAndBindActivity.class, devbean);
        finishIfBindActivity();
    }


    /**
     * Registers the product with whatever MAC or IMEI it already carries, sharing the result path
     * of bindByInput.
     */
    private void bindDevice(DevProductBean bean) {
        showLoading2(activity.getString(R.string.regiter_device));
        BindHttpApi.getInstance().bindDeviceByProductBean(bean).
                subscribe(new Action1<ApiResult<BindSucessBean>>() {
                    @Override
                    public void call(ApiResult<BindSucessBean> bindApiResult) {
                        handleBindResult(bindApiResult);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        reportBindFailed(throwable.getMessage());
                        dismissLoading();
                    }
                });
    }


    /**
     * 执行拦截器操作
     *
     * @return true代表已由拦截器处理
     */
    private boolean runGuideInterceptor(DevGuideInterceptor interceptor, DevProductBean bean, Activity activity) {

        // Returning false means "not handled", so onDeviceSelected goes on to the bind-type
        // switch.
        if (null == bean || null == interceptor) {
            return false;
        }

        DevArgsBean args = new DevArgsBean(bean.getProductId());
        args.setContext(activity);
        args.setDeviceBean(bean);
        // The interceptor is given the product id, activity and bean before its args are read. The
        // product counts as handled when those args have bind type 1 or list this product id; a
        // listed id returns true whatever the bind type.
        interceptor.init(args);
        DevGuideArgsBean devArgs = interceptor.getArgs();
        if (devArgs != null) {
            if (devArgs.getBindType() == 1) return true;

            if (devArgs.containProductId(bean.getProductId()))
                return true;
        }
        return false;

    }

    /**
     * Checks in turn for a null reply, a non-zero code and null data. Each of these reports a
     * failure, closes the indicator and stops, and only a code-0 reply with data goes on to fetch
     * the device by its returned id.
     */
    private void handleBindResult(ApiResult<BindSucessBean> bindApiResult) {
        if (bindApiResult == null) {
            dismissLoading();
            reportBindFailed("bind return null");

            return;
        }


        if (bindApiResult.getCode() != 0) {
            dismissLoading();
            reportBindFailed(bindApiResult.getMsg());

            return;
        }
        if (bindApiResult.getData() == null) {
            reportBindFailed("bind return data is null");

            dismissLoading();
            return;
        }


        BindHttpApi.getInstance().getDeviceInfo(bindApiResult.getData().getDeviceId())
                .subscribe(new Action1<ApiResult<DeviceBean>>() {
                    @Override
                    public void call(ApiResult<DeviceBean> deviceBeanApiResult) {
                        // dismissLoading runs here, in the error action and in the completion
                        // action, so the indicator is closed on every outcome of this second
                        // request.
                        dismissLoading();

                        if (deviceBeanApiResult == null) {
                            reportBindFailed("getBindState return null");
                            return;
                        }

                        if (deviceBeanApiResult.getCode() != 0) {
                            reportBindFailed(deviceBeanApiResult.getMsg());
                            return;
                        }
                        if (deviceBeanApiResult.getData() == null) {
                            reportBindFailed("getBindState return data is null");
                            return;
                        }

                        // Only a code-0 reply with non-null device data reaches startBindFlow.
                        startBindFlow(deviceBeanApiResult.getData());


                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        reportBindFailed(throwable.getMessage());
                        dismissLoading();
                    }
                }, new Action0() {
                    @Override
                    public void call() {

                        dismissLoading();
                    }
                });
    }

    /**
     * Returns the first registered DevGuideInterceptor whose args carry this module id.
     * Interceptors with null args are skipped, and the result is null when none match or none are
     * registered.
     */
    private DevGuideInterceptor findGuideInterceptor(int moduleId) {
        List<DevGuideInterceptor> interceptorList = ModuleApiService.getModules(DevGuideInterceptor.class);
        if (interceptorList == null || interceptorList.isEmpty()) {
            return null;
        }
        for (DevGuideInterceptor interceptor : interceptorList) {
            DevGuideArgsBean args = interceptor.getArgs();
            if (args == null) continue;
            if (args.getModuleId() == moduleId) return interceptor;
        }
        return null;
    }


    /**
     * 加入点击拦截，为关联模块，做替换
     */
    public static void addInterceptor(ProductClickInterceptor interceptor) {
        // Null interceptors and ones already in the list (by equals) are ignored, so registering
        // the same one twice does not make it run twice.
        if (interceptor != null && !interceptors.contains(interceptor)) {
            interceptors.add(interceptor);
        }
    }

    /**
     * 选中设备
     */
    public void onDeviceSelected(DevProductBean bean) {
        if (bean == null) return;

        Logc.print("选择的设备：" + bean.toString());

        // The first resolver to report the click as handled ends the method, before any bind
        // request or navigation happens.
        for (ProductClickInterceptor productInterceptor : interceptors) {
            if (productInterceptor.onProductClick(bean, activity)) {
                return;
            }
        }

        OnItemClickInterceptor itemClickInterceptor = LibraryService.getInstance(OnItemClickInterceptor.class);
        if (itemClickInterceptor != null && itemClickInterceptor.onItemClick(bean)) return;


        int moduleId = bean.getModuleId();
        BaseService service = ProServiceApi.getService(bean.getProductId());
        // The matched guide interceptor is used twice: it is offered the click first, and if it
        // declines it is passed on to bindWithGuide.
        DevGuideInterceptor devGuideInterceptor = findGuideInterceptor(moduleId);
        if (service == null) {
            devGuideInterceptor = findGuideInterceptor(moduleId);
        }

        if (runGuideInterceptor(devGuideInterceptor, bean, activity)) {
            return;
        }

        // For example, bind type 6 goes to bindWithSupportedType when MacAndImeiUtil supports it
        // and to bindWithGuide otherwise. Type 2 opens the scan screen through bindDirectly, and
        // any other value, e.g. 3, goes to bindWithGuide.
        int bindType = bean.getBindType();
        switch (bindType) {
            case 4:
            case 6:
            case 8:
            case 10:
                if (isBindTypeSupportedBean(bean)) bindWithSupportedType(bean);
                else bindWithGuide(bean, devGuideInterceptor);
                break;

            case 2:
                bindDirectly(bean);
                break;
            default:
                bindWithGuide(bean, devGuideInterceptor);
                break;
        }


    }

    /** Whether the product binds by its MAC or IMEI (the bind types of MacAndImeiUtil). */
    private boolean isBindTypeSupportedBean(DevProductBean bean) {
        return bean != null && MacAndImeiUtil.isBindTypeSupported(bean.getBindType());
    }

    /**
     * MAC/IMEI products: a product that already carries a MAC or IMEI is registered at once,
     * otherwise the user types one into the edit dialog.
     */
    private void bindWithSupportedType(final DevProductBean bean) {
        // If either the stored MAC or the stored IMEI passes isMacOrImei, registration starts with
        // no dialog. Otherwise the typed value is trimmed (null stays null) and bindByInput checks
        // it.
        if (MacAndImeiUtil.isMacOrImei(bean.getDeviceMacAddr()) || MacAndImeiUtil.isMacOrImei(bean.getImei())) {
            bindDevice(bean);
            return;
        }
        new MacImeiEditDialog(activity)
                .setOnConfirmListener(new MacImeiEditDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(String content) {
                        bindByInput(content == null ? null : content.trim(), bean);
                    }
                })
                .show();
    }

    /**
     * The guided flow: products that need a MAC or IMEI open the scan/input screen, the others
     * the Wi-Fi input page or, when the guide says no Wi-Fi is needed, the instructions.
     */
    private void bindWithGuide(DevProductBean bean, DevGuideInterceptor interceptor) {
        // Stored before navigating, even when it is null.
        guideInterceptor = interceptor;
        if (requiresMacAndImei(bean)) {
            startActivityWithProduct(MacAndImeiActivity.class, bean);
            finishIfBindActivity();
            return;
        }
        navigateAfterCheck(bean, interceptor);
    }

    /** Bind type 2 (BLE): there is no Wi-Fi to enter, the scan screen finds and registers it. */
    private void bindDirectly(DevProductBean bean) {
        prepareModuleAndOpen(bean);
    }

    /**
     * Only installs this presenter's callbacks as the QrCodeSDK result listener; it does not start
     * a scan itself.
     */
    public void startQrScan() {
        QrCodeSDK.getInstance().setResultListener(new QrBindCallback() {
            @Override
            public void onStart() {
                // The indicator is hidden in onStart and shown with the loading text in onFinish;
                // onException shows a decode-error toast and hides it again.
                dismissLoading();
            }

            @Override
            public void onSuccess(int type, DevProductBean data) {
                // The success type picks the entry point. 0 attaches module data and opens the
                // scan screen, 1 opens it with the bean unchanged, and 2 runs the full
                // onDeviceSelected routing; any other value does nothing.
                switch (type) {
                    case 0:
                        prepareModuleAndOpen(data);
                        break;
                    case 1:
                        goToScanActivity(data);
                        break;
                    case 2:
                        onDeviceSelected(data);
                        break;
                }
            }

            @Override
            public void onFinish() {
                showLoading2(activity.getString(R.string.loading_text));
            }

            @Override
            public void onException(Throwable e) {
                e.printStackTrace();
                showToast(activity.getString(R.string.qrcode_decode_err));
                dismissLoading();
            }
        });
    }

}
