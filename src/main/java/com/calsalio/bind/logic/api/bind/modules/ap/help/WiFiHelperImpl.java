/*
 * Drives a phone through joining a device's Wi-Fi hotspot and a home router, keeping the target
 * hotspot and router credentials in fields that must be set through connectWiFi(String, String),
 * setRouterssid and setRouterpassword before the blocking connectWiFi() or connectRouter() loops
 * run. scanWiFi turns Wi-Fi on, reads scan results into the shared list and reports SSIDs matching
 * the prefix filter to the scan listener. The connect loops poll the current SSID once a second
 * plus sleeps, treat a match together with a derivable gateway address as success, and retry
 * through WifiUtils, WifiAdmin or WifiAutoConnectManager on counters. The shared list of the last
 * scan is what the password paths hand to the config-adding calls.
 */
package com.calsalio.bind.logic.api.bind.modules.ap.help;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.text.TextUtils;

import com.calsalio.basic.AppDelegate;
import com.calsalio.bind.logic.api.bind.modules.ap.utils.WifiAdmin;
import com.calsalio.bind.logic.api.bind.modules.ap.utils.WifiAutoConnectManager;
import com.calsalio.bind.logic.api.bind.modules.ap.utils.WifiUtils;
import com.calsalio.log.Logc;
import com.calsalio.udp.core.Utils.IpUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Description :
 * <br>1.通过WiFi连广播AP热点
 * <br>2.新建连接WiFi热点请求，获取热点ScanResult
 * <br>3.注意热点的SSID两边加双引号
 * <br>4.联网，扫描连接WiFi配置（包括未连接过的WiFi热点配置），在已连接过的热点基础上比对，开始连WiFi
 * <br>1、用addNetwork连接指定WiFi
 * <br>2、连接失败用addNetwork，把连接不成功的ap自动加入wifi到wifiManager
 * <br>3、再次调用addNetwork连接指定WiFi
 * <br>6、循环重复以上过程
 * <br>7、循环判断网络
 */
public class WiFiHelperImpl extends WiFiHelper {
    /**
     * Replaced by every scan in scanWiFi and in each connectWiFi() pass; the password paths pass
     * it to the config-adding calls, so they see whatever the last scan found.
     */
    private List<ScanResult> list = new ArrayList<>();
    private WifiAutoConnectManager wifiautoconnect;

    private String apssid;

    private String appassword;
    private String routerssid;

    private String routerpassword;
    private WifiUtils wifiUtil;
    /**
     * Private and only ever set to false here, on reaching the hotspot, so a second connectWiFi()
     * call on the same instance skips its loop.
     */
    private boolean running = true;

    public WiFiHelperImpl(Context context) {
        super(context);
        wifiUtil = new WifiUtils(context);
        wifiautoconnect = new WifiAutoConnectManager(context);
    }

    //判断当前连接的wifi是否是指定的wifi热点
    private boolean checkWiFiConnectState(String routerssid) {
        // Compares the stored hotspot SSID with the given current SSID, ignoring case; a null or
        // empty value on either side counts as not connected.
        if (!TextUtils.isEmpty(apssid) && !TextUtils.isEmpty(routerssid) && apssid.equalsIgnoreCase(routerssid)) {
            return true;
        }
        return false;
    }

    /**
     * Blocking probe with one-second connect and read timeouts; only an exact 200 counts, and
     * since redirects are not followed a 301 or 302 also yields false, as does any exception,
     * which is swallowed.
     */
    public static boolean connBaiduTest() {
        boolean result = false;
        HttpURLConnection httpUrl = null;
        try {
            httpUrl = (HttpURLConnection) new URL("https://www.baidu.com").openConnection();
            httpUrl.setRequestMethod("GET");
            httpUrl.setInstanceFollowRedirects(false);
            httpUrl.setConnectTimeout(1000);
            httpUrl.setReadTimeout(1000);
            httpUrl.setUseCaches(false);
            httpUrl.connect();
            if (httpUrl.getResponseCode() == 200) {
                result = true;
            }
        } catch (Exception e) {
        } finally {
            if (httpUrl != null) {
                httpUrl.disconnect();
            }
        }
        return result;
    }

