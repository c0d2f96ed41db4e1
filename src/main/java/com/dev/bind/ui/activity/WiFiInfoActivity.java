/*
 * Lets the user confirm the current Wi-Fi network and its password before device binding
 * continues. initData loads the current network into a WiFiBean, which fills the SSID and password
 * fields, sets ssidUnknown and, through updateWiFiState, the 5 GHz flag and the next button. A
 * ping thread running pingLoop and a switch thread running notifyPing share the lock and take
 * turns, so each wake refreshes networkAvailable from a reachability check of the app host;
 * clearing pingRunning in onPause while finishing stops both. next() checks ssidUnknown,
 * networkAvailable, is5gNetwork and wifiConnected in that order before submitWiFi attaches a
 * WiFiBean to currentProduct and opens InstructionActivity. A broadcast receiver registered in
 * onResume fetches and caches the AP password once the network is connected.
 */
package com.dev.bind.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dev.bind.ui.R;
import com.dev.bind.ui.base.BaseBindActivity;
import com.dev.bind.ui.util.AppCache;
import com.dev.bind.ui.view.HidePwdEditText;
import com.calsalio.ap.sdk.util.WifiScanHelper;
import com.calsalio.bind.api.http.SampleHeTHttpApi;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.sdk.WifiConfigManager;
import com.calsalio.bind.sdk.callback.WifiCallback;
import com.calsalio.bind.util.Util;
import com.calsalio.bind.util.WifiUtils2;
import com.calsalio.module.api.interceptor.DevGuideArgsBean;
import com.calsalio.module.api.interceptor.DevGuideInterceptor;
import com.calsalio.module.api.net.ResultCallback;
import com.calsalio.module.bean.WiFiBean;
import com.calsalio.module.util.Logc;
import com.calsalio.module.util.ModuleCode;
import com.calsalio.module.util.ModuleUtil;
import com.calsalio.ui.sdk.BaseDialog;
import com.calsalio.udp.core.Utils.IpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ================================================
 *
 * WF配网信息填写页面
 * <p>
 * 显示当前连接的WIFI名称与已保存的密码，检测是否为5G网络。
 * 设置下一步控件按钮，按下之后跳转{@link InstructionActivity}页面。
 * </p>
 *
 ****************************************************
 */

public class WiFiInfoActivity extends BaseBindActivity {


    private TextView ssidText;
    private TextView is5gText;
    private WifiScanHelper wifiHelper;
    /**
     * True when the measured frequency is not 2.4 GHz; next() then shows the 5 GHz dialog, and the
     * password watcher skips its button logic.
     */
    private boolean is5gNetwork;
    /**
     * Raw SSID from the last load; checkFrequency upper-cases it to look it up in scanResults.
     */
    private String currentSsid;
    private Button nextButton;
    private HidePwdEditText passwordEdit;
    private CheckBox emptyPassCheckBox;
    private CheckBox rememberCheckBox;
    private String currentPassword;
    /**
     * True when there is no usable SSID or Wi-Fi is not connected; it blocks next() and stops the
     * empty-password checkbox from enabling the button.
     */
    private boolean ssidUnknown;
    /**
     * Loads and saves Wi-Fi data; set to null in onPause when the activity is finishing.
     */
    private WifiConfigManager wifiBindHelper;
    /**
     * 网络可达性
     */
    private boolean networkAvailable = true;
    /**
     * 防止多步线程同时执行的锁
     */
    private byte[] lock = new byte[0];
    /**
     * ping线程
     */
    private Thread pingThread;
    /**
     * 切换模式线程
     */
    private Thread switchModeThread = null;
    /**
     * 是否需要轮询判断网络是否可达
     */
    private boolean pingRunning = true;
    /**
     * 扫描结果，按大写SSID索引
     */
    private Map<String, ScanResult> scanResults = new HashMap<String, ScanResult>();
    private boolean passwordEntered;
    //是否空密码?
    private boolean emptyPassChecked;
    /**
     * 是否WIFI网络
     */
    private boolean wifiConnected;

