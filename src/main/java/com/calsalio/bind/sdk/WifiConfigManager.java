/*
 * Reports the phone's current Wi-Fi network together with a password remembered for its SSID.
 * loadWifi subscribes to connectivity changes and maps each one to the current SSID and its stored
 * password. It hands non-null results to a WifiCallback through RxSchedulers io_main, and on API
 * 23 and above it first requests the listed permissions, doing nothing if they are refused.
 * Passwords live in shared preferences keyed directly by SSID, and releaseSubscription stops the
 * listening.
 */
package com.calsalio.bind.sdk;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.bind.sdk.callback.WifiCallback;
import com.calsalio.bind.util.WifiConnectionOnSubscribe;
import com.calsalio.bind.util.WifiUtils2;
import com.calsalio.module.bean.WiFiBean;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

public class WifiConfigManager {

    private Activity activity;

    /**
     * Holds only the most recent loadWifi subscription; a second call replaces it, and
     * releaseSubscription unsubscribes just that one.
     */
    private Subscription subscription;

    public WifiConfigManager(Activity context) {
        activity = context;
    }

    public void loadWifi(final WifiCallback callback) {
        if (Build.VERSION.SDK_INT >= 23) {
            RxPermissions.getInstance(activity).request(permissions).subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean aBoolean) {
                    if (aBoolean) {
                        subscription = createWifiObservable().subscribe(new Action1<Object>() {
                            @Override
                            public void call(Object o) {
                                if (o != null && callback != null && o instanceof WiFiBean) {
                                    callback.onWifiResult((WiFiBean) o);
                                }
                            }
                        });
                    }
                }
            });
        } else {
            subscription = createWifiObservable().subscribe(new Action1<Object>() {
                @Override
                public void call(Object o) {
                    if (o != null && callback != null && o instanceof WiFiBean) {
                        callback.onWifiResult((WiFiBean) o);
                    }
                }
            });
        }

    }

    public void savePassword(String ssid, String password) {
        putStoredPassword(ssid, password);
    }

    public String getPassword(String ssid) {
        String password = getStoredPassword(ssid);
        // An SSID with no stored password yields an empty string rather than null.
        return password == null ? "" : password;
    }

    public void releaseSubscription() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    /**
     * Returns null when no SSID can be read; unlike getPassword, the password field here may be
     * null.
     */
    public WiFiBean getCurrentWifi() {
        WiFiBean wiFiBean = null;
        String ssid = WifiUtils2.getSsid(activity);
        if (!TextUtils.isEmpty(ssid)) {
            wiFiBean = new WiFiBean();
            wiFiBean.setPassword(getStoredPassword(ssid));
            wiFiBean.setSsid(ssid);
        }

        return wiFiBean;
    }

    private Observable<Object> createWifiObservable() {
        // Every connectivity emission, whatever its Boolean value, becomes a fresh snapshot of the
        // current network. An empty SSID maps to null, which loadWifi's subscriber drops.
        return WifiConnectionOnSubscribe.observe(activity).map(new Func1<Boolean, WiFiBean>() {
            @Override
            public WiFiBean call(Boolean aBoolean) {
                WiFiBean wiFiBean = null;
                String ssid = WifiUtils2.getSsid(activity);
                if (!TextUtils.isEmpty(ssid)) {
                    wiFiBean = new WiFiBean();
                    wiFiBean.setPassword(getStoredPassword(ssid));
                    wiFiBean.setSsid(ssid);
                }

                return wiFiBean;
            }
        }).compose(RxSchedulers.<WiFiBean>io_main());
    }

    protected void putStoredPassword(String ssid, String password) {
        SharePreferencesUtil.putString(activity, ssid, password);
    }

    protected String getStoredPassword(String ssid) {
        return SharePreferencesUtil.getString(activity, ssid);
    }
    public static String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
}
