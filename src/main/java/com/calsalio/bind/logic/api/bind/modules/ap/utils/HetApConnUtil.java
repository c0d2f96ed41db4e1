/*
 * Drives Wi-Fi access-point binding of a device. After the setters supply the device template,
 * filter, callback, random value and router credentials, scan reports each visible hotspot whose
 * SSID encodes a device type. bind then joins the chosen hotspot, and a main-thread runnable
 * re-checks it every 5 s. When the join succeeds, a background thread sends router details to the
 * gateway every 2 s until recv8200 is called. recv8200 stops the sender and starts a thread that
 * returns to the router, waits for internet access, then calls onComplete.
 */
package com.calsalio.bind.logic.api.bind.modules.ap.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calsalio.bind.logic.api.bind.ModuleManager;
import com.calsalio.bind.logic.api.bind.modules.ap.callback.ApCallBack;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.utils.Utils;
import com.calsalio.log.Logc;
import com.calsalio.udp.core.Utils.IpUtils;
import com.calsalio.udp.wifi.model.UdpDeviceDataBean;

import java.util.List;

public class HetApConnUtil {


    private Context context;
    private WiFiConnTool wiFiConnTool;

    private DeviceProductBean device;
    private String mRouterSsid;
    private String mRouterPassword;
    /**
     * When null every SSID passes; otherwise an SSID is kept only if it contains the filter,
     * ignoring case.
     */
    private String filter = null;
    private ApCallBack<DeviceProductBean> apCallBack;
    /**
     * The latest scan lists from WiFiConnTool; connectWiFi hands scanResults to connectNewNetwork,
     * and it may still be null if no scan has arrived.
     */
    private List<ScanResult> scanResults;
    private List<WifiConfiguration> configurations;
    private String ap;
    private String appassword;
    /**
     * 0 before bind, set to 1 by bind and to 2 when sending starts; scan refuses to run while it
     * is above 0, and init and release reset it to 0.
     */
    private int bindStep = 0;
    private Thread thread0100 = null;
    private Thread threadCheckDone = null;
    /**
     * Makes recv8200 act only on its first call after init or release.
     */
    private boolean isRecv8200 = false;

    private String random = null;
    /**
     * Bound to the main looper, so runnable always runs on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    // 每5秒检查一次是否已连上设备热点，未连上则重新连接
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            String currWIFI = WifiUtils.getSSid(context);
            Logc.recordInfo(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "uu====== checkWiFiConnectState 当前连接WiFi:" + currWIFI + " 目标WIFI:" + ap);
            // If either SSID is empty (no target yet, or not on Wi-Fi), it only reschedules. A
            // mismatch retries the join, and a match stops the loop without sending anything,
            // since sending is started by onWifiSuccess.
            if (!TextUtils.isEmpty(ap) && !TextUtils.isEmpty(currWIFI)) {
                if (!ap.equalsIgnoreCase(currWIFI)) {
                    connect(ap, appassword);
                } else {
                    handler.removeCallbacks(runnable);
                    return;
                }
            }
            handler.postDelayed(this, 5 * 1000);
        }
    };

    /**
     * WiFiConnTool gets the application context; the two listeners set here deliver scan results
     * and connection events.
     */
    public HetApConnUtil(Context context) {
        this.context = context;
        wiFiConnTool = new WiFiConnTool(context.getApplicationContext());
        wiFiConnTool.setOnScanResultsListener(new WiFiConnTool.OnWifiScanResultsListener() {
            @Override
            public void onWifiScanResults(List<ScanResult> scanResultsnew, List<WifiConfiguration> configurations2) {

                scanResults = scanResultsnew;
                configurations = configurations2;

                // Walks the list from its last entry to its first and reports each accepted
                // hotspot separately.
                for (int i = scanResultsnew.size() - 1; i >= 0; i--) {

                    ScanResult scanResult = scanResultsnew.get(i);
                    if (scanResult != null && !TextUtils.isEmpty(scanResult.SSID)) {
                        String name = scanResult.SSID;
                        if (filter != null && !name.toUpperCase().contains(filter.toUpperCase())) {
                            continue;
                        }

                        if (apCallBack != null && device != null) {
                            // Cloning keeps the template device unchanged, so each report is its
                            // own object.
                            DeviceProductBean auth = device.clone();
                            auth.setScanResult(scanResult);
                            // Type ids are cleared first; only parseDeviceType sets them, and a
                            // hotspot is reported only when parsing succeeds.
                            auth.setDeviceTypeId(0);
                            auth.setDeviceSubtypeId(0);
                            auth.setApSsid(scanResult.SSID);
                            // The BSSID with colons removed, case kept, becomes both the MAC and
                            // the product code, e.g. "18:fe:34:d8:5c:01" → "18fe34d85c01".
                            auth.setDeviceMacAddr(scanResult.BSSID.replaceAll(":",""));
                            auth.setProductName(scanResult.SSID);
                            auth.setProductCode(auth.getDeviceMacAddr());
                            if(HetApConnUtil.this.parseDeviceType(auth, scanResult.SSID)) {
                                apCallBack.onScanResult(auth);
                            }
                        }

                    }
                }

            }
        });

        wiFiConnTool.setOnWifiConnectingListener(new WiFiConnTool.OnWifiConnectintListener() {
            @Override
            public void onWifiAuth(WifiInfo wifiInfo, boolean isConnectedUseNet) {
                System.out.println("uu ########################## onWifiAuth " + wifiInfo.getSSID());
            }

            @Override
            public void onWifiConnecting(WifiInfo wifiInfo, boolean isConnectedUseNet) {
                System.out.println("uu ########################## onWifiConnecting " + wifiInfo.getSSID());
            }

            @Override
            public void onWifiPWDError(WifiConfiguration wifiConfiguration) {
                System.out.println("uu ########################## configuration " + wifiConfiguration.SSID);
            }

            @Override
            public void onWifiSuccess(WifiInfo wifiInfo, boolean isConnectedUseNet) {
                System.out.println("uu ########################## onWifiSuccess " + wifiInfo.getSSID());
                // This is the only shown path from a successful join to sending router details.
                checkApIsConnected();
            }
        });

    }

