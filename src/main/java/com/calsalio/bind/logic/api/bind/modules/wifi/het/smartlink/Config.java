/*
 * Static settings shared process-wide; EasyLinkCore_v2.sendSync reads aec to choose encryption.
 */
package com.calsalio.bind.logic.api.bind.modules.wifi.het.smartlink;

public class Config {
    public static Integer sendTime = 20;
    public static Integer waitTime = 3;

    public static boolean aec = false;
}
