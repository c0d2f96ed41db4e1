/*
 * Instruction page shown before a scan starts. It has three modes, chosen by the static scene
 * field that the launch methods set just before opening it: 0 for WiFi setup, 1 for Bluetooth scan
 * and 2 for camera scan. initData picks the module's guide interceptor, only for products without
 * a ProServiceApi service, and loads the instruction web page. initUI shows or hides the step
 * view, may turn Bluetooth on, and enables the start button only while the agree box is checked.
 * Starting leads to ScanAndBindActivity or MacAndImeiActivity, and the interceptor may take over
 * that step first. scene and the interceptor are static, so they are shared across instances and
 * keep the last values set.
 */
package com.dev.bind.ui.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.dev.bind.ui.R;
import com.dev.bind.ui.base.BaseBindActivity;
import com.dev.bind.ui.util.InterceptorUtil;
import com.dev.bind.ui.util.WebViewUtil;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.SystemInfoUtils;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.bind.api.http.BindHttpApi;
import com.calsalio.bind.logic.bean.ParamValueBean;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bluetoothbase.utils.BleUtil;
import com.calsalio.module.ProductIdManager;
import com.calsalio.module.api.interceptor.DevArgsBean;
import com.calsalio.module.api.interceptor.DevGuideInterceptor;
import com.calsalio.module.api.interceptor.WiFiInputParamBean;
import com.calsalio.module.api.service.ProServiceApi;
import com.calsalio.module.base.ModuleDriver;
import com.calsalio.module.bean.WiFiBean;
import com.calsalio.module.util.Logc;
import com.calsalio.module.util.ModuleCode;

/**
 * 三种场景：只用在这个页面
 */
public class InstructionActivity extends BaseBindActivity {


    /**
     * The same code is used to ask for Bluetooth and to recognise that answer in onActivityResult.
     */
    private final int bleRequestCode = 190;
    private WebView webView;
    private CheckBox agreeCheck;
    private Button startButton;

    //模式
    public static int scene = 0;

    private View stepView;
    /**
     * 1 means a scan starts once the Bluetooth request returns OK. It is 0 when Bluetooth is only
     * being turned on early during setup, and 1 when the user pressed start while Bluetooth was
     * not ready.
     */
    private int scanAfterBleEnable = 0;
    /**
     * The interceptor is static and only looked up when the product has no ProServiceApi service.
     * Otherwise it is cleared.
     */
    private static DevGuideInterceptor interceptor; //模块拦截器

    @Override
    public int getLayoutId() {
        return R.layout.activity_instruction;
    }

    @Override
    protected void initData() {
        if (currentProduct != null) {
            if (ProServiceApi.getService(currentProduct.getProductId()) == null)
                interceptor = InterceptorUtil.findInterceptor(currentProduct.getModuleId());
            else
                interceptor = null;

            if (interceptor != null) {
                DevArgsBean devArgsBean = new DevArgsBean(currentProduct.getProductId());
                devArgsBean.setContext(this);
                devArgsBean.setDeviceBean(currentProduct);

                // The interceptor is initialised with this activity as context and with the
                // current product before gotoScan or routeNext call onInterceptor.
                interceptor.init(devArgsBean);
            }
        }

        // The page URL comes from the server's html5 config; a failure only prints the stack trace
        // and leaves the web view empty.
        BindHttpApi.getInstance().queryHtml5Config()
                .subscribe(apiResult -> onHtmlUrlLoaded(apiResult),
                        (Throwable throwable) -> {
                            throwable.printStackTrace();
                        });
    }

    @Override
    protected void initUI() {

        setTopTitle(getResources().getString(R.string.dev_add_device));

        agreeCheck = (CheckBox) findViewById(R.id.sureabove);
        stepView = findViewById(R.id.step_view);
        startButton = (Button) findViewById(R.id.start_scan);

        // Scene 1 hides the steps and asks for Bluetooth at once without scheduling a scan; scene
        // 0 does the same only for module 64 and keeps the steps visible.
        if (scene == 1) {
            stepView.setVisibility(View.GONE);

            scanAfterBleEnable = 0;
            enableBluetooth();//启动蓝牙
        } else if (scene == 2) {
            stepView.setVisibility(View.GONE);
        } else {
            stepView.setVisibility(View.VISIBLE);

            // initUI requires currentProduct; unlike initData it reads the product here and below
            // without a null check.
            if (currentProduct.getModuleId() == 64) {//该模块先默认打开蓝牙
                scanAfterBleEnable = 0;
                enableBluetooth();//启动蓝牙
            }
        }

        initWebView();

        agreeCheck.setOnCheckedChangeListener((button, z) -> onAgreeChanged(button, z));
        startButton.setOnClickListener((View view) -> onStartClick(view));
        setLeftClick((View view) -> onBackClick(view));

        // The button starts disabled unless the box is already checked, and onAgreeChanged keeps
        // the two in step afterwards.
        startButton.setEnabled(agreeCheck.isChecked());
        // Only the label changes to "next" for no-scan bind types or no-WiFi-input modules; the
        // click path is the same either way.
        if (ModuleCode.ModuleId.isNoScanBindType(currentProduct.getBindType()) ||
                ModuleCode.ModuleId.isNoWiFiInputModule(currentProduct.getModuleId())) {
            startButton.setText(getString(R.string.next));
        } else {
            startButton.setText(getString(R.string.start_scan_dev));
        }
    }