    private void backMainSSID() {

        Logc.recordInfo(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "uu ======切换回路由器 " + mRouterSsid);
        connect(mRouterSsid, mRouterPassword);
    }

    private boolean checkApIsConnected() {
        // Compares the current SSID with ap, ignoring case. On a match it stops the retry loop and
        // starts sending.
        String currWIFI = WifiUtils.getSSid(context);
        Logc.recordInfo(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "uu====== checkWiFiConnectState 当前连接WiFi:" + currWIFI + " 目标WIFI:" + ap);
        if (!TextUtils.isEmpty(ap) && !TextUtils.isEmpty(currWIFI) && ap.equalsIgnoreCase(currWIFI)) {
            Logc.recordError(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "uu ======成功连接热点 " + ap + " 当前连接WiFi:" + currWIFI);
            handler.removeCallbacks(runnable);
            do8100Command();
            return true;
        }
        return false;
    }

    private boolean connectWiFi(String ssid, String pass) {
        // Returns true at once if already on the SSID, ignoring case; otherwise it asks
        // WiFiConnTool to join, using the last scan list.
        String currssid = WifiUtils.getSSid(context);
        if (ssid != null && currssid != null && currssid.equalsIgnoreCase(ssid)) {
            return true;
        }
        Logc.recordInfo(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "uu ====connectWiFi 当前WIFI信息,SSID:" + ssid + " size:" + (scanResults == null ? 0 : scanResults.size()));
        return wiFiConnTool.connectNewNetwork(scanResults, ssid, pass);
    }

