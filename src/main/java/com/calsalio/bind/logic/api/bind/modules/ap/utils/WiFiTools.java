/*
 * Drives the AP-mode binding of a device: it scans for nearby networks, connects the phone to the
 * device's own hotspot, posts the home router's SSID and credentials to the device over HTTP, and
 * then reconnects to the router. init must run first because it creates the WiFiHelper that scan,
 * bind, stopScan and release all use. Scanning records the router's ScanResult, and doPost later
 * needs that result to work out the encryption fields. The bindStep field makes scan a no-op while
 * a bind is in progress, and every path back to the router resets it to 0.
 */
package com.calsalio.bind.logic.api.bind.modules.ap.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.calsalio.bind.logic.HeTBindApi;
import com.calsalio.bind.logic.api.bind.modules.ap.callback.ApCallBack;
import com.calsalio.bind.logic.api.bind.modules.ap.help.OnWiFiConnectListener;
import com.calsalio.bind.logic.api.bind.modules.ap.help.OnWiFiScanListener;
import com.calsalio.bind.logic.api.bind.modules.ap.help.WiFiHelper;
import com.calsalio.bind.logic.api.bind.modules.ap.help.WiFiHelperImpl;
import com.calsalio.bind.logic.api.bind.modules.ap.http.ApiApManager;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.log.Logc;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

public class WiFiTools {
    private DeviceProductBean device;
    private String filter = "LSConfigure_";//搜索条件
    private List<ScanResult> list = new ArrayList<>();
    private static boolean isScanning = true;//是否在扫描

    public void setApCallBack(ApCallBack<DeviceProductBean> apCallBack) {
        this.apCallBack = apCallBack;
    }

    public void setDevice(DeviceProductBean device) {
        this.device = device;
    }

    private ApCallBack<DeviceProductBean> apCallBack;


    public WiFiTools(Context mContext) {
        this.mContext = mContext;
    }

    private String mRouterSsid;
    private String mRouterPassword;

    private ScanResult mRouterScanResult;
    private ScanResult mDeviceApScanResult;

    private String mDeviceApWiFi;

    /**
     * 0 lets scan run, bind sets it to 1, and backMainSSID puts it back to 0.
     */
    private int bindStep = 0;

    private WiFiHelper wiFiHelper;

    private Context mContext;

    /**
     * Runs on the main looper, so both the delayed post and the retry messages run on the UI
     * thread. It only acts on messages with what 1111 carrying a Map, which is the form doHttp's
     * failure path sends.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1111) {
                Object object = msg.obj;
                if (object != null && object instanceof Map) {
                    Map<String, String> map = (Map<String, String>) object;

                    doHttp(map);
                }
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Resets the bind state and builds a fresh WiFiHelper, so calling any other method that uses
     * wiFiHelper before this one would throw a NullPointerException.
     */
    public void init() {
        bindStep = 0;
        isScanning = true;
        wiFiHelper = new WiFiHelperImpl(mContext);
        wiFiHelper.setNetWorkConnectListener(HeTBindApi.getInstance().getBindApi().getOnNetworkListener());
    }

