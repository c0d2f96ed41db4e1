/*
 * Adds to BaseFactory the router credentials a Wi-Fi-configured module takes: the SSID and its
 * password, each through its own setter.
 */
package com.calsalio.bind.logic.api.bind.callback.type;

import com.calsalio.bind.logic.api.bind.callback.BaseFactory;

/**
 * A module configured over Wi-Fi (smart-link style broadcast): it is given the router's SSID and
 * password, then started and stopped.
 */
public interface WiFiModuleFactory extends BaseFactory {

    void setSSID(String ssid);

    void setSSIDPassword(String password);
}
