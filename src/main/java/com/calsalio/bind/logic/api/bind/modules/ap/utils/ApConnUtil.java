/*
 * Runs AP-mode device binding: it scans for device hotspots, connects the phone to the chosen
 * hotspot, keeps sending the router credentials to the device until it confirms, then returns the
 * phone to the router and waits for internet access. A scan thread matches nearby SSIDs against
 * the filter, parses type and subtype from the SSID and reports matches through apCallBack. bind
 * stops that scan and starts a connect thread that keeps joining the hotspot and sending 8100
 * packets to the gateway and broadcast addresses. recv8200 stops the connect thread and starts a
 * checker thread that rejoins the router and polls for internet until onComplete. init must run
 * first because it creates the WiFi helpers that every thread uses. The router SSID, password,
 * random value and target device should be set before bind, and release stops every thread.
 */
package com.calsalio.bind.logic.api.bind.modules.ap.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.os.Handler;
import android.text.TextUtils;

import com.calsalio.basic.AppDelegate;
import com.calsalio.bind.logic.HeTBindApi;
import com.calsalio.bind.logic.R;
import com.calsalio.bind.logic.api.bind.ModuleManager;
import com.calsalio.bind.logic.api.bind.factory.UdpBindFactory;
import com.calsalio.bind.logic.api.bind.modules.ap.callback.ApCallBack;
import com.calsalio.bind.logic.api.bind.modules.ap.callback.NetWorkConnectListener;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.utils.NetTools;
import com.calsalio.bind.logic.utils.Utils;
import com.calsalio.log.Logc;
import com.calsalio.udp.core.Utils.IpUtils;
import com.calsalio.udp.wifi.model.UdpDeviceDataBean;
import com.calsalio.udp.wifi.utils.ByteUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * AP模式 Wifi连接状态工具类
 */
public class ApConnUtil {
    /**
     * Created in init; the scan and connect threads call it without a null check in most places,
     * so init must run before scan or bind.
     */
    private WifiUtils mWifiUtils;
    /**
     * onReceive only acts on WiFi state changes whose network is CONNECTED, and only when the SSID
     * equals mDeviceApWiFi.
     */
    private WifiReceiver receiverWifi = new WifiReceiver();
    private Context context;
    private String mRouterSsid;
    private String mRouterPassword;
    private ApCallBack<DeviceProductBean> apCallBack;//扫描回调
    private UdpBindFactory udpBindFactory;// 底层udp交互
    private DeviceProductBean device;// 目标产品信息

    /**
     * Null accepts every scanned SSID; otherwise an SSID must start with this text, compared
     * case-insensitively.
     */
    private String filter = null;
    /**
     * Holds the latest scan results; both the scan thread and the connect thread overwrite it, and
     * connectWiFi passes it to AddWifiConfig for secured networks.
     */
    private List<ScanResult> list = new ArrayList<ScanResult>();
    private boolean wifireceiverRegiter = false;
    private WifiConnector wifiConnector;
    private WifiAutoConnectManager wifiautoconnect;
    /**
     * Target hotspot SSID that checkWiFiConnectState compares against; once WifiReceiver sets it
     * to null, that check returns false for every SSID.
     */
    private String mDeviceApWiFi;//AP的ssid
    /**
     * Copies of the hotspot SSID and password that do not get cleared with mDeviceApWiFi, so
     * reConnectAp and isWiFi can still use them.
     */
    private String ap;
    private String appassword;
    private ScanResult mDeviceApScanResult;
    private Thread connThread = null;
    /**
     * sendCout is incremented before it is compared, so failure is reported on the 61st packet,
     * when sendCout becomes 61 > 60.
     */
    final int cmd8100Count = 60; //发8100的包数量
    /**
     * While this is above 0, scan() returns at once; bind sets it to 1 and init and release set it
     * back to 0.
     */
    private int bindStep = 0;// 0空闲,1连接AP热点
    private Thread threadCheckDone = null;
    private Thread scanThread = null;
    /**
     * Loop condition for the scan and connect threads; because it is static, release() on any
     * instance also ends loops started by another instance.
     */
    private static boolean isScanning = true;
    private Thread thread0100 = null;
    /**
     * Overwritten whenever getNetworkListener runs, so the listener held here ends up being the
     * bind API's listener rather than one passed to setConnectListener.
     */
    private NetWorkConnectListener connectListener;//网络连接拦截器
    /**
     * Passed as text into Utils.getWiFiInFoBody when each 8100 body is built.
     */
    private String random;

    /**
     * Stores the context only; call init before using scan, bind or connect.
     */
    public ApConnUtil(Context context) {
        this.context = context;
    }

    // 是否收到过数据8200
    private boolean isRecv8200 = false;

    public void setUdpBindFactory(UdpBindFactory udpBindFactory) {
        this.udpBindFactory = udpBindFactory;
    }

    public void setConnectListener(NetWorkConnectListener connectListener) {
        this.connectListener = connectListener;
    }

