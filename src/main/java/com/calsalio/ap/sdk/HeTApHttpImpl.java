/*
 * Runs the HeT AP setup, but delivers the router SSID and password as an HTTP form post to the
 * device's hotspot address. onDeviceIpReady starts one background thread that posts up to
 * POST_ATTEMPTS times. The first non-empty reply reports message 23 and calls connectRouter; if
 * every attempt fails, onError(2) is reported. When the router settings, the address or the HTTP
 * API is missing, the work goes to the parent's UDP frame path instead. stopConfig interrupts the
 * thread.
 */
package com.calsalio.ap.sdk;

import android.text.TextUtils;

import com.calsalio.module.bean.WiFiBean;
import com.calsalio.module.util.Logc;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * HeT AP setup for devices that take the router settings as an HTTP form post on their hotspot
 * (instead of the UDP Wi-Fi info frame). The device is reached at the hotspot's gateway address;
 * the form path is the setting {@code device.ap.path}.
 */
public class HeTApHttpImpl extends HeTApModuleImpl {
    public static final int HET_AP_HTTP_MODULE_ID = 0x47;
    /**
     * Five attempts with a RETRY_MS sleep after each failure, including the last, give about 5 s
     * of waiting plus request time before the error.
     */
    private static final int POST_ATTEMPTS = 5;
    private static final long RETRY_MS = 1000;

    private Thread postThread;

    @Override
    public int getModuleId() {
        return HET_AP_HTTP_MODULE_ID;
    }

    @Override
    public int getConfigType() {
        // Returns 1, where the UDP parent returns 0, as this module's answer to
        // OnApConfigListener.getConfigType.
        return 1;
    }

    /**
     * LinkedHashMap keeps ssid before password in the form. A null password is sent as an empty
     * string, so the form never carries null.
     */
    private Map<String, String> buildForm(WiFiBean router) {
        Map<String, String> form = new LinkedHashMap<>();
        form.put("ssid", router.getSsid());
        form.put("password", router.getPassword() == null ? "" : router.getPassword());
        return form;
    }

    @Override
    protected void onDeviceIpReady(final String deviceIp) {
        // Reads the router settings from moduleBean3, while the parent's UDP path reads them from
        // the bean stored in prepareModule.
        final WiFiBean router = moduleBean3 != null ? moduleBean3.getRouterWiFi() : null;
        if (router == null || TextUtils.isEmpty(router.getSsid()) || TextUtils.isEmpty(deviceIp) || httpApi == null) {
            // Without HTTP or an address, fall back to the UDP frame.
            super.onDeviceIpReady(deviceIp);
            return;
        }
        // Read from the system properties on every call, with "/wifi" used when the property is
        // not set.
        final String path = System.getProperty("device.ap.path", "/wifi");
        postThread = new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < POST_ATTEMPTS; i++) {
                    try {
                        String reply = httpApi.postForm("http://" + deviceIp, path, buildForm(router));
                        // Any non-empty reply counts as acceptance, and its body is not parsed. An
                        // empty or null reply is retried just like an IOException.
                        if (!TextUtils.isEmpty(reply)) {
                            if (onModuleRegisterListener != null) {
                                onModuleRegisterListener.onMessage(23, "router info accepted");
                            }
                            connectRouter();
                            return;
                        }
                    } catch (IOException e) {
                        Logc.error("ap http post failed " + e.getMessage());
                    }
                    try {
                        Thread.sleep(RETRY_MS);
                    } catch (InterruptedException e) {
                        // An interrupt from stopConfig ends the thread quietly, without onError.
                        return;
                    }
                }
                if (onModuleRegisterListener != null) {
                    onModuleRegisterListener.onError(2, new IOException("device did not accept router info"));
                }
            }
        }, "ap-http-config");
        postThread.start();
    }

    @Override
    public void stopConfig() {
        // The parent stops first. Because postThread is then cleared, a later onDeviceIpReady
        // creates a fresh thread. A pending interrupt makes the next Thread.sleep throw at once.
        super.stopConfig();
        if (postThread != null) {
            postThread.interrupt();
            postThread = null;
        }
    }
}
