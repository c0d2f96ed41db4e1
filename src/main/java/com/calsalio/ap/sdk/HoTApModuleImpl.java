/*
 * Configures and registers a device that exposes its own Wi-Fi access point. startConfig scans for
 * the device's AP and passes each newly seen one to the config listener. startRegister joins that
 * AP, optionally after an httpApi query, and once an address arrives, onDeviceIpReady starts a
 * background thread that keeps posting the home router's SSID and password to the device over HTTP
 * until a reply is non-empty, then calls connectRouter. Discovery replies reach matchDevice, which
 * fills in the bean stored by prepareModule and starts a DeviceBinder once. The caller's thread
 * and the poll thread share polling and pollCount, and only stopConfig resets pollCount.
 */
package com.calsalio.ap.sdk;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.text.TextUtils;

import com.calsalio.ap.sdk.base.BaseApModuleFactory;
import com.calsalio.ap.sdk.help.ActivityApConfigHelper;
import com.calsalio.ap.sdk.help.OnApConnectListener;
import com.calsalio.ap.sdk.help.OnApScanListener;
import com.calsalio.module.api.DeviceBinder;
import com.calsalio.module.api.NetWorkApi;
import com.calsalio.module.api.net.ResponseCallback;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.bean.WiFiBean;
import com.calsalio.module.util.Logc;
import com.calsalio.module.util.ModuleUtil;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class HoTApModuleImpl extends BaseApModuleFactory {
    /**
     * Bean stored by prepareModule during startRegister; matchDevice writes the discovered ip,
     * port, MAC and protocol fields into it, so it must be set before a ModuleBean reaches
     * matchDevice.
     */
    private ModuleBean moduleBean4;
    /**
     * Pause between router posts; with maxPollCount 10 and the loop test pollCount <=
     * maxPollCount, one run makes at most 11 attempts, about one second apart.
     */
    private int retryIntervalMs = 1000;
    /**
     * Counts attempts across poll runs; onDeviceIpReady does not reset it, so a second run without
     * stopConfig in between gets only the attempts left over.
     */
    private int pollCount = 0;
    private int maxPollCount = 10;
    /**
     * Created once by matchDevice when a register listener exists, and cleared by release, so
     * repeated discovery replies do not start more binders.
     */
    private DeviceBinder bindChecker;
    /**
     * Loop flag of the poll thread; startConfig and onDeviceIpReady set it, and a router reply or
     * running out of attempts clears it. matchDevice reads it to decide whether to report message
     * 23.
     */
    private boolean polling = true;
    private String pendingText = null;

    private Thread pollThread;

    /**
     * Builds the repeater form from the router's scan result, posts it to the device's fixed
     * address and returns the response body; an IOException from postForm passes to the caller.
     * The LinkedHashMap keeps the form fields in insertion order.
     */
    private String buildRouterRequest(ScanResult routerSR, String pass) throws IOException {
        Map<String, String> rtres;
        rtres = new LinkedHashMap<>();

        // Security mode that ModuleUtil derives from the router's capabilities string; it is sent
        // as the encryption method only when a password is given.
        int sec = ModuleUtil.parseSecurityModeWpa2(routerSR.capabilities);

        rtres.put("Setting_value", "4");
        rtres.put("WifiRepeater_WANAcceesType", "1");
        rtres.put("WifiRepeater_ssid", routerSR.SSID); // 路由器的ssid
        rtres.put("WifiRepeater_Encryptionmethod", TextUtils.isEmpty(pass) ? "0" : String.valueOf(sec)); // 0表示无密码，否则为加密方式
        // Key fields are added only for modes 2 and 4 with a non-empty password. Example: mode 2
        // with password "abc" gives Encryptionmethod 2, ciphersuite 2, format 0 and key abc. An
        // empty password gives Encryptionmethod 0 and no key fields, whatever the mode.
        if (sec != 1 && (sec == 2 || sec == 4) && !TextUtils.isEmpty(pass)) {
            rtres.put("WifiRepeater_ciphersuite", "2");
            rtres.put("WifiRepeater_format", "0");
            rtres.put("WifiRepeater_key", pass); // 路由器的密码
        }
        // 填充请求体
        rtres.put("garbage", "fuck must satisfy 100 bytes,come on baby.hit you,beat you wahahahahah...go fake off........");
        // Only the field names are printed, not the password value.
        System.out.println("apcfg#dbg======-----开始doPost: " + rtres.keySet());
        return httpApi.postForm("http://10.10.1.1", "/boafrm/Xiaoluo_Receive_LEO", rtres);
    }

    /**
     * One poll attempt, run on the poll thread. Nothing is sent until apHelper exists and has a
     * router scan result. An empty reply or an IOException leaves polling true, so the loop in
     * onDeviceIpReady retries after its next sleep.
     */
    private void pollRouter() {
        if (apHelper!=null){
            ScanResult routerSRX = apHelper.getRouterScanResult();
            if (routerSRX != null) {
                String response1x;
                try {
                    response1x = buildRouterRequest(routerSRX, apHelper.getConnectedPassword());
                    System.out.println("apcfg#dbg====response: " + response1x);
                    if (!TextUtils.isEmpty(response1x)) {
                        // A non-empty reply counts as success. Clearing polling and interrupting
                        // this same thread makes the following Thread.sleep throw at once, so the
                        // loop ends after connectRouter returns.
                        polling = false;
                        pollThread.interrupt();
                        Logc.debug("processHttp finish ");
                        connectRouter();
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                    System.err.println("apcfg#dbg====response.err: " + ex.getMessage());
                }
            }
        }
        // Repeats the interrupt whenever polling has already been cleared, so the loop stops at
        // its next sleep.
        if (pollThread != null && !polling) {
            pollThread.interrupt();
        }
    }

    /**
     * Starts a new poll thread each time an AP connection reports an address; the ip argument is
     * not used, since pollRouter posts to a fixed address.
     */
    @Override
    protected void onDeviceIpReady(String ip) {
        polling = true;
        pollThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (polling && pollCount <= maxPollCount) {
                        pollRouter();
                        pollCount++;
                        Thread.sleep(retryIntervalMs);
                    }
                    // Reached only when the attempts run out. An interrupt ends the run through
                    // the catch instead and leaves polling as it was.
                    polling = false;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        pollThread.start();
    }


    /**
     * Returns 1 for null data, a missing AP Wi-Fi or an empty AP SSID, 2 when data is not a
     * ModuleBean, and 0 once the AP connection has started; the connection result arrives later
     * through the listener callbacks.
     */
    @Override
    protected int startRegister(Object data) {
        if (null == data) {
            return 1;
        }
        if (socketUdpApi != null)
            socketUdpApi.setCodec(this);
        else
            Logc.error("socketUdpApi is null");

        if (data instanceof ModuleBean) {
            ModuleBean moduleBean = (ModuleBean) data;
            WiFiBean apWiFi = moduleBean.getApWiFi();
            if (apWiFi == null) {
                return 1;
            }
            if (TextUtils.isEmpty(apWiFi.getSsid())) {
                return 1;
            }

            // Stores the bean for matchDevice and attaches moduleApi to it before any connection
            // starts.
            prepareModule(moduleBean);

            // With httpApi, the radio cast name is queried first and the AP is joined only in
            // onResponse; a failed query reports its code and message and joins nothing.
            if (httpApi != null) {
                httpApi.onQuery(moduleBean.getRadioCastName(), new ResponseCallback<String>() {
                    @Override
                    public void onResponse(String data) {
                        apHelper.connectAp(apWiFi.getSsid(), apWiFi.getPassword(), new OnApConnectListener() {
                            @Override
                            public int getApConnectCount() {
                                return ApConnectHelper.getInstance().getApConnectCount();
                            }

                            @Override
                            public void onApConnState(int state, String msg) {
                                if (onModuleRegisterListener != null) {
                                    onModuleRegisterListener.onMessage(state, msg);
                                }
                            }

                            @Override
                            public boolean onApConnectFailed(Context context, String ssid, String pass) {
                                return ApConnectHelper.getInstance().onApConnectFailed(context, ssid, pass);
                            }

                            @Override
                            public void onApConnected(String inet) {
                                if (onModuleRegisterListener != null) {
                                    onModuleRegisterListener.onMessage(22, "get dev info...");
                                }
                                // Message 22 goes out before the poll thread starts, so the
                                // listener sees progress before any router post.
                                onDeviceIpReady(inet);
                            }
                        });
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onFailed(int code, Throwable e) {
                        if (onModuleRegisterListener != null) {
                            onModuleRegisterListener.onMessage(code, e.getMessage());
                        }
                    }
                });
            } else {
                // Without httpApi the AP is joined at once, with the same callbacks plus debug
                // logging.
                apHelper.connectAp(apWiFi.getSsid(), apWiFi.getPassword(), new OnApConnectListener() {
                    @Override
                    public int getApConnectCount() {
                        return ApConnectHelper.getInstance().getApConnectCount();
                    }

                    @Override
                    public void onApConnState(int state, String msg) {
                        Logc.debug("onApConnState " + state + "," + msg);
                        // On this path, apConfigListener receives the state only when
                        // onModuleRegisterListener is absent, never both.
                        if (onModuleRegisterListener != null) {
                            onModuleRegisterListener.onMessage(state, msg);
                        } else if (onModuleConfigListener != null) {
                            onModuleConfigListener.onProgress(state, msg);
                        }
                    }

                    @Override
                    public boolean onApConnectFailed(Context context, String ssid, String pass) {
                        Logc.debug("onApConnectFailed " + ssid);
                        return ApConnectHelper.getInstance().onApConnectFailed(context, ssid, pass);
                    }

                    @Override
                    public void onApConnected(String inet) {
                        Logc.debug("onApConnected " + inet);
                        if (onModuleRegisterListener != null) {
                            onModuleRegisterListener.onMessage(22, "get dev info...");
                        }
                        onDeviceIpReady(inet);
                    }
                });
            }

        } else {
            return 2;
        }

        return 0;
    }

    @Override
    protected boolean matchDevice(Object obj) {
        if (null != obj && obj instanceof ModuleBean) {
            Logc.debug("isUdpDataFinish " + obj.toString());
            ModuleBean module = (ModuleBean) obj;
            moduleBean4.setIp(module.getIp());
            moduleBean4.setPort(module.getPort());
            moduleBean4.setDevMacAddr(module.getDevMacAddr());
            moduleBean4.setProtocolHead(module.getProtocolHead());
            moduleBean4.setProtocolVersion(module.getProtocolVersion());
            if (onModuleRegisterListener!=null&&bindChecker==null){
                bindChecker = new DeviceBinder(onModuleRegisterListener, httpApi, socketUdpApi);
                bindChecker.register(moduleBean4);
            }
        }
        if (polling) {
            Logc.debug("isUdpDataFinish " + obj);
            if (onModuleRegisterListener != null) {
                onModuleRegisterListener.onMessage(23, "bind dev...");
            }
        }
        return false;
    }

    @Override
    public void release() {
        // Stops and drops the binder, so a later matchDevice with a register listener can create a
        // new one.
        if (bindChecker != null) {
            bindChecker.stop();
            bindChecker = null;
        }
    }

    @Override
    public int getConfigType() {
        return 1;
    }

    @Override
    public int encode(short data) {
        // Maps only the short value 1024 to 1; every other value, negatives included, gives 0.
        return data == 1024 ? 1 : 0;
    }

    @Override
    public int getModuleId() {
        return 9;
    }

    @Override
    protected ModuleBean buildApModuleBean(ModuleBean mbean, ScanResult result) {
        // Returns the given clone unchanged, so a found AP's bean differs from moduleBean3 only in
        // what onApFound sets afterwards.
        return mbean;
    }

    @Override
    public boolean checkNetwork(Context activity, String inet, boolean bOk) {
        // Passes the caller's result straight through; the context and address are not checked.
        return bOk;
    }

    @Override
    public int startConfig(final Activity activity, Object obj) {
        // Set before the input checks, so it is true even when 1 or 2 is returned.
        polling = true;
        if (null == obj) {
            return 1;
        }
        if (obj instanceof ModuleBean) {
            moduleBean3 = (ModuleBean) obj;
            if (apHelper != null) apHelper.release();
            apHelper = new ActivityApConfigHelper(activity);
            apHelper.setFilter(moduleBean3.getRadioCastName());
            apHelper.setRouterListener(this);
            WiFiBean routerWiFi = moduleBean3.getRouterWiFi();
            if (routerWiFi != null) {
                apHelper.setRouterWiFi(routerWiFi.getSsid(), routerWiFi.getPassword());
            }
            scannedMacs.clear();
            apHelper.startScan(new OnApScanListener() {
                @Override
                public void onApFound(ScanResult rs) {
                    if (moduleBean3 == null) {
                        return;
                    }
                    // Found APs are deduplicated and reported only while a config listener is set;
                    // without one they are dropped and not recorded as seen.
                    if (onModuleConfigListener != null) {
                        // BSSID with colons removed: aa:bb:cc:dd:ee:ff becomes aabbccddeeff.
                        // scannedMacs stores the upper-cased AABBCCDDEEFF, so repeats in any
                        // letter case are skipped, while the bean keeps the form as removed.
                        String mac = rs.BSSID.replaceAll(":", "");
                        if (TextUtils.isEmpty(rs.SSID) || TextUtils.isEmpty(mac)) {
                            return;
                        }
                        if (scannedMacs.contains(mac.toUpperCase())) {
                            return;
                        }
                        scannedMacs.add(mac.toUpperCase());

                        // Each report starts from moduleBean3.clone(), then gets this AP's MAC and
                        // an AP Wi-Fi built from its SSID, the bean's AP password and the scan
                        // result.
                        ModuleBean bean = buildApModuleBean(moduleBean3.clone(), rs);
                        bean.setDevMacAddr(mac);
                        String ssid = rs.SSID;
                        bean.setApWiFi(new WiFiBean<>(ssid, bean.getApPassword(), rs));
                        onModuleConfigListener.onDone(bean);
                    }
                }
            });
            return 0;
        } else {
            return 2;
        }
    }

    @Override
    public void stopConfig() {
        super.stopConfig();
        if (pollThread != null) {
            pollThread.interrupt();
        }
        pollCount = 0;
    }

    @Override
    protected void prepareModule(ModuleBean moduleBean) {
        this.moduleBean4 = moduleBean;
        if (moduleApi != null) {
            if (moduleApi instanceof NetWorkApi) {
                moduleBean.setNetWorkApi((NetWorkApi) moduleApi);
            }
        }
    }
}
