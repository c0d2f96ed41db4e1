/*
 * Sorts a network's security into the kinds the AP helpers pass on when joining.
 */
package com.calsalio.ap.sdk.util;

/**
 * Wi-Fi security kinds the AP helpers configure a network with.
 */
public class WifiConnect {

    public enum WifiCipherType {
        WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_NOPASS, WIFICIPHER_INVALID
    }

    /** Security kind of a scan result's capabilities string ("[WPA2-PSK-CCMP][ESS]" gives WPA). */
    public static WifiCipherType cipherOf(String capabilities) {
        // Null capabilities count as an open network.
        if (capabilities == null) {
            return WifiCipherType.WIFICIPHER_NOPASS;
        }
        // WPA is tested before WEP, so "[WPA-PSK][WEP]" gives WPA. SAE counts as WPA, and anything
        // else, e.g. "[ESS]", gives NOPASS. WIFICIPHER_INVALID is never returned here.
        String caps = capabilities.toUpperCase();
        if (caps.contains("WPA") || caps.contains("PSK") || caps.contains("SAE")) {
            return WifiCipherType.WIFICIPHER_WPA;
        }
        if (caps.contains("WEP")) {
            return WifiCipherType.WIFICIPHER_WEP;
        }
        return WifiCipherType.WIFICIPHER_NOPASS;
    }
}