    //连接免密码的wifi，
    private void connNoPass(String PASS, String SSID) {
        WifiAdmin wifiAdmin = wifiUtil.getWifiAdmin();
        // A null password stops here, but an empty string goes on to add the network.
        if (PASS == null) {
            return;
        }

        int wifiItemIdConn = wifiAdmin.addWifiConfig(list, SSID, PASS);
        Logc.debug("uu== ====connNoPass:" + wifiItemIdConn);

        // -1 from addWifiConfig means no network id was obtained, so nothing is connected.
        if (wifiItemIdConn != -1) {
            wifiAdmin.getConfiguration();
            wifiAdmin.ConnectWifi(wifiItemIdConn);

        }
    }

    //直接连WIFI，去处理是否需要密码,免密码直接连接,有连接过的配置从已有配置进行连接
    private boolean connNoPassAp(String apssid, String appassword) {
        Logc.debug("uu== ====connNoPassAp:" + apssid);
        connNoPass(appassword, apssid);
        // Returns true whatever connNoPass achieved, so callers treat this path as done.
        return true;

    }

    /**
     * CMCC-EDU       CMCC-EDU
     * 当前WifI         指定的wifi
     */
    private boolean connWiFi(String apssid, String appassword) {
        int wifiItemId = -1;
        String curSSID = wifiUtil.getSSid(AppDelegate.getAppContext());
        Logc.info("uu== ====connectWiFi 当前WIFI信息:" + curSSID + " 目标热点:" + apssid);
        // Already on the target SSID, case-insensitive, means nothing to do.
        if (apssid != null && curSSID != null && curSSID.equalsIgnoreCase(apssid)) {
            return true;
        }
        //无密码的连接处理-------------------------------------------- - - - - - - - -
        if (TextUtils.isEmpty(appassword)) {
            wifiUtil.getConfiguration();
            // Saved configurations keep the SSID wrapped in double quotes, so the lookup adds
            // them.
            wifiItemId = wifiUtil.IsConfiguration("\"" + apssid + "\"");
            Logc.debug("uu== ====connectWiFi wifiItemId:" + wifiItemId);
            if (wifiItemId != -1) {
                wifiUtil.addNetwork(apssid, appassword);
                if (wifiUtil.ConnectWifi(wifiItemId)) {

                    Logc.debug("uu=====connectWiFi 正在连接指定WIFI:" + apssid + " wifiItemId:" + wifiItemId);
                } else {
                    Logc.debug("uu=====connectWiFi 正在连接指定WIFI失败...:" + apssid + " wifiItemId:" + wifiItemId);
                }
            } else {
                if (connNoPassAp(apssid, "")) {
                    Logc.debug("uu=====connectWiFi 经判断,已经连接WIFI:" + apssid);
                    return true;
                }
                Logc.debug("uu=====connectWiFi 正在连接的指定WIFI失败:" + apssid + " wifiItemId:" + wifiItemId);
                wifiUtil.removeNetWork(wifiUtil.getWifiConfiguration1("\"" + apssid + "\""));

                wifiUtil.addNetwork(apssid, appassword);
            }
            // The open-network branch reports false here even after starting a connection to a
            // saved config; neither caller in this class reads the result.
            return false;
        }
        //有密码的WIFI  Add wifi...
        if (!TextUtils.isEmpty(appassword)) {
            // Builds a configuration from the matching scan entry in list and returns its network
            // id, or -1.
            wifiItemId = wifiUtil.AddWifiConfig(list, apssid, appassword);//添加wifi到WIFI管理这里
            if (wifiItemId == -1) {
                Logc.debug("uu====connectWiFi有密码WIFI连接失败:" + apssid);
                return false;
            }
            wifiUtil.getConfiguration();
            if (wifiUtil.ConnectWifi(wifiItemId)) {
                Logc.debug("uu====connectWiFi正在连接有密码WIFI:" + apssid);
            }
        } else {
            Logc.debug("uu====connectWiFi WIFI密码不能为空:" + apssid);
        }
        // True once a config id exists, whether or not ConnectWifi reported success.
        return true;

    }

    private boolean isInternet() {
        return connBaiduTest();
    }

