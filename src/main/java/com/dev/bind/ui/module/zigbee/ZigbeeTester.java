/*
 * Provides a static debug switch; when it is on, logChanges logs the sizes and contents of an old
 * and a new device list.
 */
package com.dev.bind.ui.module.zigbee;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.log.Logc;

import java.util.List;

public class ZigbeeTester {
    public static boolean debugEnabled = false;

    public static void logChanges(List<DeviceBean> old, List<DeviceBean> news) {
        // Returns before touching either list, so the lists are only dereferenced while debugging
        // is on.
        if (!debugEnabled) return;
        Logc.debug("##zbtest## old.size:" + old.size() + ",new.size:" + news.size());
        if (old.size() > 0) {
            Logc.debug("##zbtest## old:" + old.toString());
        }
        if (news.size() > 0) {
            Logc.debug("##zbtest## new:" + news.toString());
        }
    }
}
