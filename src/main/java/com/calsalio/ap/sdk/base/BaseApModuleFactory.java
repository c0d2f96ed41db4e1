/*
 * Drives discovery and registration of devices that expose their own Wi-Fi access point, on top of
 * WiFiModuleFactory. startConfig must run first: it creates the ApConfigHelper, gives it the
 * router credentials and a name filter, and starts scanning. Each matching access point is turned
 * into a ModuleBean by the subclass's buildApModuleBean and reported once through onDone.
 * startRegister then takes one of those beans, may fetch the AP password over HTTP, and has the
 * helper join the AP. When the device IP arrives, the subclass continues in onDeviceIpReady;
 * stopConfig pauses the helper and onDestroy releases it.
 */
package com.calsalio.ap.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.text.TextUtils;

import com.calsalio.ap.sdk.ApConnectHelper;
import com.calsalio.ap.sdk.help.ActivityApConfigHelper;
import com.calsalio.ap.sdk.help.ApConfigHelper;
import com.calsalio.ap.sdk.help.OnApConfigListener;
import com.calsalio.ap.sdk.help.OnApConnectListener;
import com.calsalio.ap.sdk.help.OnApScanListener;
import com.calsalio.ap.sdk.util.MUtil;
import com.calsalio.bind.sdk.ApFitManager;
import com.calsalio.module.api.net.ResultCallback;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.bean.WiFiBean;
import com.calsalio.module.impl.WiFiModuleFactory;
import com.calsalio.module.util.Logc;

import java.util.HashSet;
import java.util.Set;

public abstract class BaseApModuleFactory extends WiFiModuleFactory implements OnApConfigListener {
    /**
     * Colon-free, upper-cased BSSIDs already reported in the current scan. It is cleared by
     * startConfig, stopConfig and onDestroy, so a later scan reports the same devices again.
     */
    protected Set<String> scannedMacs = new HashSet<>();
    /**
     * Template bean from startConfig. Every reported device bean starts as a clone of it and must
     * match its device type.
     */
    protected ModuleBean moduleBean3;
    /**
     * Created by startConfig and set to null by onDestroy. startRegister, connectAp and
     * connectRouter use it directly, so they need startConfig to have run first.
     */
    protected ApConfigHelper apHelper;

    @Override
    protected int startRegister(Object obj) {
        // Returns 1 for missing or unusable input, 2 for an object that is not a ModuleBean, and 0
        // once a connection attempt has started. A null argument returns before the codec is set.
        if (obj == null) return 1;
        if (socketUdpApi != null) {
            socketUdpApi.setCodec(this);
        } else {
            Logc.error("socketUdpApi is null");
        }
        if (obj instanceof ModuleBean) {
            ModuleBean bean = (ModuleBean) obj;
            WiFiBean apWiFi = bean.getApWiFi();
            // An AP bean with no Wi-Fi entry or an empty SSID cannot be joined, so it is rejected
            // with 1.
            if (apWiFi == null) return 1;
            if (TextUtils.isEmpty(apWiFi.getSsid()))
                return 1;
            prepareModule(bean);
            if (httpApi != null) {
                // The stored password is used directly when ApFitManager is enabled or the bean
                // has no radio cast name; otherwise the password is first looked up over HTTP by
                // that name. For example, enabled false with name "X" triggers a query, while
                // enabled true connects at once.
                if (ApFitManager.getInstance().isEnabled() || TextUtils.isEmpty(bean.getRadioCastName())) {
                    connectAp(apWiFi.getSsid(), apWiFi.getPassword());
                } else {
                    httpApi.onQuery(bean.getRadioCastName(), new ResultCallback<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The queried response replaces the password in the same WiFiBean, and
                            // that stored value is what connectAp receives.
                            apWiFi.setPassword(response);
                            connectAp(apWiFi.getSsid(), apWiFi.getPassword());
                        }

                        @Override
                        public void onFailed(int code, Throwable e) {
                            // The failure code and the exception message go to the register
                            // listener, and no connection is attempted.
                            if (onModuleRegisterListener != null)
                                onModuleRegisterListener.onMessage(code, e.getMessage());
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
                }
            } else {
                // Without an HTTP API the AP is joined directly. Unlike connectAp, this listener
                // logs each event and sends state updates to the config listener when no register
                // listener is set.
                apHelper.connectAp(apWiFi.getSsid(), apWiFi.getPassword(), new OnApConnectListener() {

                    @Override
                    public boolean onApConnectFailed(Context context, String ssid, String pswd) {
                        Logc.info("onApConnectFailed " + ssid);
                        // Failure handling and the retry count come from the shared
                        // ApConnectHelper singleton, and its boolean is returned unchanged.
                        return ApConnectHelper.getInstance().onApConnectFailed(context, ssid, pswd);
                    }

                    @Override
                    public void onApConnected(String deviceIp) {
                        Logc.info("onApConnected " + deviceIp);
                        if (onModuleRegisterListener != null)
                            onModuleRegisterListener.onMessage(22, "get dev info...");
                        // The device IP is handed to the subclass after the progress message, and
                        // registration continues from there.
                        onDeviceIpReady(deviceIp);
                    }

                    @Override
                    public void onApConnState(int state, String tag) {
                        Logc.info("onApConnState " + state + "," + tag);
                        if (onModuleRegisterListener != null) {
                            onModuleRegisterListener.onMessage(state, tag);
                        } else if (onModuleConfigListener != null) {
                            onModuleConfigListener.onProgress(state, tag);
                        }
                    }

                    @Override
                    public int getApConnectCount() {
                        return ApConnectHelper.getInstance().getApConnectCount();
                    }
                });
            }
            // 0 means only that the connection was started; the outcome arrives later through the
            // listeners.
            return 0;
        }

        return 2;
    }

    /**
     * Joins the AP for the HTTP branch of startRegister. State updates go only to the register
     * listener and nothing is logged.
     */
    private void connectAp(String ssid, String pswd) {
        apHelper.connectAp(ssid, pswd, new OnApConnectListener() {
            @Override
            public boolean onApConnectFailed(Context context, String ssid, String pswd) {
                return ApConnectHelper.getInstance().onApConnectFailed(context, ssid, pswd);
            }

            @Override
            public void onApConnected(String deviceIp) {
                if (onModuleRegisterListener != null)
                    onModuleRegisterListener.onMessage(22, "get dev info...");
                onDeviceIpReady(deviceIp);
            }

            @Override
            public void onApConnState(int state, String tag) {
                if (onModuleRegisterListener != null) {
                    onModuleRegisterListener.onMessage(state, tag);
                }
            }

            @Override
            public int getApConnectCount() {
                return ApConnectHelper.getInstance().getApConnectCount();
            }
        });
    }

    /**
     * 此方法获取到设备ip后调用
     */
    protected abstract void onDeviceIpReady(String deviceIp);

    /**
     * 配置模块前调用，用于给模块设置参数
     */
    protected abstract void prepareModule(ModuleBean module3);

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After the set is cleared and the helper is released and nulled, a new startConfig is
        // needed before any further startRegister or connectRouter call.
        scannedMacs.clear();
        if (socketUdpApi != null) socketUdpApi.onClose();
        if (apHelper != null) {
            apHelper.release();
            apHelper = null;
        }
    }