    /**
     * 描述：判断是否为5G
     */
    private void checkFrequency() {
        // Acts only when an SSID is known and a scan result exists for it; the upper-case key
        // matches how onScanResults fills the map.
        if (!TextUtils.isEmpty(currentSsid)) {
            ScanResult scanResult = scanResults.get(currentSsid.toUpperCase());
            if (scanResult != null) {
                final boolean is24g = WifiUtils2.is24GHz(scanResult.frequency);
                is5gNetwork = !is24g;
                // The button update is posted to the main looper so it runs on the UI thread
                // whichever thread calls this method.
                new Handler(Looper.getMainLooper()).post(() -> updateNextButton(is24g));
            }
        }
    }

    /**
     * WIFI信息初始化
     */
    private void bindWiFiCallback() {
        // Loads the current Wi-Fi and hands it to fillWiFiInfo, which ignores a null bean or an
        // unknown SSID.
        wifiBindHelper.loadWifi(wiFiBean -> fillWiFiInfo(wiFiBean));
    }

    /**
     * 保存填写的WIFI信息并进入指引页面
     */
    private void submitWiFi() {
        String pass;
        String ssid;
        // Values come from the views, not from currentSsid or currentPassword, so anything the
        // user sees on screen is what gets submitted.
        ssid = ssidText.getText().toString();
        pass = passwordEdit.getText().toString();
        //判断密码是否有非英文字符
        if (Util.containsChinese(pass)) {
            tips(getResources().getString(R.string.dev_wifi_pass_no_chinese));
            return;
        }

        // The password is remembered only when the box is checked and it has at least 8
        // characters, so an empty or 7-character password is not stored.
        if (rememberCheckBox.isChecked()) {
            if (pass.length() >= 8)
                wifiBindHelper.savePassword(ssid, pass);
        }

        // This WiFiBean on currentProduct is what InstructionActivity receives through
        // launchWiFiSetup.
        currentProduct.setWiFiBean(new WiFiBean(ssid, pass));
        goToInstruction();
    }

    /**
     * When the interceptor's args say no Wi-Fi input view is needed, this page is skipped and the
     * BLE-enable instruction opens instead; a null interceptor or null args fall through to
     * opening this page.
     */
    public static void startWiFiSetup(BaseBindActivity activity, DevProductBean devProductBean, DevGuideInterceptor interceptor) {
        if (interceptor != null) {
            DevGuideArgsBean args = interceptor.getArgs();
            if (args != null && !args.isNeedWiFiInputView()) {
                //跳过WiFi填写
                InstructionActivity.launchBleEnable(activity, devProductBean);
                return;
            }
        }
        activity.jumpWithProduct(WiFiInfoActivity.class, devProductBean);

    }


    /**
     * Opens this page without consulting any interceptor.
     */
    public static void launchDirect(BaseBindActivity activity, DevProductBean devProductBean){
        activity.jumpWithProduct(WiFiInfoActivity.class, devProductBean);
    }

    /**
     * 描述：进入指引页面
     */
    private void goToInstruction() {
        // The button is disabled before leaving, so further taps do not launch the next page again
        // while this one closes.
        nextButton.setEnabled(false);
        InstructionActivity.launchWiFiSetup(this,currentProduct);
        closeActivity();
    }


    /**
     * 根据频段更新下一步按钮
     *
     * @param is24g 是否为2.4G网络
     */
    private void updateNextButton(boolean is24g) {
        // On 5 GHz the button is enabled, so the user can still reach the 5 GHz dialog in next();
        // on 2.4 GHz its enabled state is left to the password rules.
        if (is24g) {
            is5gText.setVisibility(View.INVISIBLE);
            nextButton.setText(getString(R.string.next));
        } else {
            nextButton.setText(getString(R.string.next));
            nextButton.setEnabled(true);
        }
    }


    /**
     * SDK填写WIFI信息
     *
     */
    private void fillWiFiInfo(WiFiBean wiFiBean) {
        if (null == wiFiBean) {
            return;
        }
        String ssid = wiFiBean.getSsid();
        // SSIDs that are empty or equal "unknown ssid" in any case are skipped, and so is the
        // password that comes with them.
        if (!TextUtils.isEmpty(ssid) && !ssid.equalsIgnoreCase("unknown ssid")) {
            ssidText.setText(ssid);

            currentPassword = wiFiBean.getPassword();
            passwordEdit.setText(currentPassword);
        }
    }