    private boolean reConnAp(String apssid, String appassword) {
        // An empty password selects an open network, any other selects WPA; exceptions from
        // processConn are swallowed and the result is always false.
        WifiAutoConnectManager.WifiCipherType wifiCipherType = WifiAutoConnectManager.WifiCipherType.WIFICIPHER_NOPASS;
        if (!TextUtils.isEmpty(appassword)) {
            wifiCipherType = WifiAutoConnectManager.WifiCipherType.WIFICIPHER_WPA;
        }
        try {
            wifiautoconnect.processConn(apssid, appassword, wifiCipherType);
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    protected void connectRouter() throws InterruptedException {
        //先连上路由再进入
        connWiFi(routerssid, routerpassword);
        // count counts failed polls; at 10 it resets and connWiFi is retried, so a reconnect is
        // attempted roughly every ten seconds.
        int count = 0;
        // Leaves only on success or on InterruptedException from the sleep; there is no timeout.
        while (true) {
            String curSSSID = wifiUtil.getSSid(context);
            //判断当前wifi是否是指定的wifi
            boolean connected = !TextUtils.isEmpty(routerssid) && !TextUtils.isEmpty(curSSSID) && routerssid.equalsIgnoreCase(curSSSID);
            String ips[] = getGateWayIp(context);
            boolean isOk = false;
            // Success needs both the router SSID and a local IPv4 address that yields a gateway.
            if (connected && (ips != null)) {
                isOk = true;
            }
            if (isOk) {
                Logc.info("uu==========网畅通==== " + curSSSID + " " + ips[0] + "  router:" + routerssid + " apssid:" + apssid);
                waitfor();
                break;
            }
            count++;
            if (count >= 10) {
                count = 0;
                connWiFi(routerssid, routerpassword);//尝试重连
            }
            Thread.sleep(1000);
        }
        stop();
    }

    private String[] getGateWayIp(Context context) {
        String IP = IpUtils.getLocalIp(context);
        if (TextUtils.isEmpty(IP)) {
            return null;
        }
        String[] segment = IP.split("\\.");
        String gateIp = segment[0] + "." + segment[1] + "." + segment[2] + "." + "1";
        String broadCastIp = segment[0] + "." + segment[1] + "." + segment[2] + "." + "255";
        if (gateIp.equalsIgnoreCase("0.0.0.1")) {
            return null;
        }
        return new String[]{gateIp, broadCastIp};
    }

    @Override
    public void connectWiFi(String apssid, String appassword) {
        // Only records the credentials; the connection is made by the no-argument connectWiFi.
        this.apssid = apssid;
        this.appassword = appassword;
    }


    @Override
    protected void scanWiFi() throws InterruptedException {
        // The three-second sleep gives the scan time to deliver results before they are read.
        wifiUtil.WifiOpen();
        wifiUtil.WifiStartScan();
        Thread.sleep(3000);
        list = wifiUtil.getScanResults();
        wifiUtil.getConfiguration();
        if (list != null) {
            // Entries with a null or empty SSID are skipped.
            for (int i = list.size() - 1; i >= 0; i--) {
                ScanResult scanResult = list.get(i);
                if (scanResult == null || TextUtils.isEmpty(scanResult.SSID)) {
                    continue;
                }
                String SSID = scanResult.SSID;
                // An empty filter accepts every SSID; otherwise a case-insensitive prefix match,
                // e.g. filter "cam" accepts "CAM-01".
                if(TextUtils.isEmpty(filter) || SSID.toUpperCase().startsWith(filter.toUpperCase())) {

                    Logc.debug("uu====扫描到设备 filter:" + filter + " scanResult.SSID:" + scanResult.SSID);

                    if (onWiFiScanListener != null) {
                        onWiFiScanListener.onWiFiFound(scanResult);
                    }
                }
            }
        }
    }

    @Override
    protected void setRouterpassword(String routerpassword) {
        this.routerpassword = routerpassword;
    }

    @Override
    protected void setRouterssid(String routerssid) {

        this.routerssid = routerssid;
    }

    @Override
    protected void connectWiFi() throws InterruptedException {
        connWiFi(apssid, appassword);
        Thread.sleep(3000);//延迟三秒
        // count is failed passes for the listener timeout, retryCount triggers a retry every 7
        // failed passes, and the parity of returnApCount alternates the retry method.
        int count = 0;
        int retryCount = 0;
        int returnApCount = 0;
        boolean connResult = false;
        String curSSSID = wifiUtil.getSSid(AppDelegate.getAppContext());
        boolean connected = checkWiFiConnectState(curSSSID);//是否连接设备热点
        while (running) {
            if (!connected) {
                count++;
                if (netWorkConnectListener != null) {
                    int ApCountTrigger = netWorkConnectListener.getConnApCount();
                    Logc.verbose("uu== connApCount:" + count + " ApCountTrigger:" + ApCountTrigger
                            + " ApCountTrigger:" + netWorkConnectListener.isconnApCountTrigger());
                    // The listener timeout fires once, at its configured pass count; a true result
                    // from it suppresses all later retries.
                    if (count >= ApCountTrigger && !netWorkConnectListener.isconnApCountTrigger()) {
                        connResult = netWorkConnectListener.onConnDeviceApTimeout(context, apssid);
                        netWorkConnectListener.setIsconnApCountTrigger(true);
                    }
                }
                retryCount++;
                if (retryCount >= 7) {
                    retryCount = 0;
                    if (netWorkConnectListener == null || connResult == false) {
                        Logc.debug("==uu===重新连接热点 " + 0);
                        // Even counts reconnect through WifiAutoConnectManager; odd counts call
                        // the two-argument connectWiFi, which re-stores the same credentials.
                        if (returnApCount % 2 == 0) {
                            reConnAp(apssid, appassword);//尝试重连
                        } else {
                            connectWiFi(apssid, appassword);
                        }
                        returnApCount++;
                        Thread.sleep(1000);
                    }
                }
            }
            curSSSID = wifiUtil.getSSid(AppDelegate.getAppContext());
            connected = checkWiFiConnectState(curSSSID);//是否连接设备热点
            String ips[] = getGateWayIp(context);
            boolean isWiFiConnectOK = false;
            if (connected && (ips != null)) {
                isWiFiConnectOK = true;
            }
            // Keeps connected false when the SSID matches but no gateway can be derived, so the
            // next pass counts it as a failure.
            connected = isWiFiConnectOK;
            if (isWiFiConnectOK) {
                if (ips != null) {
                    Logc.notice("uu== 已经连上热点,Ip地址:" + ips[0]);
                    if (onWiFiConnectListener != null) {
                        // ips[0] is the derived gateway address ending in .1, not the phone's own
                        // address.
                        onWiFiConnectListener.onWiFiConnected(ips[0]);//此处应该有ip地址
                    }
                    // The rest of this pass, including the rescan, still runs before the loop
                    // condition ends it.
                    running = false;
                    waitfor();
                } else {
                    Logc.notice("uu== 已经连上热点:" + curSSSID + " 正在获取Ip地址:" + ips);
                }
            } else {
                Logc.info(retryCount + " uu== 未连上设备热点，当前连接WiFi:" + curSSSID + " 设备热点:" + apssid
                        + " ip:" + ((ips != null && ips.length > 0) ? ips[0] : "") + " connected:" + connected + " connApCount:" + count
                        + " ApCountTrigger:" + (netWorkConnectListener == null ? "" : netWorkConnectListener.isconnApCountTrigger()));
            }
            if (wifiUtil != null) {
                wifiUtil.WifiOpen();
                wifiUtil.WifiStartScan();//再次扫描
            }
            boolean scanAgainContain = false;
            Thread.sleep(1000);
            list = wifiUtil.getScanResults();
            if (list != null) {
                for (int i = list.size() - 1; i >= 0; i--) {
                    ScanResult result = list.get(i);
                    if (result == null || TextUtils.isEmpty(result.SSID)) {
                        continue;
                    }
                    // Scan SSIDs may carry quotes, so they are stripped before the
                    // case-insensitive match; the outcome is only logged.
                    if (result.SSID.replace("\"", "").equalsIgnoreCase(apssid)) {
                        scanAgainContain = true;
                    }
                }
            }
            if (!scanAgainContain) {
                Logc.info("uu== 设备热点已经不存在");
            }
            // This only acts while the phone is still on the router, from the 10th pass without
            // the hotspot on. Dropping the router connection lets the device hotspot be picked up
            // instead, and retryCount 10 makes the next pass reconnect to it at once.
            if (count >= 10 && !TextUtils.isEmpty(routerssid) && !TextUtils.isEmpty(curSSSID) && routerssid.equalsIgnoreCase(curSSSID)) {
                //目标：断开连接路由器WiFi
                Logc.debug("uu 依然连接的路由器，休眠3秒后断开路由重新连接热点  " + routerssid);
                Thread.sleep(3000);
                wifiUtil.getConfiguration();
                // Looks up the router's saved network id by its quoted SSID so that network can be
                // disconnected.
                int wifiItemIdConn = wifiUtil.IsConfiguration("\"" + routerssid + "\"");
                wifiUtil.disconnect(wifiItemIdConn);
                retryCount = 10;
            }
        }
    }

}