    public void setRandom(String random) {
        this.random = random;
    }

    /**
     * 连接设备目标热点
     *
     * @param deviceApWiFi
     */
    public void bind(String deviceApWiFi, String appassword) {
        // Scanning stops before connecting, so scan callbacks do not keep arriving while the phone
        // switches to the hotspot.
        if (scanThread != null) {
            scanThread.interrupt();
            scanThread = null;
        }

        this.mDeviceApWiFi = deviceApWiFi;
        ap = deviceApWiFi;
        this.appassword = appassword;
        Logc.record(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "uu== ======开始连接设备热点 " + this.mDeviceApWiFi);
        connect(deviceApWiFi, appassword);
        // Set after connect returns; from now on scan() will not restart the hotspot scan.
        bindStep = 1;
    }

    /**
     * 初始化
     */
    public void init() {
        isRecv8200 = false;
        bindStep = 0;
        // WifiUtils must exist before WifiConnector, which is built from its WifiManager.
        mWifiUtils = new WifiUtils(context);
        wifiConnector = new WifiConnector(mWifiUtils.getWiFiManager());
        registerWifiListener(context);
        // release clears this flag; without setting it again here, new scan or connect loops would
        // exit on their first check.
        isScanning = true;
        wifiautoconnect = new WifiAutoConnectManager(context);
    }

    /**
     * 释放动作
     */
    public void release() {
        // Clearing the flag makes the while loops end at their next check, in addition to the
        // interrupts below.
        isScanning = false;
        stopScan();
        unregisterWifiListener(context);

        if (connThread != null) {
            connThread.interrupt();
            connThread = null;
        }
        if (threadCheckDone != null) {
            threadCheckDone.interrupt();
            threadCheckDone = null;
        }
        if (wifiConnector != null) {
            wifiConnector.release();
        }
        // Also stops the 0100 thread, if one exists, so no thread outlives the release.
        interupt0100thread();
        Logc.print("uu== ########################## release :" + isRecv8200);
        // Resetting the flag lets a later bind accept a new 8200 reply.
        isRecv8200 = false;
        bindStep = 0;
    }

    /**
     * 停止扫描
     */
    public void stopScan() {
        if (scanThread != null) {
            scanThread.interrupt();
            scanThread = null;
        }
    }

    /**
     * 构建网络改变的广播过滤器并记录注册状态，广播本身未注册
     */
    private void registerWifiListener(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("android.net.conn.WIFI_STATE_CHANGED");
        filter.addAction("android.net.conn.STATE_CHANGE");
        filter.addAction("android.net.wifi.STATE_CHANGE");
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        filter.addAction("android.net.wifi.SCAN_RESULTS");
        wifireceiverRegiter = true;
    }

    private void unregisterWifiListener(Context context) {
        if (receiverWifi != null && context != null) {
            if (wifireceiverRegiter) {
                wifireceiverRegiter = false;
            }
        }
    }