    /**
     * 描述：点击下一步的按钮
     */
    private void next() {
        // Checks run in a fixed order. For example, a reachable host on 5 GHz shows the dialog
        // even if wifiConnected is false, while on 2.4 GHz a disconnected state opens Wi-Fi
        // settings instead of submitting.
        if (ssidUnknown) {
            tips(getString(R.string.dev_change_wifi_cur));
            return;
        }

        if (!networkAvailable) {
            tips(getString(R.string.no_inter_txt));
            return;
        }
        if (is5gNetwork) {
            showFiveGTips();
        } else {
            if (!wifiConnected) {
                gotoWiFiSetting();
            } else {
                submitWiFi();
            }
        }
    }

    /**
     * wifi扫描的回调
     */
    private void onScanResults(List<ScanResult> scanResults1) {
        // An empty or null list leaves the earlier entries in the map untouched.
        if (null == scanResults1 || scanResults1.isEmpty()) {
            return;
        }

        for (ScanResult result : scanResults1) {
            // Several access points with the same SSID share one key, so the last one in list
            // order wins.
            scanResults.put(result.SSID.toUpperCase(), result);
        }
        checkFrequency();
    }


    private Runnable pingRunnable = () -> {
        pingLoop();
    };
    /**
     * Request code for the location-settings screen, matched again in onActivityResult.
     */
    private final static int GPS_REQUEST_CODE = 3;
    private int gpsRequestCode = GPS_REQUEST_CODE;

