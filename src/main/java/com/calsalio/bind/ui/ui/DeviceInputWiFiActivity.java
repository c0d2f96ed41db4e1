/*
 * Collects the Wi-Fi credentials for binding a device and starts the next bind step. onCreate
 * hands off to the V4 flow when BindUiVFourManager accepts it and finishes. Otherwise initView
 * reads the product, looks up a module interceptor, hides the input for BLE types or when the
 * interceptor's args ask, validates the password as it is typed, loads a guide page and subscribes
 * to Wi-Fi status changes to fill in the SSID and saved password. Tapping Next runs onStartBind,
 * Bluetooth and permission checks for BLE types, the location-service check, submitPassword, an
 * optional interceptor and saveWifiAndJump, which stores the password and opens the scan screen
 * unless a UI interceptor accepts the product. The Wi-Fi status listener is released in
 * saveWifiAndJump and in onDestroy.
 */
package com.calsalio.bind.ui.ui;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.utils.SystemInfoUtils;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.bind.logic.HeTBindApi;
import com.calsalio.bind.logic.api.bind.modules.ap.ApModuleManager;
import com.calsalio.bind.logic.api.bind.modules.ap.utils.WifiUtils;
import com.calsalio.bind.logic.api.bind.modules.ble.BleModuleManager;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.utils.BindUtil;
import com.calsalio.bind.logic.utils.Utils;
import com.calsalio.bind.ui.HetBindUiSdkManager;
import com.calsalio.bind.ui.Log.LogAgent;
import com.calsalio.bind.ui.R;
import com.calsalio.bind.ui.base.BaseBindActivity;
import com.calsalio.bind.ui.v4.BindUiVFourManager;
import com.calsalio.bind.ui.widget.edittext.HidePwdEditText;
import com.calsalio.bluetoothbase.utils.BleUtil;
import com.calsalio.log.Logc;
import com.calsalio.module.api.ModuleApiService;
import com.calsalio.module.api.interceptor.DevGuideArgsBean;
import com.calsalio.module.api.interceptor.DevGuideInterceptor;
import com.calsalio.module.api.interceptor.InterceptorCallback;
import com.calsalio.module.api.interceptor.WiFiInputParamBean;
import com.calsalio.ui.sdk.BaseDialog;
import com.calsalio.ui.sdk.CommonDialog;

import java.util.List;

import rx.functions.Action1;

public class DeviceInputWiFiActivity extends BaseBindActivity {

    private TextView ssidView;

    private HidePwdEditText passwordEdit;
    private CheckBox rememberCheckBox;

    private WebView webView;
    private WebSettings webSettings;

    private View mainView;

    private Button nextButton;

    /**
     * One dialog instance is reused for every alert; it is created at the end of initView, or
     * lazily in showTitleMsgTwoButtonAlertDialog if still null.
     */
    private CommonDialog commonDialog;

    /**
     * Matched in onActivityResult to report the outcome of the system Bluetooth-enable prompt.
     */
    private final int enableBluetoothRequestCode = 190;

    /**
     * Matched in onActivityResult after the location settings screen returns.
     */
    private int locationRequestCode = 3;


    /**
     * The module interceptor for the current product's module id, or null when the product is
     * missing or no registered interceptor matches.
     */
    private DevGuideInterceptor interceptor = null;

    @Override
    public int getLayoutId() {
        return R.layout.device_input_ssid_activity;
    }

