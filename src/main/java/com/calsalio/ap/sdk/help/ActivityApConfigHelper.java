/*
 * Runs the AP setup on the phone's own Wi-Fi. Each doScan pass stores a scan result whose SSID
 * equals the router's as routerScanResult. Results matching the filter become apScanResult and go
 * to the scan listener. doConnectAp joins the hotspot by polling the current SSID, falls back to
 * onApConnectFailed when that fails, and reports the hotspot gateway as the device address.
 * doConnectRouter rejoins the router and hands the phone's address and the outcome to
 * routerListener.checkNetwork. Both connect steps end in waitMode.
 */
package com.calsalio.ap.sdk.help;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.calsalio.ap.sdk.util.WifiConnect;
import com.calsalio.ap.sdk.util.WifiHelper;
import com.calsalio.module.util.Logc;

import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * AP setup driven by the phone's own Wi-Fi: scans for device hotspots whose SSID matches the
 * filter, joins the chosen hotspot and reports the device's address (the hotspot's gateway), then
 * rejoins the router on request.
 */
public class ActivityApConfigHelper extends ApConfigHelper {
    /**
     * A 3 s pause after each scan pass.
     */
    private static final long SCAN_INTERVAL_MS = 3000;
    private static final long CONNECT_POLL_MS = 500;
    /**
     * 30 polls of 500 ms allow about 15 s per join attempt, plus one final check.
     */
    private static final int CONNECT_POLLS = 30;

    private WifiHelper wifiHelper;
    private WifiManager wifiManager;

    public ActivityApConfigHelper(Context activity) {
        super(activity);
    }

    @Override
    void initFields() {
        wifiHelper = new WifiHelper(context);
        // The WifiManager comes from the application context, not from the context passed in.
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    public boolean isReady() {
        // The helper is ready once the router shows up in a scan or its SSID has been set; a
        // password is not required.
        return routerScanResult != null || !TextUtils.isEmpty(routerSsid);
    }

    @Override
    protected void setRouterCredentials(String ssid, String pswd) {
        this.routerSsid = ssid;
        this.routerPassword = pswd;
    }

    /**
     * An empty SSID never matches, and an empty filter matches every SSID. Otherwise a plain
     * substring test runs first and a regex find second. For example, "HET_.*" is not a substring
     * of "HET_00A1F2", but the regex finds a match. An invalid regex such as "[" counts as no
     * match unless the substring test already passed.
     */
    private boolean matchesFilter(String ssid) {
        if (TextUtils.isEmpty(ssid)) {
            return false;
        }
        if (TextUtils.isEmpty(filter)) {
            return true;
        }
        if (ssid.contains(filter)) {
            return true;
        }
        try {
            return Pattern.compile(filter).matcher(ssid).find();
        } catch (PatternSyntaxException e) {
            return false;
        }
    }

    /** One scan; every hotspot matching the filter goes to the scan listener. */
    @Override
    protected void doScan() throws InterruptedException {
        wifiHelper.scanWifi();
        List<ScanResult> results = wifiHelper.getScanResults();
        if (results != null) {
            for (ScanResult sr : results) {
                if (sr == null || TextUtils.isEmpty(sr.SSID)) {
                    continue;
                }
                // The router's own SSID is never offered as a device hotspot, even when it matches
                // the filter.
                if (!TextUtils.isEmpty(routerSsid) && routerSsid.equals(sr.SSID)) {
                    routerScanResult = sr;
                    continue;
                }
                if (matchesFilter(sr.SSID)) {
                    // With several matching hotspots, the last one in the result list becomes
                    // apScanResult, the default that doConnectAp starts from.
                    apScanResult = sr;
                    if (scanListener != null) {
                        scanListener.onApFound(sr);
                    }
                }
            }
        }
        // An interrupt during the pause leaves as InterruptedException, which lets the caller end
        // the scan loop.
        Thread.sleep(SCAN_INTERVAL_MS);
    }

    /**
     * Searches the cached results without starting a scan and returns the first exact SSID match.
     */
    private ScanResult findScanResult(String ssid) {
        List<ScanResult> results = wifiHelper.getScanResults();
        if (results == null || ssid == null) {
            return null;
        }
        for (ScanResult sr : results) {
            if (sr != null && ssid.equals(sr.SSID)) {
                return sr;
            }
        }
        return null;
    }

    private boolean isOnSsid(String ssid) {
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info == null || info.getSSID() == null) {
            return false;
        }
        // getSSID returns a UTF-8 name in quotes, e.g. "\"Home\"" becomes "Home". Every quote is
        // removed, so a name that itself contains quotes is compared without them.
        String current = info.getSSID().replace("\"", "");
        return current.equals(ssid);
    }