    /**
     * Each call builds a new helper with its own thread and releases any previous helper.
     */
    @Override
    public int startConfig(Activity activity, Object obj) {
        // Uses the same return codes as startRegister: 1 for null, 2 for a non-ModuleBean, and 0
        // once scanning has started.
        if (obj == null) return 1;
        if (obj instanceof ModuleBean) {
            moduleBean3 = (ModuleBean) obj;
            if (apHelper != null) apHelper.release();
            apHelper = new ActivityApConfigHelper(activity);
            // The bean's radio cast name becomes the helper's filter, and this factory receives
            // the helper's router events as its OnApConfigListener.
            apHelper.setFilter(moduleBean3.getRadioCastName());
            apHelper.setRouterListener(this);
            WiFiBean routerWiFi = moduleBean3.getRouterWiFi();
            if (null != routerWiFi) {
                // Router credentials are passed only when the bean has a router WiFiBean;
                // otherwise the new helper keeps its initial values.
                apHelper.setRouterWiFi(routerWiFi.getSsid(), routerWiFi.getPassword());
            }
            scannedMacs.clear();
            apHelper.startScan(new OnApScanListener() {

                @Override
                public void onApFound(ScanResult result) {
                    // Scan results that arrive while moduleBean3 is null are dropped.
                    if (null == moduleBean3)
                        return;
                    if (onModuleConfigListener != null) {
                        // For example, BSSID "aa:bb:cc:00:11:22" becomes "aabbcc001122" and the
                        // set stores "AABBCC001122". A case difference therefore causes no second
                        // report, while the bean keeps the original case.
                        String macAddr = result.BSSID.replaceAll(":", "");
                        String ssid = result.SSID;
                        if (!TextUtils.isEmpty(ssid)) {
                            ModuleBean moduleBean = new ModuleBean();
                            // A fresh bean receives the device type parsed from the SSID. The AP
                            // is reported only when parsing succeeds and the type matches the
                            // template.
                            boolean parsed = MUtil.parseDeviceTypeFromSsid(moduleBean, ssid);
                            boolean isMatched = MUtil.isSameDeviceType(moduleBean, moduleBean3);
                            if (parsed && isMatched && !TextUtils.isEmpty(macAddr) && !scannedMacs.contains(macAddr.toUpperCase())) {
                                scannedMacs.add(macAddr.toUpperCase());
                                // The subclass builds from a clone of the template. The MAC and AP
                                // Wi-Fi entry set afterwards take precedence over whatever it put
                                // there.
                                ModuleBean mb = buildApModuleBean(moduleBean3.clone(), result);
                                mb.setDevMacAddr(macAddr);
                                // The AP password comes from the built bean, so buildApModuleBean
                                // decides the password stored in the AP entry.
                                mb.setApWiFi(new WiFiBean(result.SSID, mb.getApPassword(), result));
                                onModuleConfigListener.onDone(mb);
                            }
                        }
                    }
                }
            });
            return 0;
        } else {
            return 2;
        }
    }

    protected abstract ModuleBean buildApModuleBean(ModuleBean moduleBean, ScanResult result);

    @Override
    public void stopConfig() {
        if (null != apHelper) {
            apHelper.pause();
        }
        scannedMacs.clear();
    }

    /**
     * Switches the helper to its router-connection step, which needs the helper created by
     * startConfig.
     */
    protected void connectRouter() {
        apHelper.connectRouter();
    }

}
