/*
 * Wraps the platform WifiManager to turn Wi-Fi on and off, build WifiConfiguration objects from an
 * SSID, password and cipher type or from a ScanResult, add and enable networks, and read the
 * current connection. scanWifi caches scanResults and configuredNetworks, getConfiguredNetworkList
 * refreshes configuredNetworks, and addNetworkFromScan replaces scanResults. connectToNetworkId,
 * enableConfiguredNetwork and scanResultsToString read these caches, so one of the filling calls
 * must run first. connectionInfo is a snapshot taken at construction and renewed only by
 * refreshConnectionInfo and isConnectedTo; the connection getters all read that snapshot. SSIDs
 * are stored wrapped in double quotes, as the platform configuration expects.
 */
package com.calsalio.ap.sdk.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiConfiguration.AuthAlgorithm;
import android.net.wifi.WifiConfiguration.GroupCipher;
import android.net.wifi.WifiConfiguration.KeyMgmt;
import android.net.wifi.WifiConfiguration.PairwiseCipher;
import android.net.wifi.WifiConfiguration.Protocol;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.calsalio.module.util.Logc;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.List;

/**
 * wifi帮助类
 */
public class WifiHelper {

    private WifiManager wifiManager;
    /**
     * Snapshot of the connection; it goes stale until refreshConnectionInfo or isConnectedTo
     * replaces it.
     */
    private WifiInfo connectionInfo;

    private List<ScanResult> scanResults;
    private List<WifiConfiguration> configuredNetworks;
    /**
     * Null until createWifiLock runs, so acquireWifiLock and refreshWifiLock depend on that call.
     */
    WifiManager.WifiLock wifiLock;

    public WifiHelper(Context context) {
        this.wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        connectionInfo = wifiManager.getConnectionInfo();
    }

    /**
     * Uses the absolute value, so -85 and 85 both give "弱". Values above 100 give "无信号", and -45
     * falls through every test to "极强".
     */
    public static String levelToText(int level) {
        String signal;
        if (Math.abs(level) > 100) {
            signal = "无信号";
        } else if (Math.abs(level) > 80) {
            signal = "弱";
        } else if (Math.abs(level) > 70) {
            signal = "强";
        } else if (Math.abs(level) > 60) {
            signal = "强";
        } else if (Math.abs(level) > 50) {
            signal = "较强";
        } else {
            signal = "极强";
        }
        return signal;
    }