    /** Waits until the phone is on the given network; false after CONNECT_POLLS polls. */
    private boolean waitForSsid(String ssid) throws InterruptedException {
        for (int i = 0; i < CONNECT_POLLS; i++) {
            if (isOnSsid(ssid)) {
                return true;
            }
            Thread.sleep(CONNECT_POLL_MS);
        }
        // One last check after the final sleep, so the worst case is about 15 s.
        return isOnSsid(ssid);
    }

    /**
     * An empty password always means no security, whatever the scan says. Without a scan result
     * WPA is assumed; otherwise the type is read from the capabilities string.
     */
    private WifiConnect.WifiCipherType cipherFor(ScanResult sr, String pswd) {
        if (TextUtils.isEmpty(pswd)) {
            return WifiConnect.WifiCipherType.WIFICIPHER_NOPASS;
        }
        return sr == null ? WifiConnect.WifiCipherType.WIFICIPHER_WPA : WifiConnect.cipherOf(sr.capabilities);
    }

    private String intToIp(int ip) {
        return wifiHelper.intToIpAddress(ip);
    }

    /**
     * Tries to join the hotspot up to the listener's attempt count; on success the hotspot's
     * gateway (the device) is reported, otherwise the listener decides (e.g. the user joins by
     * hand) and the helper waits for the phone to appear on the hotspot.
     */
    @Override
    protected void doConnectAp(String ssid, String pswd) throws InterruptedException {
        // The method rescans only when the cached result belongs to another SSID. If the SSID is
        // still not found, the older result stays in place and decides the cipher.
        if (apScanResult == null || !TextUtils.equals(apScanResult.SSID, ssid)) {
            wifiHelper.scanWifi();
            ScanResult sr = findScanResult(ssid);
            if (sr != null) {
                apScanResult = sr;
            }
        }
        // The attempt count comes from the listener, with a minimum of 1, or is 1 when there is no
        // listener.
        int tries = connectListener != null ? Math.max(1, connectListener.getApConnectCount()) : 1;
        // When the phone is already on the hotspot, no join is attempted and no state 21 messages
        // are sent.
        boolean joined = isOnSsid(ssid);
        for (int i = 0; i < tries && !joined; i++) {
            if (connectListener != null) {
                // Attempts are numbered from 1, e.g. "connect ap 2" for the second one.
                connectListener.onApConnState(21, "connect ap " + (i + 1));
            }
            wifiHelper.connectToSsid(ssid, pswd, cipherFor(apScanResult, pswd));
            joined = waitForSsid(ssid);
        }
        // Only a true answer, meaning the user was led to join by hand, earns one more polling
        // round of about 15 s.
        if (!joined && connectListener != null
                && connectListener.onApConnectFailed(context, ssid, pswd)) {
            joined = waitForSsid(ssid);
        }
        if (joined) {
            DhcpInfo dhcp = wifiManager.getDhcpInfo();
            // A gateway of 0 means no DHCP gateway is known. onApConnected is then still called,
            // with an empty address.
            String deviceIp = dhcp != null && dhcp.gateway != 0 ? intToIp(dhcp.gateway) : "";
            Logc.info("ap joined " + ssid + " device " + deviceIp);
            if (connectListener != null) {
                connectListener.onApConnected(deviceIp);
            }
        } else if (connectListener != null) {
            // On failure the listener gets state -1 and onApConnected is not called.
            connectListener.onApConnState(-1, "connect ap failed: " + ssid);
        }
        waitMode();
    }

    /** Rejoins the router and lets the owner judge the network. */
    @Override
    protected void doConnectRouter() throws InterruptedException {
        boolean joined = false;
        // With no router SSID, no join is made, and checkNetwork receives "" and false.
        if (!TextUtils.isEmpty(routerSsid)) {
            joined = isOnSsid(routerSsid);
            if (!joined) {
                wifiHelper.connectToSsid(routerSsid, routerPassword, cipherFor(routerScanResult, routerPassword));
                joined = waitForSsid(routerSsid);
            }
        }
        String inet = "";
        if (joined) {
            // Refreshed just before the address is read, so the address comes from the connection
            // just made to the router.
            wifiHelper.refreshConnectionInfo();
            inet = intToIp(wifiHelper.getIpAddress());
        }
        if (routerListener != null) {
            routerListener.checkNetwork(context, inet, joined);
        }
        waitMode();
    }

    @Override
    public String getModeName() {
        // A null mode gives an empty name.
        return mode == null ? "" : mode.name();
    }
}
