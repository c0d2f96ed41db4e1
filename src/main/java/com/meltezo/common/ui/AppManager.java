/*
 * Static registry of app identities, keyed by name, with the current one in APPID, plus the
 * product ids that open the sleep lamp page. SHOW_SETTINGS and APPID are mutable statics that the
 * settings screens change at runtime.
 */
package com.meltezo.common.ui;

import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.model.DeviceBean;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * App identities the Clink screens know, the one in use, and the products shown as sleep lamps.
 */
public class AppManager {

    /**
     * Whether the device list offers the debug settings page (debug builds); its icon takes the top
     * bar's right place, where release builds show the bind entry.
     */
    public static boolean SHOW_SETTINGS = com.meltezo.common.BuildConfig.DEBUG;

    /** App identities by name, in the order the settings list shows them. */
    public static final Map<String, AppIdBean> apps = new LinkedHashMap<>();

    /** Product ids whose control page is the sleep lamp's. */
    public static final Set<Integer> sleepLampProducts = new HashSet<>();

    static {
        // The current app's identity is always registered first, from AppConstant.
        AppIdBean current = new AppIdBean("当前应用", AppConstant.APPID, AppConstant.APP_SECRET);
        apps.put(current.getAppname(), current);
    }

    /** The identity in use; the settings page replaces it. */
    public static AppIdBean APPID = apps.values().iterator().next();

    public static boolean isProductSleepLamp(DeviceBean deviceBean) {
        // Null devices and products not in the set both give false. Membership relies on the
        // product id being boxed to an Integer equal to one in the set.
        return deviceBean != null && sleepLampProducts.contains(deviceBean.getProductId());
    }
}