    private void do8100Command() {
        // The body is built once from random and the router credentials, so changes to them after
        // this point are not sent.
        bindStep = 2;
        byte[] body = Utils.getWiFiInFoBody(random, mRouterSsid, mRouterPassword);
        // 每2秒向网关发送一次路由器信息，直到线程被中断
        thread0100 = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String ip = getGateWayIp();
                    // The loop ends only by interrupt. An interrupt that arrives outside sleep
                    // still ends it at the next sleep, because sleep throws at once when the flag
                    // is set. While the IP is empty, the lookup is retried every 2 s.
                    while (true) {
                        Logc.recordInfo(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "uu do8100Command######## ip " + ip);
                        if (!TextUtils.isEmpty(ip)) {
                            ModuleManager.getInstance().send8100(ip, body);
                        } else {
                            ip = getGateWayIp();
                        }
                        Thread.sleep(2 * 1000);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    System.out.println("uu ########################## do8100Command.InterruptedException " + (e == null ? "" : e.getMessage()));
                }
            }
        });
        thread0100.setName("do0100Command");
        thread0100.start();
    }

    private String getGateWayIp() {
        try {

            String ip = IpUtils.getLocalIpAddress();
            if (!TextUtils.isEmpty(ip)) {
                String[] ipinfos = ip.split("\\.");
                return ipinfos[0] + "." + ipinfos[1] + "." + ipinfos[2] + ".1";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private ScanResult getScanResult(String bssid) {
        return wiFiConnTool.getScanResult(bssid);
    }

    private WifiConfiguration getWifiConfiguration(String bssid) {
        return wiFiConnTool.getWifiConfiguration(bssid);
    }

    /**
     * Scanning stops first so that scan reports end before joining. ap and pwd are kept for the
     * retry runnable and checkApIsConnected, and the first check runs 5 s later.
     */
    public void bind(String ap, String pwd) {
        wiFiConnTool.stopScanMode();
        this.ap = ap;
        this.appassword = pwd;
        Logc.recordInfo(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "uu ======开始连接设备热点 " + ap);
        this.connect(ap, pwd);
        bindStep = 1;

        handler.postDelayed(runnable, 5 * 1000);

    }

    /**
     * Call before a new attempt so that recv8200 is accepted again and scan is allowed.
     */
    public void init() {
        isRecv8200 = false;
        bindStep = 0;
    }

    public void recv8200(UdpDeviceDataBean model) {
        if (isRecv8200)
            return;
        isRecv8200 = true;
        // The MAC from the reply replaces the current device's MAC only when it is non-empty.
        if (model != null && !TextUtils.isEmpty(model.getDeviceMac())) {
            if (ModuleManager.getInstance().getCurrentDevice() != null) {
                ModuleManager.getInstance().getCurrentDevice().setDeviceMacAddr(model.getDeviceMac());
            }
        }
        System.err.println("uu ########################## recv8200");
        interupt0100thread();
        notifyReturnNetDone();
    }

    private void interupt0100thread() {
        System.out.println("########################## interupt0100thread");
        if (thread0100 != null) {
            thread0100.interrupt();
            thread0100 = null;
        }
    }

    private void notifyReturnNetDone() {
        // Any earlier return thread is interrupted and replaced, so only one is running at a time.
        if (null != threadCheckDone) {
            threadCheckDone.interrupt();
            threadCheckDone = null;
        }
        if (null == threadCheckDone) {
            // 切回路由器并等待网络可用，每10秒重试一次连接
            threadCheckDone = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        connectWiFi(mRouterSsid, mRouterPassword);
                        int timeOut = 0;
                        // Waits for both a callback and internet access. timeOut counts 1 s
                        // sleeps, so the router join is retried about every 10 s.
                        while (apCallBack == null || !WiFiConnTool.isInternet()) {
                            timeOut++;
                            if (timeOut >= 10) {
                                connectWiFi(mRouterSsid, mRouterPassword);
                                timeOut = 0;
                            }
                            Thread.sleep(1 * 1000);
                        }
                        interupt0100thread();
                        // Runs on this background thread, not the main thread.
                        apCallBack.onComplete();
                        if (null != threadCheckDone) {
                            threadCheckDone.interrupt();
                            threadCheckDone = null;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
            threadCheckDone.setName("notifyReturnNetDone");
            threadCheckDone.start();
        }
    }

    /**
     * connectWiFi needs wiFiConnTool, so the switch back to the router must come before the tool
     * is closed and set to null.
     */
    public void release() {

        handler.removeCallbacks(runnable);
        if (null != threadCheckDone) {
            threadCheckDone.interrupt();
            threadCheckDone = null;
        }
        connectWiFi(mRouterSsid, mRouterPassword);
        if (null != wiFiConnTool) {
            wiFiConnTool.closeReceiver();
            wiFiConnTool = null;
        }
        interupt0100thread();
        isRecv8200 = false;
        bindStep = 0;
        System.out.println("uu ########################## release");
    }

    public void connect(String ssid, String pass) {
        // An empty SSID is ignored.
        if (TextUtils.isEmpty(ssid))
            return;
        connectWiFi(ssid, pass);
    }

    public void scan() {
        // Ignored once bind has started, until init or release resets bindStep.
        if (bindStep > 0)
            return;
        Logc.recordInfo(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "uu==== start scan...");
        wiFiConnTool.wifiOpen();
        wiFiConnTool.setScanCycle(1000);
        wiFiConnTool.startScanMode();
    }

    public void setRandom(String random) {
        this.random = random;
    }

    public void setApCallBack(ApCallBack<DeviceProductBean> apCallBack) {
        this.apCallBack = apCallBack;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public void setDevice(DeviceProductBean device) {
        this.device = device;
    }

    /**
     * 从热点名称 "_" 后的部分解析设备类型：前4位为大类，第6位为小类（十六进制）
     */
    private boolean parseDeviceType(DeviceProductBean device, String ssid) {
        if (TextUtils.isEmpty(ssid))
            return false;

        // Only the second "_" segment is read. Example: "Dev_0A1B2C" → "0A1B" = 2587 as the type
        // and "C" = 12 as the subtype; the fifth character is skipped. Non-hex text makes parseInt
        // throw and yields false.
        String[] infos = ssid.split("_");
        if (null != infos && infos.length > 1) {
            String type = infos[1];
            if (type.length() < 6)
                return false;
            String typeCodeStr = type.substring(0, 4);
            String subTypeCodeStr = type.substring(5, 6);
            try {
                int typeCode = Integer.parseInt(typeCodeStr, 16);
                int subTypeCode = Integer.parseInt(subTypeCodeStr, 16);
                device.setDeviceTypeId(typeCode);
                device.setDeviceSubtypeId(subTypeCode);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }


    /**
     * Used by do8100Command, the return thread and release to rejoin the router.
     */
    public void setmRouterSsid(String mRouterSsid) {
        this.mRouterSsid = mRouterSsid;
    }

    public void setMainSsisPassword(String mRouterPassword) {
        this.mRouterPassword = mRouterPassword;
    }
}