    private void onHtmlUrlLoaded(ApiResult result) {
        // Null results, non-zero codes and missing or empty values leave the page unloaded.
        if (result == null || result.getCode() != 0 || result.getData() == null) return;
        ParamValueBean data = (ParamValueBean) result.getData();
        if (data != null && !TextUtils.isEmpty(data.getValue())) {
            String url = buildUrl(data.getValue() + "/manages/mobile/bindDevice/addDevice.html", currentProduct);
            Logc.info("##uu#3InstructionActivity.url:" + url);
            webView.loadUrl(url);
        }
    }

    private String buildUrl(String ip, DevProductBean currentProduct) {
        if (ip.startsWith("https")) {
            ip = ip + buildBindTypeQuery(currentProduct);
        } else if (ip.startsWith("http")) {
            ip = ip + buildBindTypeQuery(currentProduct);
        } else {
            ip = "http://" + ip + buildBindTypeQuery(currentProduct);
        }
        Logc.info("## WebHtmlUrl=" + ip);
        return ip;
    }

    /**
     * The bind type is sent as given only when it is 1 or 2, and any other value is sent as 1.
     * Example: bind type 10 with product 42 gives "?bindType=1&productId=42".
     */
    private String buildBindTypeQuery(DevProductBean currentProduct) {
        String query = "";
        if (currentProduct != null) {

            int bindType = currentProduct.getBindType();
            if (bindType != 1 && bindType != 2) {
                bindType = 1;
            }

            StringBuffer append = new StringBuffer().append("?");
            append.append("bindType=").append(bindType);
            append.append("&");
            append.append("productId=").append(currentProduct.getProductId());
            query = append.toString();
        }
        return query;
    }

    private void onAgreeChanged(CompoundButton buttonView, boolean isChecked) {
        startButton.setEnabled(isChecked);
    }

    private void onStartClick(View v) {

        // Scene 1 scans at once when Bluetooth is supported and on; otherwise it asks for
        // Bluetooth and scans after an OK result. Scene 2 requests the camera permission from API
        // 23 onward and goes to routeNext only if it is granted. Scene 0 treats module 64 like
        // scene 1 and scans directly for any other module.
        if (1 == scene) {
            //蓝牙扫描
            if (BleUtil.isSupportBle(selfActivity) && BleUtil.isBleEnabled(selfActivity)) {
                gotoScan();
            } else {
                scanAfterBleEnable = 1;
                enableBluetooth();
            }
        } else if (2 == scene) {
            //扫一扫
            if (Build.VERSION.SDK_INT >= 23) {
                RxPermissions.getInstance(AppDelegate.getAppContext()).request("android.permission.CAMERA")
                        .subscribe(b -> onCameraGranted(b));
            } else routeNext();
        } else {
            if (currentProduct.getModuleId() == 64) {
                if (BleUtil.isSupportBle(selfActivity) && BleUtil.isBleEnabled(selfActivity)) {
                    gotoScan();
                } else {
                    scanAfterBleEnable = 1;
                    enableBluetooth();
                }
            } else {
                gotoScan();
            }
        }
    }