    /**
     * The NOPASS, WEP and WPA branches return a configuration; any other type with a non-empty
     * password returns null.
     */
    private WifiConfiguration createConfiguration(String ssid, String password, WifiConnect.WifiCipherType mType) {
        WifiConfiguration mWifiConfig = new WifiConfiguration();
        // Clears every bitset so that only the algorithms set by the branch below take effect.
        mWifiConfig.allowedAuthAlgorithms.clear();
        mWifiConfig.allowedGroupCiphers.clear();
        mWifiConfig.allowedKeyManagement.clear();
        mWifiConfig.allowedPairwiseCiphers.clear();
        mWifiConfig.allowedProtocols.clear();
        // The SSID is stored quoted, e.g. MyNet becomes "MyNet" with quotes, which is the form
        // findConfiguredNetwork compares against.
        mWifiConfig.SSID = "\"" + ssid + "\"";

        // The blocks are not exclusive: an empty password with WEP or WPA runs this open block and
        // then the matching block below.
        if (mType == WifiConnect.WifiCipherType.WIFICIPHER_NOPASS || TextUtils.isEmpty(password)) {
            mWifiConfig.wepKeys[0] = "";
            mWifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            mWifiConfig.wepTxKeyIndex = 0;
        }

        if (mType == WifiConnect.WifiCipherType.WIFICIPHER_WEP) {
            mWifiConfig.preSharedKey = "\"" + password + "\"";
            mWifiConfig.hiddenSSID = true;
            mWifiConfig.allowedAuthAlgorithms
                    .set(WifiConfiguration.AuthAlgorithm.SHARED);
            mWifiConfig.allowedGroupCiphers
                    .set(WifiConfiguration.GroupCipher.WEP104);
            mWifiConfig.allowedGroupCiphers
                    .set(WifiConfiguration.GroupCipher.WEP40);
            mWifiConfig.allowedGroupCiphers
                    .set(WifiConfiguration.GroupCipher.TKIP);
            mWifiConfig.allowedGroupCiphers
                    .set(WifiConfiguration.GroupCipher.CCMP);
            mWifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            mWifiConfig.wepTxKeyIndex = 0;
        }

        if (mType == WifiConnect.WifiCipherType.WIFICIPHER_WPA) {
            mWifiConfig.preSharedKey = "\"" + password + "\"";
            mWifiConfig.hiddenSSID = true;
            mWifiConfig.allowedAuthAlgorithms
                    .set(WifiConfiguration.AuthAlgorithm.OPEN);
            mWifiConfig.allowedGroupCiphers
                    .set(WifiConfiguration.GroupCipher.TKIP);
            mWifiConfig.allowedKeyManagement
                    .set(WifiConfiguration.KeyMgmt.WPA_PSK);
            mWifiConfig.allowedPairwiseCiphers
                    .set(WifiConfiguration.PairwiseCipher.TKIP);
            mWifiConfig.allowedGroupCiphers
                    .set(WifiConfiguration.GroupCipher.CCMP);
            mWifiConfig.allowedPairwiseCiphers
                    .set(WifiConfiguration.PairwiseCipher.CCMP);
        } else if (mType != WifiConnect.WifiCipherType.WIFICIPHER_NOPASS
                && mType != WifiConnect.WifiCipherType.WIFICIPHER_WEP
                && !TextUtils.isEmpty(password)) {
            return null;
        }
        return mWifiConfig;
    }

    /**
     * Returns the first configured network whose stored SSID equals the quoted ssid, or null when
     * none matches.
     */
    private WifiConfiguration findConfiguredNetwork(String ssid) {
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        for (WifiConfiguration wifiConfiguration : configuredNetworks) {
            if (wifiConfiguration.SSID.equals("\"" + ssid + "\"")) {
                return wifiConfiguration;
            }
        }
        return null;
    }

    /**
     * Returns true without any call when Wi-Fi is already on; otherwise returns whether
     * setWifiEnabled accepted the request, not whether Wi-Fi is on yet.
     */
    public boolean enableWifi() {
        boolean didConnect = true;

        if (!this.wifiManager.isWifiEnabled()) {
            didConnect = wifiManager.setWifiEnabled(true);
        }
        return didConnect;
    }

    public void refreshWifiLock() {
        if (wifiLock.isHeld()) {
            wifiLock.acquire();
        }
    }

    /**
     * startScan only starts an asynchronous scan, so getScanResults here returns whatever results
     * the system already holds; completion is announced by SCAN_RESULTS_AVAILABLE_ACTION.
     */
    public void scanWifi() {
        wifiManager.startScan();
        scanResults = wifiManager.getScanResults();
        configuredNetworks = wifiManager.getConfiguredNetworks();
    }

