/*
 * Keeps the SSID and password set through the setters and drives the EasyLinkCore_v2 singleton
 * with them. startConfig encodes both as UTF-8 and starts a transmission with an empty third byte
 * array and a callback that only logs; release stops it. The transmitting flag records whether
 * this object started a transmission, so the core is told to stop only when one is pending.
 */
package com.calsalio.bind.logic.api.bind.modules.wifi.het.smartlink;

import android.content.Context;

import com.calsalio.bind.logic.api.bind.modules.wifi.het.smartlink.callback.IConfigCallback;
import com.calsalio.module.util.Logc;

import java.nio.charset.Charset;

/**
 * Starts and stops the HeT SmartLink transmission: the router's SSID and password go to
 * {@link EasyLinkCore_v2}, which multicasts them until {@link #release()}. The devices that joined
 * announce themselves over UDP, which the bind modules listen to separately.
 */
public class EasyLinkManager {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final Context context;
    private String ssid;
    private String password;
    private boolean transmitting;

    public EasyLinkManager(Context context) {
        // Only the application context is kept, so a passed activity is not held; a null context
        // stays null.
        this.context = context == null ? null : context.getApplicationContext();
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /** Starts multicasting the settings; a running transmission is restarted with the new ones. */
    public void startConfig() {
        if (ssid == null) {
            Logc.debug("EasyLinkManager.startConfig: ssid is null");
            return;
        }
        // The previous transmission is stopped before a new one starts with the current settings.
        if (transmitting) {
            EasyLinkCore_v2.getInstence().stopTransmitting();
        }
        byte[] ssidBytes = ssid.getBytes(UTF8);
        // A null password is sent as an empty key instead of skipping the transmission.
        byte[] keyBytes = password == null ? new byte[0] : password.getBytes(UTF8);
        transmitting = true;
        EasyLinkCore_v2.getInstence().transmitSettings(ssidBytes, keyBytes, new byte[0], new IConfigCallback() {
            @Override
            public void onShowMessage(String message) {
                Logc.debug("EasyLink: " + message);
            }
        });
    }

    /** Stops the transmission; the round being sent finishes first. */
    public void release() {
        if (transmitting) {
            EasyLinkCore_v2.getInstence().stopTransmitting();
            transmitting = false;
        }
    }
}
