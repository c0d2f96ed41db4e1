/*
 * Normalizes the configured host into a help-page address, then appends the bind type and product
 * id. Both are read from any object by calling public no-argument getters through reflection, so
 * the code does not depend on the bean's class.
 */
package com.calsalio.bind.util;

import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Builds the address of the binding help page from the configured html5 host and the product
 * being bound: {@code <host>/manages/mobile/bindDevice/addDevice.html?bindType=..&productId=..}.
 */
public class WebUrlUtil {

    public static final String ADD_DEVICE_PAGE = "/manages/mobile/bindDevice/addDevice.html";

    /**
     * @param host     the configured value: a host or a base address, with or without scheme
     * @param bindInfo the product being bound (any bean with getProductId()/getBindType()), or null
     */
    public static String buildUrl(String host, Object bindInfo) {
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        String base = host.startsWith("http://") || host.startsWith("https://") ? host : "http://" + host;
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        if (!base.endsWith(".html")) {
            base = base + ADD_DEVICE_PAGE;
        }
        if (bindInfo == null) {
            return base;
        }
        Object productId = read(bindInfo, "getProductId");
        Object bindType = read(bindInfo, "getBindType");
        // A missing getter, a failing call or a non-numeric result all count as 1; bindType 3 with
        // productId 42 gives ?bindType=1&productId=42.
        int type = bindType instanceof Number ? ((Number) bindType).intValue() : 1;
        // the page knows Wi-Fi (1) and BLE (2); every other way of binding is shown as Wi-Fi
        if (type != 1 && type != 2) {
            type = 1;
        }
        // An address that already has a query gets & instead of ?.
        StringBuilder url = new StringBuilder(base).append(base.contains("?") ? '&' : '?');
        url.append("bindType=").append(type);
        if (productId != null) {
            url.append("&productId=").append(productId);
        }
        return url.toString();
    }

    /**
     * Any exception, a missing method included, gives null.
     */
    private static Object read(Object bean, String getter) {
        try {
            Method m = bean.getClass().getMethod(getter);
            return m.invoke(bean);
        } catch (Exception e) {
            return null;
        }
    }
}