    public class WifiReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.net.wifi.STATE_CHANGE")) {
                // The networkInfo extra is used without a null check, so this relies on the
                // broadcast always carrying it.
                NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra("networkInfo");
                if (networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                    String currentSsid = WifiUtils.getSSid(ApConnUtil.this.context);
                    NetTools.supportWiFiOrMobile(ApConnUtil.this.context);
                    Logc.record(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "uu======当前连接WiFi:" + currentSsid + " 目标WIFI:" + mDeviceApWiFi);
                    if (TextUtils.isEmpty(mDeviceApWiFi) || TextUtils.isEmpty(currentSsid) || !mDeviceApWiFi.equalsIgnoreCase(currentSsid)) {
                        return;
                    } else {
                        String deviceAp = mDeviceApWiFi;
                        Logc.record(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "uu== ======成功连接热点 " + mDeviceApWiFi);
                        // Clearing the target makes checkWiFiConnectState false from now on, so
                        // the connect loop no longer counts this hotspot as connected.
                        mDeviceApWiFi = null;//关闭后续操作
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                            }
                        }, 3000);
                    }
                }
            }
        }
    }

    /**
     * 连接动作
     *
     * @param ssid
     * @param password
     */
    public void connect(final String ssid, final String password) {
        // An empty SSID starts no thread and leaves any running connect thread as it is.
        if (TextUtils.isEmpty(ssid)) {
            return;
        }
        // Only one connect thread runs at a time; a new call interrupts the previous one.
        if (connThread != null) {
            connThread.interrupt();
            connThread = null;
        }
        Logc.record(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "uu== ############## connect ssid " + ssid);

        // Sets the default failure reason for step 1; the loop replaces it when the hotspot cannot
        // be joined.
        if (context != null) {
            String txt = context.getResources().getString(R.string.bind_step_1_failed);
            ModuleManager.getInstance().setBindFailedReason(txt + context.getResources().getString(R.string.ap_failed_no_repy));
        }

        connThread = new Thread(new Runnable() {

            @Override
            public void run() {
                // Refreshes connectListener from the bind API before the loop reads it.
                getNetworkListener();
                try {
                    connectWiFi(ssid, password);
                    // Gives the association three seconds before the first SSID check.
                    Thread.sleep(3000);
                    String currentSsid = WifiUtils.getSSid(AppDelegate.getAppContext());
                    boolean isConnectAp = checkWiFiConnectState(currentSsid);//是否连接上
                    int connApCount = 0;//未连接设备热点的循环次数
                    int apSum = 0;//重新连接设备热点的次数
                    boolean isConnApremind = false;//是否提醒过连接设备热点功能
                    int initCout = 0;//未连接设备热点失败重醒连接热点次数
                    int sendCout = 0;//发送8100的次数
                    boolean isOpenMainRouter = false;//是否已向设备发送过8100指令
                    // Each pass sleeps about one second plus any reconnect pause, so the counters
                    // below roughly count seconds of failure.
                    while (isScanning) {
                        if (!isConnectAp) {//没连上热点
                            connApCount++;
                            if (connectListener != null) {
                                int count = connectListener.getConnApCount();
                                Logc.print("uu== " + "connApCount:" + connApCount + " ApCountTrigger:" + count + " ApCountTrigger:" + connectListener.isconnApCountTrigger());
                                // The hotspot timeout callback fires once per connect thread; the
                                // trigger flag blocks repeats until the finally block clears it.
                                if (connApCount >= count && !connectListener.isconnApCountTrigger()) {
                                    isConnApremind = connectListener.onConnDeviceApTimeout(context, ssid);//提醒执行连接设备热点
                                    connectListener.setIsconnApCountTrigger(true);
                                }
                            }
                            initCout++;
                            // Every 7 failed passes, unless the listener asked to remind the user
                            // instead, the code retries by alternating methods: apSum 0 uses
                            // reConnAp, 1 uses connectWiFi, 2 uses reConnAp again.
                            if (initCout >= 7) {
                                if (connectListener == null || !isConnApremind) {//非提醒即重新连接设备热点
                                    Logc.debug("==uu===" + "重新连接热点 " + (apSum % 2 == 0));
                                    if (apSum % 2 == 0) {
                                        reConnAp(ssid, password);
                                    } else {
                                        connectWiFi(ssid, password);
                                    }
                                    apSum++;
                                    Thread.sleep(1000);
                                }
                                initCout = 0;
                            }
                        }

                        currentSsid = WifiUtils.getSSid(AppDelegate.getAppContext());
                        boolean isApSsid = checkWiFiConnectState(currentSsid);
                        final String[] ip = getGateWayIp();
                        // The hotspot only counts as connected when the SSID matches and an IPv4
                        // address gives gateway addresses; a matching SSID still waiting for an
                        // address stays false.
                        isConnectAp = isApSsid && ip != null;

                        if (isConnectAp) {// 当前网络是设备热点且已获取到IP，发送8100指令
                            if (ip != null) {
                                Logc.info(sendCout + " uu== " + "random:" + random + " mRouterSsid:" + mRouterSsid);
                                // The body is rebuilt on every pass, so changes to random, router
                                // credentials or device between passes are picked up.
                                byte[] body = Utils.getWiFiInFoBody(random, mRouterSsid, mRouterPassword, device);
                                // The same body goes to the .1 gateway and the .255 broadcast
                                // address of the phone's /24, and also to the gateway through the
                                // UDP factory when one is set.
                                ModuleManager.getInstance().send8100(ip[0], body);
                                ModuleManager.getInstance().send8100(ip[1], body);

                                if (udpBindFactory != null && udpBindFactory.getDataInteractions() != null) {
                                    udpBindFactory.getDataInteractions().sendData(ip[0], body);
                                }
                                sendCout++;
                                Logc.info(sendCout + " uu== " + "正在发送8100指令" + " IP:" + ip[0] + " 当前SSID:" + currentSsid + " body:" + ByteUtils.toHexString(body));
                                // The loop breaks only when the bind API exists; otherwise it
                                // keeps sending after the limit.
                                if (sendCout > cmd8100Count) {
                                    Logc.info("uu== " + "发送了10次8100指令，设备为回复8200");
                                    if (HeTBindApi.getInstance().getBindApi() != null) {
                                        HeTBindApi.getInstance().getBindApi().bindFailed("send command 8100 ten and not reply 8200");
                                        break;
                                    }
                                }
                                // Resetting initCout while packets are going out keeps the hotspot
                                // retry logic from firing.
                                initCout = 0;
                                isOpenMainRouter = true;
                            } else {
                                Logc.recordError(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "uu== " + "已经连上热点:" + currentSsid + " 正在获取Ip地址:" + ip);
                            }
                        } else {// 如果当前网络非设备热点
                            Logc.info(initCout + " uu== " + "未连上设备热点，当前连接WiFi:" + currentSsid + " 设备热点:" + mDeviceApWiFi + " ip:" + (ip != null && ip.length > 0 ? ip[0] : "") + " connected:" + isConnectAp + " connApCount:" + connApCount + " ApCountTrigger:" + (connectListener == null ? "" : connectListener.isconnApCountTrigger()));
                            if (context != null) {
                                String txt = context.getResources().getString(R.string.bind_step_1_failed);
                                ModuleManager.getInstance().setBindFailedReason(txt + context.getResources().getString(R.string.ap_failed_connect_ap_failed));
                            }
                        }

                        // Starts a fresh scan on each pass so the check below sees whether the
                        // hotspot is still being broadcast.
                        if (mWifiUtils != null) {
                            mWifiUtils.WifiOpen();
                            mWifiUtils.WifiStartScan();
                        }

                        Thread.sleep(1000);
                        list = mWifiUtils.getScanResults();
                        boolean found = false;
                        if (list != null) {
                            //检查设备热点是否仍在扫描结果中
                            for (int i = list.size() - 1; i >= 0; i--) {
                                ScanResult scanResult = list.get(i);
                                if (scanResult != null && !TextUtils.isEmpty(scanResult.SSID)) {
                                    if (scanResult.SSID.replace("\"", "").equalsIgnoreCase(ssid)) {
                                        found = true;
                                    }
                                }
                            }
                        }
                        // A missing hotspot is only logged; the loop keeps trying.
                        if (!found) {
                            Logc.info("uu== " + "设备热点已经不存在");
                        }
                        if (initCout >= 10 && !TextUtils.isEmpty(mRouterSsid) && !TextUtils.isEmpty(currentSsid)) {
                            if (mRouterSsid.equalsIgnoreCase(currentSsid) || isOpenMainRouter) {
                                Logc.debug("uu " + "依然连接的路由器，休眠3秒后断开路由重新连接热点  " + mRouterSsid);
                                Thread.sleep(3000);
                                mWifiUtils.getConfiguration();
                                int id = mWifiUtils.IsConfiguration("\"" + mRouterSsid + "\"");

                                mWifiUtils.disconnect(id);
                                initCout = 10;// 重新连接热点
                            }

                        }
                    }

                } catch (InterruptedException e) {
                    // Interrupts from release, recv8200 or a newer connect call end the loop here,
                    // including during a sleep.
                    e.printStackTrace();
                    Logc.recordError(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "uu== " + "======connect.exception " + e.getMessage());
                } finally {
                    // Clears the trigger so the next connect thread can fire the hotspot timeout
                    // callback again.
                    if (connectListener != null) connectListener.setIsconnApCountTrigger(false);
                }
            }
        });

        connThread.setName("connectWiFi");
        connThread.start();
    }

    /**
     * 检测当前连接的WiFi与目标热点ssid是否一致
     *
     * @param currentSsid
     * @return
     */
    private boolean checkWiFiConnectState(String currentSsid) {
        // Case-insensitive match; a null or empty target or current SSID gives false.
        if (!TextUtils.isEmpty(mDeviceApWiFi) && !TextUtils.isEmpty(currentSsid) && mDeviceApWiFi.equalsIgnoreCase(currentSsid)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True only when the flag is set and the SSID is neither the placeholder "unknown ssid" nor
     * the device hotspot.
     */
    private boolean isWiFi(boolean isWiFi, String currentSsid) {
        return isWiFi && !currentSsid.equalsIgnoreCase("unknown ssid") && !currentSsid.equalsIgnoreCase(ap);
    }

    private boolean isMoblie(boolean isMoblie, String currentSsid) {
        return isMoblie && !currentSsid.equalsIgnoreCase(ap);
    }


    /**
     * Returns true whatever connNoPass does; the arguments are passed in swapped order to match
     * connNoPass(pwd, ssid).
     */
    private boolean connNoPassAp(String ssid, String pwd) {
        Logc.debug("uu== " + "====connNoPassAp:" + ssid);
        connNoPass(pwd, ssid);
        return true;
    }


    private void connNoPass(String pwd, String ssid) {
        WifiAdmin wifiAdmin = mWifiUtils.getWifiAdmin();

        // A null password adds nothing; an empty one adds a config. An id of -1 means the add
        // failed, and no connection is tried.
        if (pwd != null) {
            int id = wifiAdmin.addWifiConfig(list, ssid, pwd);

            Logc.debug("uu== " + "====connNoPass:" + id);
            if (id != -1) {
                wifiAdmin.getConfiguration();
                wifiAdmin.ConnectWifi(id);
            }
        }
    }

    /**
     * An empty password selects an open network; anything else is treated as WPA.
     */
    private boolean connectTargetWiFi(String ssid, String pwd) {
        return wifiConnector.conn(ssid, pwd,
                TextUtils.isEmpty(pwd) ? WifiConnector.WifiCipherType.WIFICIPHER_NOPASS
                        : WifiConnector.WifiCipherType.WIFICIPHER_WPA);
    }

    /**
     * Uses the same cipher choice as connectTargetWiFi, ignores any exception from processConn and
     * always returns false.
     */
    private boolean reConnAp(String ssid, String pwd) {
        WifiAutoConnectManager.WifiCipherType type = WifiAutoConnectManager.WifiCipherType.WIFICIPHER_NOPASS;
        WifiAutoConnectManager.WifiCipherType cipherType = !TextUtils.isEmpty(pwd)
                ? WifiAutoConnectManager.WifiCipherType.WIFICIPHER_WPA : type;
        try {
            wifiautoconnect.processConn(ssid, pwd, cipherType);
        } catch (Exception e) {
        }
        return false;
    }

    private String[] getGateWayIp() {
        String ip = IpUtils.getIpAddress(AppDelegate.getAppContext());
        if (TextUtils.isEmpty(ip)) {
            return null;
        }
        String[] dd0 = ip.split("\\.");

        String ip1 = dd0[0] + "." + dd0[1] + "." + dd0[2] + ".1";
        String ip2 = dd0[0] + "." + dd0[1] + "." + dd0[2] + ".255";

        if (ip1.equalsIgnoreCase("0.0.0.1")) {
            return null;
        }
        return new String[]{ip1, ip2};
    }

    /**
     * Same derivation as getGateWayIp but returns only the .1 address and reads the address
     * through the stored context.
     */
    private String getGateWayIp1() {
        String ip = IpUtils.getIpAddress(context);
        if (TextUtils.isEmpty(ip)) {
            return null;
        }
        String[] dd0 = ip.split("\\.");
        String ip1 = dd0[0] + "." + dd0[1] + "." + dd0[2] + ".1";
        if (ip1.equalsIgnoreCase("0.0.0.1")) {
            return null;
        }
        return ip1;
    }

    /**
     * 开始扫描
     */
    public void scan() {
        // After bind has started, scan requests are ignored until init or release resets bindStep.
        if (bindStep > 0) {
            return;
        }

        Logc.record(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "uu==== start scan...");
        if (scanThread != null) {
            scanThread.interrupt();
            scanThread = null;
        }

        if (context != null) {
            String txt = context.getResources().getString(R.string.bind_step_1_failed);
            ModuleManager.getInstance().setBindFailedReason(txt + context.getResources().getString(R.string.ap_failed_no_lis));
        }

        scanThread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    while (isScanning) {
                        mWifiUtils.WifiOpen();
                        mWifiUtils.WifiStartScan();

                        // The scan needs time to finish; results are read three seconds after it
                        // starts.
                        Thread.sleep(3000);
                        list = mWifiUtils.getScanResults();
                        mWifiUtils.getConfiguration();

                        if (list != null) {
                            for (int i = list.size() - 1; i >= 0; i--) {
                                ScanResult scanResult = list.get(i);
                                if (scanResult != null && !TextUtils.isEmpty(scanResult.SSID)) {
                                    String ssid = scanResult.SSID;
                                    boolean check = false;
                                    if ((filter == null || ssid.toUpperCase().startsWith(filter.toUpperCase()))) {
                                        mDeviceApScanResult = scanResult;
                                        if (apCallBack != null && device != null) {
                                            // Each match gets its own clone, so callbacks never
                                            // share one bean; type ids are zeroed first and then
                                            // filled in by parseDeviceType.
                                            DeviceProductBean deviceProductBean = device.clone();
                                            deviceProductBean.setScanResult(scanResult);
                                            deviceProductBean.setDeviceTypeId(0);
                                            deviceProductBean.setDeviceSubtypeId(0);
                                            deviceProductBean.setApSsid(scanResult.SSID);
                                            // The MAC is the BSSID without colons,
                                            // "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF", and it
                                            // also serves as the product code.
                                            deviceProductBean.setDeviceMacAddr(scanResult.BSSID.replaceAll(":", ""));
                                            deviceProductBean.setProductName(scanResult.SSID);
                                            deviceProductBean.setProductCode(deviceProductBean.getDeviceMacAddr());

                                            // SSIDs without a parseable type field are never
                                            // reported, even when they pass the filter.
                                            check = parseDeviceType(deviceProductBean, scanResult.SSID);
                                            if (check) {
                                                Logc.record(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "uu====扫描到设备 filter:" + filter + " scanResult.SSID:" + scanResult.SSID);
                                                // When the target device carries a list, a result is
                                                // reported only if an entry in that list has the
                                                // same type and subtype; that entry gets the SSID
                                                // and MAC, while the callback receives the clone.
                                                if (device.getObject() != null && device.getObject() instanceof List) {
                                                    List<DeviceProductBean> newDeviceList = (List<DeviceProductBean>) device.getObject();
                                                    DeviceProductBean deviceProductBean2 = getDevice(newDeviceList, deviceProductBean);
                                                    if (deviceProductBean2 != null) {
                                                        deviceProductBean2.setApSsid(scanResult.SSID);
                                                        deviceProductBean2.setDeviceMacAddr(scanResult.BSSID.replaceAll(":", ""));
                                                        deviceProductBean2.setProductName(scanResult.SSID);
                                                        deviceProductBean2.setProductCode(deviceProductBean.getDeviceMacAddr());
                                                        apCallBack.onScanResult(deviceProductBean);
                                                    }
                                                } else {
                                                    // Without a list, a result must have the same type
                                                    // and subtype as the target device.
                                                    if (isTypeEquelDev(device, deviceProductBean)) {
                                                        apCallBack.onScanResult(deviceProductBean);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Logc.record(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "uu==== 扫描线程停止");
                }
            }
        });

        scanThread.setName("scanThread-" + ByteUtils.getUniqueId());
        scanThread.start();

    }

    /**
     * Returns the first entry whose type and subtype match, or null when either argument is null
     * or nothing matches.
     */
    private DeviceProductBean getDevice(List<DeviceProductBean> list, DeviceProductBean device) {
        if (list == null || device == null) {
            return null;
        }
        for (DeviceProductBean device2 : list) {
            if (device2 != null
                    && device2.getDeviceTypeId() == device.getDeviceTypeId()
                    && device2.getDeviceSubtypeId() == device.getDeviceSubtypeId()
                    ) {
                return device2;
            }
        }

        return null;
    }

    private boolean isTypeEquelDev(DeviceProductBean device, DeviceProductBean deviceProductBean) {
        return device != null && deviceProductBean != null
                && device.getDeviceTypeId() == deviceProductBean.getDeviceTypeId()
                && device.getDeviceSubtypeId() == deviceProductBean.getDeviceSubtypeId();
    }

    /**
     * Reads the segment after the first underscore: its first 4 characters are the hex type and
     * the next 2 the hex subtype, so "X_00AB03" gives type 171 and subtype 3. A missing
     * underscore, a segment shorter than 6, or non-hex text returns false.
     */
    private boolean parseDeviceType(DeviceProductBean bean, String ssid) {
        if (TextUtils.isEmpty(ssid)) {
            return false;
        }
        String[] segments = ssid.split("_");
        if (segments != null && segments.length > 1) {
            String tempStr = segments[1];
            if (tempStr.length() < 6) {
                return false;
            }
            String devTypeIdStr = tempStr.substring(0, 4);
            String devSubTypeIdStr = tempStr.substring(4, 6);

            try {
                int devTypeId = Integer.parseInt(devTypeIdStr, 16);
                int devSubTypeId = Integer.parseInt(devSubTypeIdStr, 16);
                bean.setDeviceTypeId(devTypeId);
                bean.setDeviceSubtypeId(devSubTypeId);
                return true;
            } catch (Exception exception) {
                Logc.record(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "uu==== " + "parseDeviceType:" + ssid + " exception:" + exception.getMessage());
            }
        }
        return false;
    }

    public void setApCallBack(ApCallBack<DeviceProductBean> apCallBack) {
        this.apCallBack = apCallBack;
    }

    public void setDevice(DeviceProductBean device) {
        this.device = device;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public void setmRouterSsid(String mRouterSsid) {
        this.mRouterSsid = mRouterSsid;
    }

    public void setMainSsisPassword(String mainSsisPassword) {
        this.mRouterPassword = mainSsisPassword;
    }


    /**
     * 通过访问百度判断当前是否能上网
     */
    public static boolean connBaiduTest() {
        // Returns true only for HTTP 200; redirects are not followed, so a 3xx counts as offline.
        // Timeouts are one second each, any exception returns false, and the connection is always
        // closed. It blocks on the network, so it must run off the Android main thread, as the
        // checker thread does.
        boolean finalCon = false;
        HttpURLConnection urlc = null;
        try {
            URL url = new URL("https://www.baidu.com");
            urlc = (HttpURLConnection) url.openConnection();
            urlc.setRequestMethod("GET");
            urlc.setInstanceFollowRedirects(false);
            urlc.setConnectTimeout(1000);
            urlc.setReadTimeout(1000);
            urlc.setUseCaches(false);
            urlc.connect();
            int code = urlc.getResponseCode();
            if (code == 200) {
                finalCon = true;
            } else {
                finalCon = false;
            }
            return finalCon;
        } catch (Exception e) {
            finalCon = false;
            return finalCon;
        } finally {
            if (urlc != null) {
                urlc.disconnect();
                urlc = null;
            }
        }
    }

    /**
     * 检测是否能连接上百度
     *
     * @return
     */
    private boolean isInternet() {
        return ApConnUtil.connBaiduTest();
    }

    /**
     * 重新连接回原来的路由器WiFi
     */
    private void backMainSSID() {
        // Goes through connect, so it replaces any running connect thread.
        Logc.record(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "uu== " + "======切换回路由器 " + mRouterSsid);
        connect(mRouterSsid, mRouterPassword);
    }

    /**
     * 再次连接AP热点
     */
    private void reConnectAp() {
        // Reuses the saved ap and appassword because mDeviceApWiFi may already be cleared.
        Logc.record(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "uu== " + "======开始连接设备热点 " + ap);
        connect(ap, appassword);//再次连接
    }

    /**
     * 后台连接wifi
     *
     * @return
     */
    private boolean connectWiFi(String ssid, String pwd) {
        // Already being on the target network counts as success, and nothing is changed.
        String currentSsid = WifiUtils.getSSid(AppDelegate.getAppContext());
        Logc.recordInfo(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "uu== " + "====connectWiFi 当前WIFI信息:" + currentSsid + " 目标热点:" + ssid);
        if (ssid != null && currentSsid != null && currentSsid.equalsIgnoreCase(ssid)) {
            return true;
        }
        // Open network: a saved config is re-added and joined by its id; with no saved config the
        // no-password path is used instead.
        if (TextUtils.isEmpty(pwd)) {
            mWifiUtils.getConfiguration();
            int wifiItemId = mWifiUtils.IsConfiguration("\"" + ssid + "\"");
            Logc.record(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "uu== " + "====connectWiFi wifiItemId:" + wifiItemId);
            if (wifiItemId != -1) {
                mWifiUtils.addNetwork(ssid, pwd);
                if (mWifiUtils.ConnectWifi(wifiItemId)) {
                    Logc.record(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "uu=====connectWiFi 正在连接指定WIFI:" + ssid + " wifiItemId:" + wifiItemId);
                } else {
                    Logc.record(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "uu=====connectWiFi 正在连接指定WIFI失败...:" + ssid + " wifiItemId:" + wifiItemId);
                }
            } else {
                boolean isNoPass = connNoPassAp(ssid, "");
                if (isNoPass) {
                    Logc.record(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "uu=====connectWiFi 经判断,已经连接WIFI:" + ssid);
                    return true;
                } else {
                    Logc.record(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "uu=====connectWiFi 正在连接的指定WIFI失败:" + ssid + " wifiItemId:" + wifiItemId);
                    mWifiUtils.removeNetWork(mWifiUtils.getWifiConfiguration1("\"" + ssid + "\""));
                    mWifiUtils.addNetwork(ssid, pwd);
                }
            }
            // Reached after joining an open network through a saved config, so false here does not
            // mean the join failed.
            return false;
        } else {
            if (!TextUtils.isEmpty(pwd)) {
                // Secured network: the config is built from the latest scan list, and -1 means it
                // could not be added.
                int wifiItemId = mWifiUtils.AddWifiConfig(list, ssid, pwd);
                if (wifiItemId == -1) {
                    Logc.record(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "uu====" + "connectWiFi有密码WIFI连接失败:" + ssid);
                    return false;
                }
                mWifiUtils.getConfiguration();
                if (mWifiUtils.ConnectWifi(wifiItemId)) {
                    Logc.record(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "uu====" + "connectWiFi正在连接有密码WIFI:" + ssid);
                }
                // Returns true once the config exists, even if ConnectWifi returned false.
                return true;
            } else {
                Logc.record(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "uu====" + "connectWiFi WIFI密码不能为空:" + ssid + " " + pwd);
                return true;
            }
        }
    }

    /**
     * 通知连接完成
     */
    private void notifyReturnNetDone() {
        // Refreshes connectListener and clears its network-timeout trigger so this round can fire
        // the timeout again.
        NetWorkConnectListener l = getNetworkListener();
        if (l != null) {
            connectListener.setTimeoutTrigger(false);
        }
        // Stops any earlier checker first, so only one checker thread runs at a time.
        if (threadCheckDone != null) {
            threadCheckDone.interrupt();
            threadCheckDone = null;
        }

        if (context != null) {
            String txt = context.getResources().getString(R.string.bind_step_2_failed);
            ModuleManager.getInstance().setBindFailedReason(txt + context.getResources().getString(R.string.ap_failed_no_network));
        }

        if (threadCheckDone == null) {
            threadCheckDone = new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // 返回后先连接主路由器
                        connectWiFi(mRouterSsid, mRouterPassword);
                        int initCout = 0;//回调未设置时的循环次数
                        int connCout = 0;//未能上网的循环次数
                        // The loop runs while the field is set; clearing it or interrupting the
                        // thread ends it.
                        while (threadCheckDone != null) {
                            if (apCallBack != null) {
                                // On success the order is listener notice, stopping the 0100 and
                                // connect threads, onComplete, then clearing the field so the loop
                                // cannot report twice.
                                boolean isConnectBaidu = isInternet();
                                if (isConnectBaidu) {
                                    Logc.info("uu==========" + "互联网畅通====");
                                    if (getNetworkListener() != null) {
                                        Logc.debug("0 uu=======" + "网络拦截器====timeout:" + connectListener.getTimeout() + " " + connectListener.isTimeoutTrigger());
                                        connectListener.onNetworkConnected(context);
                                    }
                                    interupt0100thread();
                                    if (connThread != null) {
                                        getNetworkListener();
                                        connThread.interrupt();
                                        connThread = null;
                                    }
                                    apCallBack.onComplete();//通知绑定完成
                                    if (threadCheckDone != null) {
                                        threadCheckDone.interrupt();
                                        threadCheckDone = null;
                                    }
                                    return;
                                } else {
                                    connCout++;
                                    Logc.debug("uu=======" + "互联网已断开====connCout:" + connCout + " " + getNetworkListener());
                                    if (getNetworkListener() != null) {
                                        Logc.debug("uu=======" + "互联网已断开====timeout:" + connectListener.getTimeout() + " " + connectListener.isTimeoutTrigger());
                                        // connCout goes up about once per second plus request
                                        // time, so the timeout fires once after roughly
                                        // getTimeout() failed checks.
                                        if (connCout > connectListener.getTimeout() && !connectListener.isTimeoutTrigger()) {
                                            connectListener.onNetworkConnTimeout(context);
                                            connectListener.setTimeoutTrigger(true);
                                        }
                                    }
                                }
                            } else {
                                // Without a callback nobody is told about success, so the router
                                // is simply rejoined every 10 passes.
                                initCout++;
                                if (initCout >= 10) { // 每10次循环再次连接主路由器
                                    connectWiFi(mRouterSsid, mRouterPassword);
                                    initCout = 0;
                                }
                            }
                            Thread.sleep(1000);// 每秒检测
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

    //1:wifi包体
    private byte[] package0100Data1() {
        // Layout is [ssid length][password length][ssid bytes][password bytes]; "home" with "abc"
        // gives 9 bytes: 4, 3, then the 7 characters. A null password gives length 0 and no
        // password bytes.
        int strLen0 = mRouterSsid.length();
        int strLen1;
        if (mRouterPassword != null) {
            strLen1 = mRouterPassword.length();
        } else {
            strLen1 = 0;
        }
        byte[] result = new byte[strLen0 + strLen1 + 2];
        result[0] = (byte) strLen0;
        result[1] = (byte) strLen1;// 密码长度
        System.arraycopy(mRouterSsid.getBytes(), 0, result, 2, strLen0);
        if (mRouterPassword != null) {
            System.arraycopy(mRouterPassword.getBytes(), 0, result, strLen0 + 2, strLen1);
        }
        return result;
    }

    //2:wifi包体
    private byte[] package0100Data2() {
        // Same layout as package0100Data1 after an 8-byte prefix taken from random; "home" with no
        // password gives 14 bytes: 8 prefix bytes, 4, 0, then "home".
        int strLen0 = mRouterSsid.length();
        int strLen1;
        if (mRouterPassword != null) {
            strLen1 = mRouterPassword.length();
        } else {
            strLen1 = 0;
        }
        byte[] result = new byte[strLen0 + strLen1 + 2 + 8];
        System.arraycopy(random, 0, result, 0, 8);

        result[8] = (byte) strLen0;
        result[9] = (byte) strLen1; //密码长度
        System.arraycopy(mRouterSsid.getBytes(), 0, result, 10, strLen0);
        if (mRouterPassword != null) {
            System.arraycopy(mRouterPassword.getBytes(), 0, result, strLen0 + 2 + 8, strLen1);
        }
        return result;
    }

    /**
     * 8200表示收到设备确认消息
     *
     * @param infoBean
     */
    public void recv8200(UdpDeviceDataBean infoBean) {
        // Only the first 8200 is handled; later replies are ignored until release or init clears
        // the flag.
        if (!isRecv8200) {
            Thread threadget8200 = connThread;
            if (threadget8200 != null) {
                // Stops the 8100 sender before the phone is switched back to the router.
                connThread.interrupt();
                connThread = null;
            }
            isRecv8200 = true;
            if (apCallBack != null) apCallBack.onConnecting(null);
            // The device MAC from the reply replaces the current device's MAC only when it is
            // non-empty and a current device exists.
            if (infoBean != null && !TextUtils.isEmpty(infoBean.getDeviceMac()) && ModuleManager.getInstance().getCurrentDevice() != null) {
                ModuleManager.getInstance().getCurrentDevice().setDeviceMacAddr(infoBean.getDeviceMac());
            }
            Logc.recordInfo(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "uu== " + "======成功收到设备8200指令 ");
            interupt0100thread();
            // Starts the router rejoin and internet check before the listener is told that
            // configuration is complete.
            notifyReturnNetDone();
            if (getNetworkListener() != null)
                connectListener.onDeviceConfigComplete(context);
        }
    }

    /**
     * Interrupts and clears the 0100 thread if one exists; this is called both on 8200 and on
     * release.
     */
    private void interupt0100thread() {
        System.out.println("==########################## interupt0100thread");
        if (thread0100 != null) {
            thread0100.interrupt();
            thread0100 = null;
        }
    }

    /**
     * Both returns and stores the bind API's listener, so each call overwrites connectListener; it
     * calls getBindApi() without checking it for null.
     */
    private NetWorkConnectListener getNetworkListener() {
        return this.connectListener = HeTBindApi.getInstance().getBindApi().getOnNetworkListener();
    }
}