    /**
     * Looks the id up in the cached configuredNetworks rather than asking the manager, and returns
     * false when the id is not in that list.
     */
    public boolean connectToNetworkId(int networkId) {
        Logc.debug("===uuuu++ConnectWifi++ " + (configuredNetworks == null ? "bull" : configuredNetworks.size()));
        for (int i = 0; i < configuredNetworks.size(); i++) {
            WifiConfiguration wifiConfig = configuredNetworks.get(i);
            if (wifiConfig.networkId == networkId) {
                // Retries enableNetwork every 100 ms with no limit until it succeeds or the
                // thread is interrupted.
                while (!wifiManager.enableNetwork(networkId, true)) {
                    Logc.debug(configuredNetworks.get(i).status + "");
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException ie) {
                        // Restores the interrupt flag so callers further up can still see the
                        // interruption.
                        Thread.currentThread().interrupt();
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Picks settings by substring of capabilities, checked in the order WEP, PSK, EAP, then open.
     * For example "[WPA2-PSK-CCMP][ESS]" takes the PSK branch and sets only the quoted SSID and
     * quoted password. The WEP branch stores the password unquoted in wepKeys[0]. A null
     * scanResult or null capabilities gives null.
     */
    public WifiConfiguration createConfigFromScan(ScanResult scanResult, String password) {
        WifiConfiguration config = new WifiConfiguration();
        config.hiddenSSID = false;
        config.status = WifiConfiguration.Status.ENABLED;
        if (scanResult != null) {
            String security = scanResult.capabilities;

            if (scanResult.capabilities != null) {

                if (security.contains("WEP")) {
                    config.allowedKeyManagement.set(KeyMgmt.NONE);
                    config.allowedAuthAlgorithms.set(AuthAlgorithm.OPEN);
                    config.allowedGroupCiphers.set(GroupCipher.WEP104);
                    config.SSID = "\"" + scanResult.SSID + "\"";
                    config.wepTxKeyIndex = 0;
                    config.wepKeys[0] = password;
                } else if (scanResult.capabilities.contains("PSK")) {
                    config.SSID = "\"" + scanResult.SSID + "\"";
                    config.preSharedKey = "\"" + password + "\"";
                } else if (scanResult.capabilities.contains("EAP")) {
                    config.allowedKeyManagement.set(KeyMgmt.WPA_EAP);
                    config.allowedAuthAlgorithms.set(AuthAlgorithm.OPEN);
                    config.allowedPairwiseCiphers.set(PairwiseCipher.TKIP);
                    config.allowedProtocols.set(Protocol.WPA);
                    config.SSID = "\"" + scanResult.SSID + "\"";
                    config.preSharedKey = "\"" + password + "\"";
                } else {
                    config.allowedKeyManagement.set(KeyMgmt.NONE);
                    config.SSID = "\"" + scanResult.SSID + "\"";
                    config.preSharedKey = null;
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
        return config;
    }

    public void acquireWifiLock() {
        wifiLock.acquire();
    }

    /**
     * Unlike addNetworkAndSave, this neither saves the configuration nor reports a result.
     */
    public void addAndEnableNetwork(WifiConfiguration wcg) {
        int wcgID = wifiManager.addNetwork(wcg);
        wifiManager.enableNetwork(wcgID, true);
    }

    /**
     * A null config, such as createConfigFromScan returns for bad input, yields false without
     * touching the manager. Otherwise the result is enableNetwork's, and saveConfiguration
     * persists the new entry.
     */
    public boolean addNetworkAndSave(WifiConfiguration wcg) {
        if (null == wcg) {
            return false;
        }
        int wcgID = wifiManager.addNetwork(wcg);
        boolean useless = wifiManager.enableNetwork(wcgID, true);
        wifiManager.saveConfiguration();//确认保存ssid配置信息
        System.out.println("===uuu==addNetwork= " + useless);
        return useless;
    }

    /**
     * Compares the raw, unquoted SSID of each scan result with nwssid and stops at the first match
     * that addNetwork accepts. It returns that network id, or -1 when the list is empty, nothing
     * matches, or every add fails. It also replaces the cached scanResults with wifiList.
     */
    public int addNetworkFromScan(List<ScanResult> wifiList, String nwssid, String nwpass) {
        this.scanResults = wifiList;
        int result = -1;
        for (int i = 0; i < wifiList.size(); i++) {
            ScanResult sResult = wifiList.get(i);
            if (sResult.SSID.equals(nwssid)) {
                WifiConfiguration config = new WifiConfiguration();
                config.SSID = "\"" + sResult.SSID + "\"";
                config.preSharedKey = "\"" + nwpass + "\"";
                config.hiddenSSID = false;
                config.status = WifiConfiguration.Status.ENABLED;
                result = wifiManager.addNetwork(config);
                if (result != -1) {
                    break;
                }
            }
        }
        return result;
    }

    public int getWifiState() {
        return this.wifiManager.getWifiState();
    }

    /**
     * Returns false when Wi-Fi is already off as well as when the request is refused, so the two
     * cases cannot be told apart.
     */
    public boolean disableWifi() {
        if (wifiManager.isWifiEnabled()) {
            return wifiManager.setWifiEnabled(false);
        }
        return false;
    }

    /**
     * 连接到ssid对应的wifi
     *
     * @param SSID
     * @param Password
     * @param type     加密方式
     */
    public boolean connectToSsid(String SSID, String Password, WifiConnect.WifiCipherType type) {
        if (!enableWifi()) {
            return false;
        }
        // 开启wifi功能需要一段时间，所以要等到wifi
        // 状态不再是WIFI_STATE_ENABLING的时候才能执行下面的语句
        while (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING) {
            try {
                // 为了避免程序一直while循环，让它睡个100毫秒检测……
                Thread.currentThread();
                Thread.sleep(100);
            } catch (InterruptedException ie) {
            }
        }
        // Only a null configuration, which createConfiguration returns for an unsupported type
        // with a non-empty password, stops the connection here.
        WifiConfiguration wifiConfig = createConfiguration(SSID, Password, type);
        if (wifiConfig == null) {
            return false;
        }

        // Removes any stored network with the same SSID before adding, so the new settings replace
        // the old entry rather than sit beside it.
        WifiConfiguration tempConfig = this.findConfiguredNetwork(SSID);

        if (tempConfig != null) {
            wifiManager.removeNetwork(tempConfig.networkId);
        }

        int netID = wifiManager.addNetwork(wifiConfig);
        Logc.debug("uu ====connect netID" + netID);
        // Disconnecting before enableNetwork(netID, true) lets that network take over, and
        // reconnect then starts the association. The return value is only whether enableNetwork
        // was accepted, not whether the connection completed.
        wifiManager.disconnect();
        boolean connectRet;
        connectRet = wifiManager.enableNetwork(netID, true);
        wifiManager.reconnect();
        return connectRet;
    }

    /**
     * 如果WiFi的连接信息列表里有这个AP，则连接之
     * 如果没有，则尝试根据传递的参数直接连接WiFi
     * 这样可以防止“同名SSID的WiFi被覆盖”问题
     *
     * @param result 需要连接的WiFi参数
     */
    public boolean connectToAccessPoint(ScanResult result) {
        // Matches stored networks by BSSID, not by SSID, so two access points sharing a name stay
        // distinct. The disconnect happens before the lookup whether or not a match is found.
        List<WifiConfiguration> configurations = this.wifiManager.getConfiguredNetworks();
        boolean enable = true;

        this.wifiManager.disconnect();

        boolean exist = false;
        for (WifiConfiguration wifiConfiguration : configurations) {
            String bssid = wifiConfiguration.BSSID;
            if (bssid != null && bssid.equals(result.BSSID)) {
                enable = this.wifiManager.enableNetwork(wifiConfiguration.networkId, true);
                exist = true;
                break;
            }
        }

        Logc.debug("uu== connectSpecificAP:" + exist);
        if (false == exist) {
            // With no stored match, a configuration is built from the scan with an empty password;
            // a PSK access point therefore gets a quoted empty key.
            return addNetworkAndSave(createConfigFromScan(result, ""));
        } else {
            return enable;
        }
    }

    /**
     * i indexes the cached configuredNetworks list, and indexes at or beyond its size are ignored.
     */
    public void enableConfiguredNetwork(int i) {
        if (i >= configuredNetworks.size()) {
            return;
        }

        wifiManager.enableNetwork(configuredNetworks.get(i).networkId, true);
    }

    public void createWifiLock() {
        this.wifiLock = wifiManager.createWifiLock("test");
    }

    /**
     * Disables the network first so that disconnect does not lead straight back to the same
     * network.
     */
    public void disconnectNetwork(int networkId) {
        wifiManager.disableNetwork(networkId);
        wifiManager.disconnect();
    }

    /**
     * Returns the literal string "NULL" when no snapshot exists, not a null reference.
     */
    public String getBssid() {
        if (connectionInfo != null) {
            return connectionInfo.getBSSID();
        } else {
            return "NULL";
        }
    }

    /**
     * Replaces the cache only with a non-empty list; a null or empty result keeps the previous
     * cache, which may itself still be null.
     */
    public List<WifiConfiguration> getConfiguredNetworkList() {
        List<WifiConfiguration> configuredNetworks = this.wifiManager.getConfiguredNetworks();

        if (configuredNetworks != null && configuredNetworks.size() > 0) {
            this.configuredNetworks = configuredNetworks;
            Logc.debug("uu== ====getConfiguration:" + configuredNetworks.size());
        }
        return this.configuredNetworks;
    }

    /**
     * 获取目前处于链接状态的wifi的网络id
     *
     * @return 返回网络id
     */
    public int refreshConnectionInfo() {
        // Renews the snapshot that getBssid, getIpAddress, getMacAddress, getNetworkId2 and
        // getConnectionInfoString read.
        this.connectionInfo = wifiManager.getConnectionInfo();
        return this.connectionInfo.getNetworkId();
    }

    /**
     * Returns 0 without a snapshot; otherwise the int form that intToIpAddress turns into text.
     */
    public int getIpAddress() {
        if (connectionInfo == null) {
            return 0;
        } else {
            return connectionInfo.getIpAddress();
        }
    }

    public String getMacAddress() {
        if (connectionInfo != null) {
            return connectionInfo.getMacAddress();
        } else {
            return "NULL";
        }
    }

    /**
     * Returns 0 when there is no snapshot; otherwise the id comes from the stored snapshot, which
     * may be out of date.
     */
    public int getNetworkId2() {
        if (connectionInfo == null) {
            return 0;
        } else {
            return connectionInfo.getNetworkId();
        }
    }

    public String getConnectionInfoString() {
        if (connectionInfo != null) {
            return connectionInfo.toString();
        } else {
            return "NULL";
        }
    }

    /**
     * The cached list, which is null until scanWifi or addNetworkFromScan has run.
     */
    public List<ScanResult> getScanResults() {
        return scanResults;
    }

    public String intToIpAddress(int i) {
        String addressString;
        try {
            InetAddress address = Inet4Address.getByAddress(new byte[]{(byte) (i & 0xff), (byte) ((i & 0xff00) >> 8), (byte) ((i & 0xff0000) >> 16), (byte) ((i & 0xff000000) >> 24),});
            addressString = address.getHostAddress();
        } catch (Exception ex) {
            addressString = "";
        }
        return addressString;
    }

    /**
     * Also refreshes the connectionInfo snapshot as a side effect. A result with SSID Lab matches
     * when the connected SSID ends with Lab in quotes.
     */
    public boolean isConnectedTo(ScanResult result) {
        if (result == null) {
            return false;
        }

        this.connectionInfo = this.wifiManager.getConnectionInfo();

        String scanSSID = "\"" + result.SSID + "\"";

        if (this.connectionInfo.getSSID() != null && this.connectionInfo.getSSID().endsWith(scanSSID)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Numbers the entries from 1, e.g. "Index_1:" followed by the ScanResult text and a newline.
     * Requires scanResults to be filled first.
     */
    public StringBuffer scanResultsToString() {
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < this.scanResults.size(); i++) {
            sb.append("Index_" + new Integer(i + 1).toString() + ":");
            // 将ScanResult信息转换成一个字符串包
            // 其中把包括：BSSID、SSID、capabilities、frequency、level
            sb.append((this.scanResults.get(i)).toString());
            sb.append("\n");
        }

        return sb;

    }
}