    @Override
    public void initView() {
        super.initView();

        setTopTitle(getResources().getString(R.string.bind_type_top_name));

        // The product is read before the interceptor lookup, the bind-type checks and the guide
        // request, all of which use it.
        deviceProduct = (DeviceProductBean) getIntent().getExtras().getSerializable("DeviceProductBean");
        initWebView();
        //公共部分
        Thread.currentThread().getName();


        ssidView = (TextView) findViewById(R.id.ssid);
        passwordEdit = (HidePwdEditText) findViewById(R.id.pass);
        rememberCheckBox = (CheckBox) findViewById(R.id.remeber);
        mainView = findViewById(R.id.bind_wifi_main);


        nextButton = (Button) findViewById(R.id.bind_next);
        // Starts enabled; the password watcher, the Wi-Fi status error handler and
        // updateNextButtonState may disable it later.
        nextButton.setEnabled(true);


        //模块拦截器
        if (deviceProduct != null) {
            interceptor = findInterceptorByModuleId(deviceProduct.getModuleId());
        }


        // Any exception from the bind-type checks or listener setup is printed and its message
        // shown through tips, and initView carries on with the interceptor and network setup
        // below.
        try {

            // Counted as a BLE type when BleModuleManager says so or when the bind type equals 2;
            // these types hide the SSID and password input and get no password watcher or filter.
            boolean isBleType = BleModuleManager.isBle(deviceProduct.getBindType()) || deviceProduct.getBindType() == 2;
            if (isBleType) {
                mainView.setVisibility(View.GONE);
                nextButton.setEnabled(true);

                BindUtil.isBle(this, deviceProduct.getBindType());
            } else {

                passwordEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                        // Each check below overwrites the button state, so the last applicable one
                        // wins. The button ends disabled when the text has 1 to 7 characters or
                        // Wi-Fi is not connected, and enabled otherwise. For example, "abc"
                        // disables it, while an empty field or a 12-character password enables it
                        // if Wi-Fi is connected.
                        if (Utils.isChineseChar(s.toString())) {
                            tips(getResources().getString(R.string.bind_wifi_pass_no_chinese));
                            nextButton.setEnabled(false);
                        } else {
                            nextButton.setEnabled(true);
                        }

                        if (s.length() < 8 && s.length() != 0) {
                            nextButton.setEnabled(false);
                        } else {
                            nextButton.setEnabled(true);
                        }

                        if (!Utils.isWifiConnected(DeviceInputWiFiActivity.this)) {
                            nextButton.setEnabled(false);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {


                    }
                });

                // Rejects inserted text containing Chinese characters by returning an empty
                // replacement and showing a tip; returning source keeps the insertion unchanged.
                // setFilters replaces any filters the field already had.
                passwordEdit.setFilters(new InputFilter[]{new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        Logc.debug("-start-" + start + "-end-" + end + "-dstart-" + dstart + "-dend-" + dend);
                        if (Utils.isChineseChar(source.toString())) {
                            tips(getResources().getString(R.string.bind_wifi_pass_no_chinese));
                            return "";
                        }

                        return source;
                    }
                }});
            }
        } catch (Exception e) {
            e.printStackTrace();
            tips(e.getMessage());
        }

        // An interceptor whose args say no Wi-Fi input view is needed hides the input and enables
        // Next, the same as the BLE path.
        if (interceptor != null) {

            DevGuideArgsBean args = interceptor.getArgs();
            if (args != null) {
                if (!args.isNeedWiFiInputView()) {
                    mainView.setVisibility(View.GONE);
                    nextButton.setEnabled(true);
                }
            }
        }


        // Loads the guide page when the asynchronous request returns a non-empty URL and the view
        // still exists; a failure is only printed and the page stays empty.
        HeTBindApi.getInstance().getDataApi().getGuideHtmlFiveUrl(new Action1<String>() {
            @Override
            public void call(String url) {

                if (TextUtils.isEmpty(url) || webView == null) {
                    return;
                }

                webView.loadUrl(url);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();

            }
        }, deviceProduct);

        //初始化WiFi输入接口
        HeTBindApi.getInstance().getWiFiInputApi().setOnWiFiStatusListener(this, new Action1<SSidInfoBean>() {
            @Override
            public void call(SSidInfoBean sSidInfoBean) {
                //WiFi改变
                if (sSidInfoBean == null) {
                    return;
                }
                ssidView.setText(sSidInfoBean.getSsid() == null ? "" : sSidInfoBean.getSsid());

                passwordEdit.setText(sSidInfoBean.getPass() == null ? "" : sSidInfoBean.getPass());

                if (commonDialog != null) {
                    commonDialog.dismiss();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

                // On a status error, the fields are cleared and the button state rechecked only
                // when an SSID was showing, so once cleared, further errors do not reopen the
                // alert.
                if (!TextUtils.isEmpty(ssidView.getText())) {
                    ssidView.setText("");
                    passwordEdit.setText("");
                    updateNextButtonState();
                }
            }
        });

        commonDialog = new CommonDialog(this);


    }


    /**
     * 更新下一步的按钮状态
     */
    private void updateNextButtonState() {

        // 非蓝牙绑定时，检查Wi-Fi连接状态
        if (!isBle()) {
            // For non-BLE binding the checks run in order and stop at the first hit. No Wi-Fi
            // connection, or an AP or hybrid module while the phone's SSID contains the product's
            // broadcast name, disables Next and offers the settings screen. Otherwise an empty
            // password disables Next, and when none applies the current state is left as is.
            if (!Utils.isWifiConnected(this)) {
                nextButton.setEnabled(false);
                showTitleMsgTwoButtonAlertDialog(getResources().getString(R.string.bind_wifi_tips), getResources().getString(R.string.bind_wifi_check_wifi), getResources().getString(R.string.bind_wifi_oh_yes), new BaseDialog.ClickListener() {
                    @Override
                    public void onConfirmClick(String... inputString) {
                        gotoWiFiSetting();
                    }

                    @Override
                    public void onCancelClick() {
                    }
                });

            } else if ((isAp() || ApModuleManager.isHyBird(deviceProduct.getModuleId())) && isApConnected()) {
                nextButton.setEnabled(false);
                showTitleMsgTwoButtonAlertDialog(getResources().getString(R.string.bind_wifi_tips), getResources().getString(R.string.bind_wifi_check_wifi_not_ap), getResources().getString(R.string.bind_wifi_oh_yes), new BaseDialog.ClickListener() {
                    @Override
                    public void onConfirmClick(String... inputString) {
                        gotoWiFiSetting();
                    }

                    @Override
                    public void onCancelClick() {
                    }
                });
            } else if (passwordEdit != null) {
                if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
                    //密码为空时下一步不可点击
                    nextButton.setEnabled(false);
                }
            }
        } else {
            // BLE binding skips the Wi-Fi checks and enables Next.
            nextButton.setEnabled(true);
        }

    }

    /**
     * 根据ModuleId查找到对应的模块拦截器
     *
     * @param moduleId 模块Id
     * @return 返回拦截器
     */
    private DevGuideInterceptor findInterceptorByModuleId(int moduleId) {
        // Returns the first interceptor registered with ModuleApiService whose args carry the
        // given module id; interceptors with null args are skipped, and the result is null when
        // the list is null, empty or has no match.
        DevGuideInterceptor interceptor = null;
        List<DevGuideInterceptor> modules = ModuleApiService.getModules(DevGuideInterceptor.class);
        if (null != modules && !modules.isEmpty()) {
            for (DevGuideInterceptor module : modules) {
                DevGuideArgsBean devGuideArgsBean = module.getArgs();
                if (devGuideArgsBean != null && (devGuideArgsBean.getModuleId() == moduleId)) {
                    interceptor = module;
                    break;
                }
            }
        }
        return interceptor;
    }

    /**
     * 提交WiFi密码
     */
    private void submitPassword() {

        final String password = passwordEdit.getText().toString();

        final String ssid = ssidView.getText().toString();

        if (Utils.isChineseChar(password)) {
            tips(getResources().getString(R.string.bind_wifi_pass_no_chinese));
            return;
        }

        //如果是二维码绑定，直接进行保存和跳入扫描界面
        if (!TextUtils.isEmpty(deviceProduct.getQrCode())) {
            // A product with a non-empty QR code skips the module interceptor and saves
            // immediately.
            saveWifiAndJump(password);
            return;
        }

        //模块拦截部分
        interceptAndSave(deviceProduct.getModuleId(), ssid, password);
    }

    /**
     * 根据业务需求拦截并保存处理后的密码
     *
     * @param moduleId 模块id
     * @param ssid     ssid
     * @param password 密码
     */
    private void interceptAndSave(int moduleId, final String ssid, final String password) {

        // An interceptor returning true takes over: this method returns, and saving happens only
        // when it calls back, after its result object is stored on the product. Without an
        // interceptor, or when it returns false, the password is saved at once.
        if (interceptor != null
                && interceptor.onInterceptor(new WiFiInputParamBean(moduleId, DeviceInputWiFiActivity.this, ssid, password),
                new InterceptorCallback() {
                    @Override
                    public void onResultCallback(Object obj) {
                        deviceProduct.setObject(obj);
                        saveWifiAndJump(password);
                    }
                })) {
            return;
        }
        saveWifiAndJump(password);
    }

    /**
     * 保存WiFi并且跳入下一个界面
     *
     * @param password
     */
    private void saveWifiAndJump(String password) {
        //保存密码
        final boolean isRemeber = rememberCheckBox.isChecked();
        // Stores the password, remembered only if the box is checked, and gets back the SSID info
        // forwarded to the next screen.
        SSidInfoBean sSidInfo = HeTBindApi.getInstance().getWiFiInputApi().saveWiFiPassword(password, isRemeber);


        //跳转界面
        Bundle bundle = new Bundle();
        bundle.putSerializable("SSidInfoBean", sSidInfo);
        bundle.putSerializable("DeviceProductBean", deviceProduct);

        //这里取消监听，由于跳入下个界面则注销
        HeTBindApi.getInstance().getWiFiInputApi().onDestroy();

        // A UI interceptor receives the product with the SSID info set as its router; if it
        // accepts, this screen finishes and the scan screen is not opened.
        if (HetBindUiSdkManager.getInstance().getInputWifiUiInterceptor() != null) {
            deviceProduct.setRouter(sSidInfo);
            if (HetBindUiSdkManager.getInstance().getInputWifiUiInterceptor().accept(deviceProduct)) {
                finish();
                return;
            }
        }

        jumpToTarget(DeviceScanActivity.class, bundle);
    }

    /**
     * 点击下一步 开始绑定
     *
     * @param view
     */
    public void onStartBind(View view) {
        // isBluetoothAvailable throws when the device has no Bluetooth hardware; that message
        // reaches the user through tips.
        try {
            //统计
            LogAgent.logEvent(this, "AddDevice_InputWifiNext");

            boolean isBleType = isBle() || isBleWiFi();

            // For BLE types a disabled adapter only triggers the enable request; the result
            // handler just reports it, so the user must tap Next again to reach the permission
            // request. Other types go straight to the location check.
            if (isBleType) {
                if (!isBluetoothAvailable()) {
                    enableBluetooth();
                } else {
                    requestLocationPermission();
                }
            } else {
                checkGpsThenNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
            tips(e.getMessage());
        }
    }

    /**
     * 处理Android6.0以上定位权限
     */
    private void requestLocationPermission() {
        // Runtime location permission exists only from API 23; older systems go straight on to the
        // location-service check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RxPermissions
                    .getInstance(AppDelegate.getAppContext())
                    .request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean granted) {
                            onLocationPermissionResult(granted);
                        }
                    });
        } else {
            checkGpsThenNext();
        }
    }

    /**
     * 定位权限申请结果
     *
     * @param isSuccess 是否成功
     */
    final void onLocationPermissionResult(Boolean isSuccess) {

        // Only a granted result continues toward submission; a refusal shows a tip and the flow
        // stops until Next is tapped again.
        if (isSuccess) {
            //申请成功
            Logc.info("@@@@@@@@@@@@@定位权限:申请成功");
            checkGpsThenNext();
        } else {
            //申请失败
            Logc.info("@@@@@@@@@@@@@定位权限:申请失败");
            tips(getResources().getString(R.string.bind_loc_permission_faild));
        }
    }

    /**
     * 开启蓝牙
     */
    private void enableBluetooth() {
        // One device model, matched by name ignoring case, has its adapter enabled directly
        // without a prompt; all others get the system enable dialog, whose result comes back under
        // enableBluetoothRequestCode.
        if (SystemInfoUtils.getModelName().equalsIgnoreCase("ZTE B2015")) {
            BluetoothAdapter.getDefaultAdapter().enable();
        } else {
            Intent btIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(btIntent, enableBluetoothRequestCode);
        }
    }

    /**
     * 检查GPS,未开启则开启，反之则下一步
     */
    private void checkGpsThenNext() {

        // With location services off, the user is sent to the location settings; the result
        // handler only reports the new state, so submission waits for another tap on Next.
        if (BleUtil.isLocationOff(this)) {
            tips(getResources().getString(R.string.bind_wifi_turn_on_gps));
            openLocationSettings();
        } else {
            submitPassword();
        }
    }


    /**
     * 点击WiFi设置
     *
     * @param view
     */
    public void onWiFiSetting(View view) {


        gotoWiFiSetting();
    }

    /**
     * 前往wifi设置
     */
    private void gotoWiFiSetting() {
        //统计
        LogAgent.logEvent(this, "AddDevice_ChangeWifi");

        // Above API level 10 the general settings screen opens; at 10 or below, the wireless
        // settings screen.
        if (Build.VERSION.SDK_INT > 10) {
            startActivity(new Intent(Settings.ACTION_SETTINGS));
        } else {
            startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
        }
    }


    /**
     * Only configures the view; its page comes from the guide URL request in initView.
     */
    private void initWebView() {
        webView = (WebView) findViewById(R.id.bind_webview);
        webView.setHorizontalScrollBarEnabled(false);


        webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("GBK");
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 设置缓存模式
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);// 支持JS
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);

        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

    }

    private boolean isApConnected() {
        String currentSSid = WifiUtils.getSSid(this);
        // True when the current SSID contains the product's broadcast name, for example a current
        // SSID of "Dev-AB12" with broadcast name "Dev"; a null SSID or product gives false.
        if (currentSSid != null && deviceProduct != null && currentSSid.contains(deviceProduct.getRadioCastName())) {
            return true;
        }
        return false;
    }

    private void showTitleMsgTwoButtonAlertDialog(String title, String message, String confirmText, BaseDialog.ClickListener listener) {
        // Dismisses any showing alert before reconfiguring the same dialog, so only one alert is
        // visible at a time.
        if (commonDialog != null) {
            commonDialog.dismiss();
        } else {
            commonDialog = new CommonDialog(this);
        }
        commonDialog.setDialogType(CommonDialog.DialogType.TitleWithMes);
        commonDialog.setTitle(title);
        commonDialog.setMessage(message);
        commonDialog.setConfirmText(confirmText);
        commonDialog.setTitleGravity(Gravity.CENTER);
        commonDialog.setMessageGravity(Gravity.CENTER);
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.setCancelText(getString(R.string.bind_cancel));
        commonDialog.setClickListener(listener);
        commonDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //打开蓝牙处理结果
        if (enableBluetoothRequestCode == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                Logc.info("@@@@@@@@@@@@@ inoput 蓝牙开启成功");
            } else if (resultCode == Activity.RESULT_CANCELED) {
                tips(getResources().getString(R.string.bind_open_ble_faild));
            }
        }

        // Location: the result code is ignored; the current location state decides between a log
        // entry and a failure tip.
        if (locationRequestCode == requestCode) {
            if (!BleUtil.isLocationOff(this)) {
                Logc.info("============ 打开定位成功");
            } else {
                tips(getResources().getString(R.string.bind_open_loc_faild));
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the V4 flow takes over, this screen finishes right after the base onCreate has run.
        boolean hasBindV4 = BindUiVFourManager.tryBindV4(this);
        if (hasBindV4) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The Wi-Fi status listener is released here as well as in saveWifiAndJump, so leaving the
        // screen without submitting also unregisters it.
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
            webView = null;
        }

        //注销监听
        HeTBindApi.getInstance().getWiFiInputApi().onDestroy();
    }

    /**
     * 检查蓝牙功能是否可用
     *
     * @return
     */
    public boolean isBluetoothAvailable() throws Exception {
        // Throws when no Bluetooth hardware is found, so callers must handle the exception;
        // otherwise returns whether Bluetooth is currently enabled.
        boolean hasBluetooth = BleUtil.hasBluetoothHardware(AppDelegate.getAppContext());
        if (!hasBluetooth) {
            throw new Exception("本机没有找到蓝牙硬件或驱动");
        }

        // 判断蓝牙是否可用
        if (BleUtil.isBluetoothEnabled(AppDelegate.getAppContext())) {
            return true;
        }
        return false;
    }

    /**
     * 打开位置设置服务
     */
    public void openLocationSettings() {
        // Opened for a result so onActivityResult can recheck the location state under
        // locationRequestCode.
        Intent locationSettingIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(locationSettingIntent, locationRequestCode);
    }


    /**
     * 输入密码并绑定处理
     *
     * @param password
     */
    public void setPasswordAndBind(String password) {
        // Sets the password from outside: setText runs the filter and watcher, then the Next flow
        // starts with a null view. Does nothing before initView has bound the field.
        if (null != passwordEdit) {
            passwordEdit.setText(password);
            onStartBind(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private class HetChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
        }
    }
}
