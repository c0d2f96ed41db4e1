/*
 * Supplies an inert WiFiModuleFactory that reports module id 0, ignores the SSID and password it
 * is given, and does nothing on starting or stopping configuration.
 */
package com.calsalio.bind.logic.api.bind.modules.wifi;

import com.calsalio.bind.logic.api.bind.callback.type.WiFiModuleFactory;

public class WiFiModuleImpl implements WiFiModuleFactory {
    @Override
    public int getModuleId() {
        return 0;
    }

    @Override
    public void setSSID(String ssid) {

    }

    @Override
    public void setSSIDPassword(String pass) {

    }

    @Override
    public void startConfig() throws Exception {

    }

    @Override
    public void stopConfig() {

    }
}