    /**
     * 是否ping通
     */
    private void pingLoop() {
        // The lock is held for the whole loop; wait() releases it so notifyPing can enter and wake
        // this thread.
        synchronized (lock) {
            while (pingRunning) {
                // Waiting happens only while the host is reachable; after a failed check the loop
                // pings again without waiting for a notify.
                if (networkAvailable) {
                    try {
                        lock.wait();// 先释放锁，等ping结果
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // Checked again after waking, because onPause clears pingRunning before it wakes
                // this thread.
                if (!pingRunning) {
                    break;
                }

                // The target URL comes from the app.host system property, with a built-in default.
                networkAvailable = ModuleUtil.isUrlReachable(2000, System.getProperty("app.host", "http://127.0.0.1:8090"));
                Logc.info("##uu##tortanex ping app host..." + networkAvailable);
            }
        }
    }

    /**
     * Pairs with pingLoop on the same lock. It wakes the ping thread and then waits itself, so the
     * two threads take turns. It leaves the loop only after pingRunning is false, which is set
     * when the activity finishes.
     */
    private void notifyPing() {
        synchronized (lock) {
            while (true) {
                // notifyAll comes first so that the final pass, after pingRunning is cleared,
                // still wakes pingLoop and lets it exit.
                lock.notifyAll();// 唤醒等待锁的线程
                if (!pingRunning) {
                    break;
                }

                try {
                    lock.wait();// 先释放锁，先唤醒ping线程
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void pingSsid(final String ssid) {
        String ip = IpUtils.getLocalIpAddress(this);
        if (ip == null || ip.equalsIgnoreCase("0.0.0.0")) {
            return;
        }

        Logc.warn("##uu##tortanex,ping " + ssid + ",ip:" + ip);

        String currentSsidName = WifiUtils2.getSsid(selfActivity);
        // The ping is woken only when the device's current SSID matches the loaded one, ignoring
        // case.
        if (currentSsidName != null && currentSsidName.equalsIgnoreCase(ssid)) {
            restartSwitchThread();
        }
    }

    private void updateWiFiState(WiFiBean wiFiBean) {
        WifiInfo info = WifiUtils2.getConnectionInfo(selfActivity);
        // Missing connection info or an empty BSSID counts as not connected, and the SSID view
        // then shows the change-Wi-Fi prompt.
        if (info == null || TextUtils.isEmpty(info.getBSSID())) {
            is5gText.setVisibility(View.INVISIBLE);
            ssidText.setText(R.string.dev_change_wifi);
            is5gText.setVisibility(View.INVISIBLE);
            nextButton.setText(getString(R.string.next));
            wifiConnected = false;
            return;
        }

        wifiConnected = true;

        int frequency = 0;
        // API 21 and above read the frequency from WifiInfo; older versions use the scan map, and
        // the frequency stays 0 when no result exists.
        if (Build.VERSION.SDK_INT >= 21) {
            frequency = info.getFrequency();
        } else {
            ScanResult scanResult = scanResults.get(wiFiBean.getSsid().toUpperCase());
            if (scanResult != null) {
                frequency = scanResult.frequency;
            }
        }

        boolean is24g = WifiUtils2.is24GHz(frequency);

        // The button is enabled for an empty password with the empty-pass box checked, or for a
        // password of 8 or more characters; for example, a 7-character password leaves the button
        // as it was.
        if (TextUtils.isEmpty(wiFiBean.getPassword()) && emptyPassCheckBox.isChecked()) {
            nextButton.setEnabled(true);
        }

        if (!TextUtils.isEmpty(wiFiBean.getPassword()) && wiFiBean.getPassword().length() >= 8) {
            nextButton.setEnabled(true);
        }

        is5gNetwork = !is24g;
        if (is24g) {
            is5gText.setVisibility(View.INVISIBLE);
            nextButton.setText(getString(R.string.next));
        } else {
            nextButton.setText(getString(R.string.next));
            nextButton.setEnabled(true);
        }
    }

    /**
     * 打开WIFI设置
     *
     */
    public void onWiFiSetting(View view) {
        gotoWiFiSetting();
    }

    /**
     * 切换提示
     *
     */
    private void showFiveGTips() {
        // Cancel sends the user to Wi-Fi settings, while confirm submits the 5 GHz network anyway.
        showConfirmDialog2(getString(R.string.txt_goon), getString(R.string.txt_sw_net), getString(R.string.txt_5g_tips), new BaseDialog.ClickListener() {
            @Override
            public void onCancelClick() {
                gotoWiFiSetting();
            }

            @Override
            public void onConfirmClick(String... str) {
                submitWiFi();
            }
        });
    }

    /**
     * 联网成功后, 获取并缓存AP密码
     *
     */
    private void fetchApPassword() {
        // Runs only for AP modules, and only when no password is cached for the product yet.
        if (currentProduct == null || !ModuleCode.ModuleId.isApModule(currentProduct.getModuleId())) {
            return;
        }
        if (AppCache.getPassword(currentProduct.getProductId()) != null) {
            Logc.debug("Ap password already in cache.");
            return;
        }

        SampleHeTHttpApi api = new SampleHeTHttpApi();
        // The query is keyed by the radio cast name, but the result is stored under the product
        // id.
        api.onQuery(currentProduct.getRadioCastName(), new ResultCallback<String>() {
            @Override
            public void onResponse(String s) {
                // A null reply is cached as an empty string, so the cache entry is non-null and
                // later calls skip the query.
                if (s == null) {
                    s = "";
                }
                Logc.debug("Got AP password, saving to cache.");
                AppCache.savePassword(currentProduct.getProductId(), s);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onFailed(int i, Throwable throwable) {
            }
        });
    }

    /**
     * 重置连接线程
     *
     */
    private void restartSwitchThread() {
        // The first call creates and starts the thread running notifyPing. Later calls only
        // interrupt it, which breaks its wait; the catch lets the loop run again and send another
        // notify.
        if (switchModeThread != null) {
            switchModeThread.interrupt();
        } else {
            switchModeThread = new Thread(() -> notifyPing(), "switchMode-");
            switchModeThread.start();
        }
    }

    /**
     * 打开定位设置
     *
     */
    public void openLocationSettings() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // The result returns to onActivityResult under gpsRequestCode.
        startActivityForResult(intent, gpsRequestCode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wi_fi_info;
    }


    @Override
    protected void initData() {
        wifiHelper = new WifiScanHelper(this);

        wifiBindHelper = new WifiConfigManager(this);

        wifiBindHelper.loadWifi(new WifiCallback() {

            @Override
            public void onWifiResult(WiFiBean wiFiBean) {
                // With no Wi-Fi data, both fields are disabled and nothing else on the page is
                // filled.
                if (wiFiBean == null) {
                    passwordEdit.setEnabled(false);
                    ssidText.setEnabled(false);
                    return;
                }

                // True when the SSID is empty or contains "unknown"; it decides the enabled state
                // of the fields here and the placeholder text at the end.
                boolean ssidCurKnown = TextUtils.isEmpty(wiFiBean.getSsid()) || wiFiBean.getSsid().contains("unknown");

                if (ssidCurKnown) {
                    passwordEdit.setEnabled(false);
                    ssidText.setEnabled(false);
                    ssidUnknown = true;
                    ssidText.setTextColor(ContextCompat.getColor(WiFiInfoActivity.this, R.color.bind_text_device_code_gray));
                } else {
                    passwordEdit.setEnabled(true);
                    ssidText.setEnabled(true);
                    ssidUnknown = false;
                    ssidText.setTextColor(ContextCompat.getColor(WiFiInfoActivity.this, android.R.color.black));
                }
                // Unchecking resets the empty-password mode, which also clears and re-enables the
                // password field through its listener.
                emptyPassCheckBox.setChecked(false);


                // The connection check overwrites the SSID color that was just set from the SSID.
                // ssidUnknown stays true when either Wi-Fi is not connected or the SSID is unknown,
                // and ssidText's enabled state still comes from the SSID check.
                if (!wifiHelper.isWifiConnected()) {
                    passwordEdit.setEnabled(false);
                    ssidUnknown = true;
                    ssidText.setTextColor(ContextCompat.getColor(WiFiInfoActivity.this, R.color.bind_text_device_code_gray));
                } else {
                    passwordEdit.setEnabled(true);
                    ssidUnknown = ssidCurKnown;
                    ssidText.setTextColor(ContextCompat.getColor(WiFiInfoActivity.this, android.R.color.black));
                }


                String ssid = wiFiBean.getSsid();
                if (!TextUtils.isEmpty(ssid) && !ssid.equalsIgnoreCase("unknown ssid")) {
                    ssidText.setText(ssid);
                }
                // Stored even when unknown, so checkFrequency and pingSsid see the raw value.
                currentSsid = wiFiBean.getSsid();
                currentPassword = wiFiBean.getPassword();
                passwordEdit.setText(currentPassword);

                // May start the switch thread and wake the ping thread to recheck reachability for
                // this network.
                pingSsid(wiFiBean.getSsid());

                updateWiFiState(wiFiBean);

                // Runs after updateWiFiState so the change-Wi-Fi prompt stays in the SSID view for
                // an unknown SSID.
                if (ssidCurKnown) {
                    ssidText.setText(R.string.dev_change_wifi);
                    is5gText.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Scan results are needed only below API 21, where WifiInfo gives no frequency.
        if (Build.VERSION.SDK_INT < 21) {
            wifiHelper.setScanListener(scanResults -> onScanResults(scanResults));
            wifiHelper.setScanEnabled(true);
        }
        // At this point the value depends only on whether Wi-Fi is connected.
        ssidUnknown = !wifiHelper.isWifiConnected();

        pingThread = new Thread(pingRunnable);
        // networkAvailable starts true, so the ping thread waits on the lock until notifyPing
        // wakes it.
        pingThread.start();
    }


    @Override
    protected void initUI() {
        setTopTitle(getResources().getString(R.string.dev_add_device));

        ssidText = (TextView) findViewById(R.id.ssid);
        is5gText = (TextView) findViewById(R.id.is5g);
        passwordEdit = (HidePwdEditText) findViewById(R.id.pass);
        emptyPassCheckBox = (CheckBox) findViewById(R.id.emptypass);
        rememberCheckBox = (CheckBox) findViewById(R.id.remeber);
        nextButton = (Button) findViewById(R.id.bind_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            private long lastClickTime = 0;

            @Override
            public void onClick(View v) {
                long curTime = System.currentTimeMillis();
                // Taps within 200 ms of the last accepted one are ignored; for example, taps at
                // 1000 ms and 1150 ms run next() once.
                if (curTime - lastClickTime < 200) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                next();
            }
        });

        passwordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence str, int start, int before, int count) {

                // On 5 GHz the button keeps the state set by updateWiFiState.
                if (is5gNetwork) {
                    return;
                }

                passwordEntered = false;

                //判断密码是否有中文
                if (Util.containsChinese(str.toString())) {
                    tips(getResources().getString(R.string.dev_wifi_pass_no_chinese));
                    nextButton.setEnabled(false);
                } else {
                    nextButton.setEnabled(true);
                }


                // Length rules: 1 to 7 characters disable the button, 8 or more enable it, and an
                // empty field enables it only when the empty-pass checkbox itself is disabled.
                if (str.length() < 8 && str.length() != 0) {
                    nextButton.setEnabled(false);
                } else if (str.length() == 0) {
                    nextButton.setEnabled(!emptyPassCheckBox.isEnabled());
                } else {
                    nextButton.setEnabled(true);
                    passwordEntered = true;
                }

                // Wi-Fi being turned off disables the button whatever the password is.
                if (!Util.isWifiEnabled(selfActivity)) {
                    nextButton.setEnabled(false);
                }


                String pwd = str.toString();
                // Clearing the field does not clear currentPassword; only non-empty text replaces
                // it.
                if (!TextUtils.isEmpty(pwd)) {
                    currentPassword = pwd;
                }

                // In empty-password mode the button is forced on after all the other rules.
                if (emptyPassChecked) {
                    nextButton.setEnabled(emptyPassChecked);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }

        });

        passwordEdit.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                Logc.debug("-start-" + start + "-end-" + end + "-dstart-" + dstart + "-dend-" + dend);


                //判断密码是否有中文
                if (Util.containsChinese(source.toString())) {
                    tips(getResources().getString(R.string.dev_wifi_pass_no_chinese));
                    return "";
                }
                return source;
            }
        }});


        emptyPassCheckBox.setOnCheckedChangeListener(new CompoundButton
                .OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is set before setText("") so the text watcher that this triggers
                // already sees empty-password mode.
                emptyPassChecked = isChecked;
                passwordEdit.setEnabled(!isChecked);
                passwordEdit.setText("");
                passwordEdit.setHint(isChecked ? "" : getString(R.string.dev_bindding_input_password));
                // With no usable SSID, the checkbox leaves the button as it is.
                if (ssidUnknown) return;
                nextButton.setEnabled(isChecked);

            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (GPS_REQUEST_CODE == requestCode) {
            // On return from location settings, the GPS state is read again and a tip is shown if
            // it is still off.
            if (!com.dev.bind.ui.util.Util.isGpsEnabled(this)) {
                tips(getString(R.string.failed_open_gps_text));
            } else {
                Logc.verbose("============ 打开定位成功");

                // 打开成功
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Helpers are released and the threads stopped only when the activity is finishing, not on
        // an ordinary pause.
        if (isFinishing()) {
            if (null != wifiHelper) {
                wifiHelper.release();
                wifiHelper = null;
            }

            if (wifiBindHelper != null) {
                wifiBindHelper.releaseSubscription();
                wifiBindHelper = null;
            }
            // Runs when the activity is finishing. With pingRunning cleared, this call interrupts
            // the notify thread if it exists, or starts it if it does not, and both threads exit.
            pingRunning = false;
            restartSwitchThread();

            // Pairs with the registration done in onResume.
            unregisterReceiver(wifiStateReceiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();


        if (ssidText != null) {
            // Re-read on each resume so a network chosen in Wi-Fi settings appears; a saved
            // password replaces the field only when it is non-empty.
            String ssid = WifiUtils2.getSsid(this);
            if (!TextUtils.isEmpty(ssid) && !ssid.equalsIgnoreCase("unknown ssid")) {
                ssidText.setText(ssid);
                String password = wifiBindHelper.getPassword(ssid);
                if (!TextUtils.isEmpty(password)) {
                    passwordEdit.setText(password);
                }
            }
        }
        // Re-evaluates the 5 GHz flag from any scan results gathered so far.
        checkFrequency();


        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(wifiStateReceiver, intentFilter);

        // Covers the case where the network is already connected, since no broadcast may arrive.
        if (WifiUtils2.isNetworkConnected(this)) {
            Logc.debug("Network connected on resume, start getting module configs.");
            fetchApPassword();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Checked on every start; when GPS is off, a tip is shown and location settings are
        // opened.
        if (!com.dev.bind.ui.util.Util.isGpsEnabled(this)) {
            tips(getString(R.string.please_open_gps_text));
            openLocationSettings();
        }
    }


    /**
     * 监听wifi改变广播的广播接收者
     */
    BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // All three actions are handled the same way: any connected network triggers the AP
            // password fetch, which returns early once the password is cached.
            switch (action) {
                case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                case ConnectivityManager.CONNECTIVITY_ACTION:
                case WifiManager.WIFI_STATE_CHANGED_ACTION:
                    if (WifiUtils2.isNetworkConnected(WiFiInfoActivity.this)) {
                        Logc.debug("Network connected, start getting module configs.");
                        fetchApPassword();
                    }
                    break;
            }
        }
    };

}