    /**
     * Clearing pending handler work here also cancels any queued post or retry, and removehandler
     * then switches the phone back to the router before the helper stops.
     */
    public void release() {
        wiFiHelper.setNetWorkConnectListener(null);
        isScanning = false;
        removehandler();
        wiFiHelper.stop();

    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    /**
     * The listener may be called many times, once per network found, and each matching hotspot
     * overwrites mDeviceApScanResult, so the last match wins.
     */
    public void scan() {

        if (bindStep > 0)
            return;

        Logc.recordInfo(Logc.HetLogRecordTag.INFO_WIFI, "==== start scan...");

        wiFiHelper.setRouterSsid(mRouterSsid);
        wiFiHelper.setRouterPassword(mRouterPassword);

        wiFiHelper.startScan(new OnWiFiScanListener() {
            @Override
            public void onWiFiFound(final ScanResult scanResult) {
                // Keeps the router's ScanResult so doPost can read its capabilities; if the router
                // is never seen, doPost gives up.
                if (!TextUtils.isEmpty(mRouterSsid) && mRouterSsid.equalsIgnoreCase(scanResult.SSID)) {
                    mRouterScanResult = scanResult;
                }
                String ssid = scanResult.SSID;
                // The match ignores case and a null filter accepts every SSID, so with the default
                // filter an SSID such as "lsconfigure_AB12" matches.
                if (filter == null || ssid.toUpperCase().contains(filter.toUpperCase())) {
                    mDeviceApScanResult = scanResult;

                    if (apCallBack !=null && device!=null){
                        DeviceProductBean dev = device.clone();
                        dev.setScanResult(scanResult);;
                        // Each hit gets its own clone of the template device; a BSSID of
                        // "aa:bb:cc:dd:ee:ff" becomes the MAC "aabbccddeeff", which is also used
                        // as the product code.
                        dev.setDeviceMacAddr(scanResult.BSSID.replaceAll(":",""));
                        dev.setProductName(scanResult.SSID);
                        dev.setProductCode(dev.getDeviceMacAddr());
                        apCallBack.onScanResult(dev);
                    }
                }
            }
        });
    }

    public void stopScan() {
        isScanning = false;
        wiFiHelper.stopScan();
    }


    public void setMainSsisPassword(String password) {
        mRouterPassword = password;
    }

    public void setmRouterSsid(String mRouterSsid) {
        this.mRouterSsid = mRouterSsid;
    }

    /**
     * If the phone is already on the hotspot it skips connecting and goes straight to the delayed
     * post; otherwise the post waits for the connect callback.
     */
    public void bind(final String ssid, String password) {

        mDeviceApWiFi = ssid;

        Logc.recordInfo(Logc.HetLogRecordTag.INFO_WIFI, "uu======开始连接设备热点 " + ssid);
        if (WifiUtils.getSSid(mContext).equalsIgnoreCase(ssid)) {
            toDoHttp(ssid);
        } else {
            wiFiHelper.connect(ssid, password, new OnWiFiConnectListener() {
                @Override
                public void onWiFiConnected(String wifiSsid) {
                    toDoHttp(ssid);
                }
            });
        }

        // Set right after the connect request is made, not after it succeeds, so scan is blocked
        // from this point on.
        bindStep = 1;
    }

    /**
     * The post is sent 3000 ms later on the main handler, giving the new connection time to
     * settle, and release cancels it if it has not run yet.
     */
    private void toDoHttp(final String ssid) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                doPost(ssid);
            }
        }, 3000);
    }

    /**
     * Tells the callback that a connection is under way with a null device, then reconnects to the
     * router; this is the end of every success and give-up path.
     */
    private void backMainSSID() {
        Logc.recordInfo(Logc.HetLogRecordTag.INFO_WIFI, "======切换回路由器 " + mRouterSsid);
        if (apCallBack != null) {
            apCallBack.onConnecting(null);
        }

        bindStep = 0;
        wiFiHelper.connRouter();
    }


    private void removehandler() {
        handler.removeCallbacksAndMessages(null);

        backMainSSID();
    }


    /**
     * Maps a capabilities string to a code by substring search, with WEP checked first; for
     * example "[WPA2-PSK-CCMP][ESS]" contains "WPA" and "WPA2" and gives 4, "[WEP]" gives 1, and
     * null or an open network gives 0.
     */
    public int getSecurity(String capabilities) {
        int security = 0;

        final String cap = capabilities;
        if (cap != null) {
            if (cap.toUpperCase().contains("WEP")) {
                security = 1;
            } else if (cap.toUpperCase().contains("WPA")) {
                if (cap.toUpperCase().contains("WPA2")) {
                    security = 4;
                } else {
                    security = 2;
                }
            } else if (cap.toUpperCase().contains("WPA2")) {
                security = 4;
            }
        }

        return security;
    }

    private void doPost(String ssid) {

        if (mRouterScanResult == null) {
            Logc.recordInfo(Logc.HetLogRecordTag.INFO_WIFI, "======路由器未扫描到: " + mRouterSsid);
            backMainSSID();
            return;
        }
        int security = getSecurity(mRouterScanResult.capabilities);
        Map<String, String> params = new LinkedHashMap<>();
        params.put("Setting_value", "4");
        params.put("WifiRepeater_WANAcceesType", "1");
        params.put("WifiRepeater_ssid", mRouterScanResult.SSID);

        // An empty router password always sends method "0", even if the router reports WPA or
        // WPA2.
        String encryptionmethod = "0";
        if (TextUtils.isEmpty(mRouterPassword)) {
            encryptionmethod = "0";
        } else {
            encryptionmethod = String.valueOf(security);
        }

        params.put("WifiRepeater_Encryptionmethod", encryptionmethod);

        // Adds the key fields only when the security code is 2 or 4 and a password is set, so WEP
        // and open networks send only the base fields.
        doParams(params, mRouterPassword, security);

        params.put("garbage", "fuck must satisfy 100 bytes,come on baby.hit you,beat you wahahahahah...go fake off........");

        // only the keys are logged so the router password stays out of the log
        Logc.recordInfo(Logc.HetLogRecordTag.INFO_WIFI, "======-----开始doPost: " + params.keySet().toString());
        doHttp(params);
    }

    /**
     * The 2 and 4 cases add the same three entries, so the request body differs only in the
     * encryption method sent earlier.
     */
    private void doParams(Map<String, String> params, String password, int security) {

        // security: 4--wpa2
        switch (security) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                if (!TextUtils.isEmpty(password)) {
                    params.put("WifiRepeater_ciphersuite", "2");
                    params.put("WifiRepeater_format", "0");
                    params.put("WifiRepeater_key", password);
                }
                break;
            case 4:
                if (!TextUtils.isEmpty(password)) {
                    params.put("WifiRepeater_ciphersuite", "2");
                    params.put("WifiRepeater_format", "0");
                    params.put("WifiRepeater_key", password);
                }
                break;
        }
    }


    /**
     * Posts the parameters to the device; on success it logs the body and goes back to the router.
     */
    private void doHttp(final Map<String, String> map) {

        ApiApManager.getInstance().doPostForAp(map).subscribe((ResponseBody responseBody) -> {
            try {
                Logc.debug("======HTTP POST 请求成功: " + responseBody.string());
            } catch (IOException e) {
                e.printStackTrace();
            }

            backMainSSID();

        }, (Throwable throwable) -> {
            Logc.debug("======-----请求返回失败,返回码:" + throwable.getMessage());

            // retry the same request after a second
            Message message = Message.obtain();
            message.obj = map;
            message.what = 1111;
            // The same map is sent again after 1000 ms through the handler's 1111 message, so
            // failures keep retrying until release clears the handler.
            handler.sendMessageDelayed(message, 1000);
        });
    }
}