    private void enableBluetooth() {
        // For one specific model, compared case-insensitively, the adapter is switched on directly
        // with no system dialog, so no result arrives in onActivityResult and no pending scan
        // starts from here.
        if (SystemInfoUtils.getModelName().equalsIgnoreCase("ZTE B2015")) {
            BluetoothAdapter.getDefaultAdapter().enable();
        } else {
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), bleRequestCode);
        }
    }

    private void gotoScan() {

        //二维码有值时直接进扫描与绑定页面
        if (!TextUtils.isEmpty(currentProduct.getQrCode())) {
            goAndClose(ScanAndBindActivity.class);
        } else {
            WiFiBean wiFiBean = currentProduct.getWiFiBean();
            // Missing WiFi info is passed on as an empty SSID and password rather than null.
            String ssid = wiFiBean == null ? "" : wiFiBean.getSsid();
            String pass = wiFiBean == null ? "" : wiFiBean.getPassword();
            interceptThenGo(currentProduct.getModuleId(), ssid, pass, ScanAndBindActivity.class);
        }
    }

    private void onBackClick(View v) {
        exitFlow();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();//退出Activity
        // exitFlow runs after the default back handling, so in scene 0 pressing back still reopens
        // the WiFi input screen.
        exitFlow();
    }

    private void exitFlow() {
        // Only WiFi setup mode returns to WiFi input; the scan modes just close.
        if (scene == 0) {
            jumpWithProduct(WiFiInfoActivity.class, currentProduct);
        }
        closeActivity(); //关闭当前Activity
    }

    public static void launchWiFiSetup(BaseBindActivity activity, DevProductBean productBean) {
        scene = 0;
        activity.jumpWithProduct(InstructionActivity.class, productBean);
    }

    public static void launchBleScan(BaseBindActivity activity, DevProductBean productBean) {
        scene = 1;
        activity.jumpWithProduct(InstructionActivity.class, productBean);
    }

    public static void launchCameraScan(BaseBindActivity activity, DevProductBean productBean) {
        scene = 2;
        activity.jumpWithProduct(InstructionActivity.class, productBean);
    }

    /**
     * Sets scene 2 exactly as launchCameraScan does; launchBleEnable likewise matches
     * launchBleScan with scene 1.
     */
    public static void launchCameraPermission(BaseBindActivity activity, DevProductBean productBean) {
        scene = 2;
        activity.jumpWithProduct(InstructionActivity.class, productBean);
    }

    public static void launchBleEnable(BaseBindActivity activity, DevProductBean productBean) {
        scene = 1;
        activity.jumpWithProduct(InstructionActivity.class, productBean);
    }

    private void onCameraGranted(Boolean b) {
        if (b) {
            routeNext(); //进下一环节
        }
    }

    private void routeNext() {

        boolean interceptRet = false;
        // The interceptor gets a chance only when ProductIdManager has no driver for this product
        // id.
        ModuleDriver product = (ModuleDriver) ProductIdManager.getInstance().getProduct(currentProduct.getProductId());

        //得到是否有改模块拦截器
        if (interceptor != null && product == null) {
            WiFiBean wiFiBean = currentProduct.getWiFiBean();
            String ssid = wiFiBean == null ? "" : wiFiBean.getSsid();
            String pass = wiFiBean == null ? "" : wiFiBean.getPassword();
            int moduleId = currentProduct.getModuleId();
            interceptRet = interceptor.onInterceptor(new WiFiInputParamBean(moduleId, this, ssid, pass),
                    o -> finishInterceptWithScan(o));
        }

        // If the interceptor is absent or declines by returning false, the flow goes to
        // MacAndImeiActivity; if it accepts, its callback later stores the result and goes to
        // ScanAndBindActivity.
        if (!interceptRet) {
            goAndClose(MacAndImeiActivity.class);
        }
    }

    private void finishInterceptWithScan(Object o) {
        currentProduct.setObject(o);
        goAndClose(ScanAndBindActivity.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled request only shows a tip; an OK result scans only when scanAfterBleEnable is
        // 1, so the early enable from initUI does not start a scan.
        if (bleRequestCode == requestCode) {
            if (resultCode == RESULT_OK) {
                Logc.info("@@@@@@@@@@@@@ inoput 蓝牙开启成功");
                if (scanAfterBleEnable == 1) {
                    gotoScan();
                }
            } else if (resultCode == RESULT_CANCELED) {
                tips(getString(R.string.open_ble_failed));
            }
        }
    }


    private void bindAndGo(final Class nextClass, Object configBean) {
        // The interceptor's result is stored on the product before moving on, so the next screen
        // receives it along with the product.
        currentProduct.setObject(configBean);
        if (nextClass != null) goAndClose(nextClass);
    }

    private void goAndClose(Class nextClass) {
        jumpWithProduct(nextClass, currentProduct);
        closeActivity();
    }

    private void interceptThenGo(final int moduleId, final String ssid, String pass, final Class nextClass) {
        boolean interceptRet;
        // The interceptor is consulted only if present; if it returns true, moving on is left to
        // its callback through bindAndGo.
        interceptRet = interceptor != null &&
                interceptor.onInterceptor(
                        new WiFiInputParamBean(moduleId, this, ssid, pass),
                        o1 -> bindAndGo(nextClass, o1));

        // A missing or declining interceptor moves on immediately with the product unchanged.
        if (!interceptRet && nextClass != null) goAndClose(nextClass);
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.bind_webview);
        WebViewUtil.setup(this, webView);
    }
}
