/*
 * Static, process-wide settings for the binding flow: on/off flags, a deduplicated list of product
 * ids whose entries removeExcludedProducts strips from product lists, and a pluggable
 * LocationChecker with a default built on isLocationEnabled. Nothing here resets these values;
 * they hold until a setter changes them. Enabling network suggestion also switches ApFitManager
 * on.
 */
package com.dev.bind.ui.util;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.bean.device.DevTypeIdBean;
import com.calsalio.bind.sdk.ApFitManager;
import com.calsalio.log.Logc;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CustomSettings {
    protected static boolean enabled = false;
    /**
     * Ids are kept as decimal strings, so int and String callers match the same entries.
     */
    protected static final List<String> productIds = new ArrayList<>();
    /**
     * Null until setLocationChecker or useDefaultLocationChecker is called; getLocationChecker
     * hands it out as is.
     */
    private static LocationChecker locationChecker = null;
    private static boolean networkSuggestionEnabled = false;
    private static boolean showing = false;

    public static void addProduct(int productId) {
        addProductId(String.valueOf(productId));
    }

    public static void addProductId(String productId) {
        // Adding an id already present does nothing, so the list holds each id once.
        if (!productIds.contains(productId))
            productIds.add(productId);
    }

    protected static LocationChecker getLocationChecker() {
        return locationChecker;
    }

    public static boolean containsProductId(String productId) {
        return productIds.contains(productId);
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isLocationEnabled(Context ctx) {
        // From API 19 the LOCATION_MODE setting decides; older versions fall back to the
        // LOCATION_PROVIDERS_ALLOWED string.
        if (Build.VERSION.SDK_INT >= 19) {
            int locationMode = Settings.Secure.LOCATION_MODE_OFF;
            try {
                locationMode = Settings.Secure.getInt(ctx.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException ex) {
                ex.printStackTrace();
                // A missing setting counts as location off.
                return false;
            }
            if (locationMode == Settings.Secure.LOCATION_MODE_OFF)
                return false;
            else {
                LocationManager locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
                // With the mode on but no LocationManager, the mode alone is trusted.
                if (locationManager == null)
                    return true;
                List<String> enabledProviders = locationManager.getProviders(true);
                Logc.debug("LocationManager.getProviders(true)=" + enabledProviders);
                // Requires the GPS or network provider among the enabled ones; for example, only
                // the passive provider enabled gives false.
                if (enabledProviders != null && enabledProviders.size() > 0)
                    return enabledProviders.contains(LocationManager.GPS_PROVIDER) || enabledProviders.contains(LocationManager.NETWORK_PROVIDER);
                else
                    return false;
            }
        }
        String locProviders = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        // Any non-empty provider list, such as "gps", means enabled.
        return !TextUtils.isEmpty(locProviders);
    }

    public static boolean isShowing() {
        return showing;
    }

    public static boolean isNetworkSuggestionEnabled() {
        return networkSuggestionEnabled;
    }

    /**
     * 使用默认的位置信息开关检测（isLocationEnabled）
     **/
    public static void useDefaultLocationChecker() {
        locationChecker = ctx -> isLocationEnabled(ctx);
    }

    public static void removeExcludedProducts(List<DevTypeIdBean> typeIdBeanList) {
        if (typeIdBeanList == null) {
            return;
        }
        for (DevTypeIdBean typeIdBean : typeIdBeanList) {
            List<DevProductBean> products = typeIdBean.getProduct();
            if (products != null) {
                // Removes through the iterator, editing each product list in place; removing via
                // the list inside the loop would throw ConcurrentModificationException.
                Iterator<DevProductBean> iterator = products.iterator();
                while (iterator.hasNext()) {
                    DevProductBean productBean = iterator.next();
                    // A product with id 7 is removed when "7" was added through addProduct(7) or
                    // addProductId("7").
                    if (productIds.contains(String.valueOf(productBean.getProductId()))) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    public static void setLocationChecker(LocationChecker locationChecker) {
        CustomSettings.locationChecker = locationChecker;
    }

    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    public static void setShowing(boolean showing) {
        CustomSettings.showing = showing;
    }

    /**
     * 设置是否使用NetworkSuggestion API
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static void setNetworkSuggestionEnabled(boolean useNetworkSuggestionApi) {
        // Passing false only clears the flag; ApFitManager is not switched off here.
        if (useNetworkSuggestionApi) {
            ApFitManager.getInstance().setEnabled(true);

        }
        CustomSettings.networkSuggestionEnabled = useNetworkSuggestionApi;
    }

    public interface LocationChecker {
        boolean isLocationAvailable(Context ctx);
    }
}
