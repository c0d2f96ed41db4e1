/*
 * Thin wrapper over the sniffer linker. startLinking stores the password in the inherited pswd
 * field and then starts sending it, and stopLinking only stops the inherited sender.
 */
package com.calsalio.hf.v3;

import android.content.Context;

import com.calsalio.bind.logic.api.bind.modules.wifi.hanfengv3.SnifferSmartLinker;

/**
 * The Hanfeng SmartLink v3 base of the hf library: keeps the router's SSID and password and
 * sends them with the v3 sniffer encoding of {@link SnifferSmartLinker}.
 */
public class SmartLinkBase extends SnifferSmartLinker {

    protected String password;

    public SmartLinkBase(Context context) {
        super(context);
    }

    /** Starts sending the password; the SSID is the one set on this linker. */
    public void startLinking(String password) throws Exception {
        // Assigned before start, so the inherited state already holds the password being sent.
        this.pswd = password;
        start(password);
    }

    public void stopLinking() {
        stop();
    }
}
