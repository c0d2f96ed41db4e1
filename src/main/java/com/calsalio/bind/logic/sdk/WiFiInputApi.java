/*
 * Reports the current Wi-Fi network and its changes, and stores and looks up saved Wi-Fi
 * credentials keyed by access-point MAC address (BSSID) in an ActiveAndroid table.
 * setOnWiFiStatusListener asks for storage and location permission; on a grant, listenerNetWork
 * reports the current SSID once and then maps each connectivity broadcast through
 * processNetWorkStatus. saveWiFiPassword writes the rows that processNetWorkStatus and
 * getCurrentWiFiInfo later look up. onDestroy cancels the listening subscriptions.
 */
package com.calsalio.bind.logic.sdk;

import android.app.Activity;
import android.text.TextUtils;

import com.activeandroid.query.Select;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.utils.RxBroadcastReceiver;
import com.calsalio.bind.logic.utils.Utils;
import com.calsalio.log.Logc;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

public class WiFiInputApi {
    /**
     * Collects the one-shot and the broadcast subscriptions from listenerNetWork; onDestroy
     * empties it.
     */
    private List<Subscription> subscriptions = new ArrayList<>();

    private Observable<SSidInfoBean> getssidinfo(final Activity activity) {
        // Turns each connectivity broadcast into a looked-up SSID record, or null when Wi-Fi is
        // not connected.
        return RxBroadcastReceiver.fromConnectivityManager(activity).map(new Func1<Boolean, SSidInfoBean>() {
            @Override
            public SSidInfoBean call(Boolean connected) {
                return processNetWorkStatus(connected, activity);
            }
        }).compose(RxSchedulers.<SSidInfoBean>io_main());
    }

    private void listenerNetWork(Activity activity, final Action1<SSidInfoBean> successAction, final Action1<Throwable> errorAction) {
        //先回调一次当前ssid
        Subscription subscription = Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                subscriber.onNext(Utils.getSSid(AppDelegate.getAppContext()));
            }
        }).subscribe(new Action1<String>() {
            @Override
            public void call(String ssid) {
                if (TextUtils.isEmpty(ssid)) {
                    // An empty current SSID is reported through errorAction rather than as a bean.
                    errorAction.call(new Exception("ssid is null"));
                } else {
                    successAction.call(new SSidInfoBean(ssid, ""));
                }
            }
        });
        subscriptions.add(subscription);
        //监听
        Subscription subscription1 = getssidinfo(activity).subscribe(new Action1<SSidInfoBean>() {
            @Override
            public void call(SSidInfoBean info) {
                if (info == null) {
                    // processNetWorkStatus returns null when Wi-Fi is down, which reaches the
                    // caller as an error.
                    errorAction.call(new Exception("ssid is null"));
                } else {
                    successAction.call(info);
                }
            }
        });
        subscriptions.add(subscription1);
    }

    private SSidInfoBean processNetWorkStatus(boolean isconnect, Activity activity) {
        //网络状况改变时，按当前bssid查找已保存的wifi信息
        SSidInfoBean info = null;
        String SSidMacAddr = Utils.getSSidMacAddr(activity);
        if (!TextUtils.isEmpty(SSidMacAddr)) {
            // executeSingle yields the first matching row, or null when this BSSID has no saved
            // record.
            info = new Select()
                    .from(SSidInfoBean.class)
                    .where("bssid = ?", SSidMacAddr)
                    .orderBy("bssid ASC")
                    .executeSingle();

        }
        // A saved record with an SSID keeps its other stored fields but takes the live SSID.
        if (info != null && !TextUtils.isEmpty(info.getSsid())) {
            info.setSsid(Utils.getSSid(AppDelegate.getAppContext()));
        } else {
            // No usable record: a new bean holds the live SSID with null as its second argument.
            info = new SSidInfoBean(Utils.getSSid(AppDelegate.getAppContext()), null);
        }
        boolean wifiConnected = Utils.isWifiConnected(AppDelegate.getAppContext());
        // Whatever was found, the result is kept only while Utils.isWifiConnected reports Wi-Fi.
        if (wifiConnected) {
            return info;
        } else {//断网返回null
            return null;
        }
    }

    public SSidInfoBean getCurrentWiFiInfo() {
        String SSidMacAddr = Utils.getSSidMacAddr(AppDelegate.getAppContext());
        // Unlike processNetWorkStatus, the BSSID is not checked for emptiness first; null is
        // returned when no row matches.
        SSidInfoBean data = new Select()
                .from(SSidInfoBean.class)
                .where("bssid = ?", SSidMacAddr)
                .orderBy("bssid ASC")
                .executeSingle();
        return data;
    }

    public void onDestroy() {
        if (subscriptions != null && !subscriptions.isEmpty()) {
            for (Iterator<Subscription> iterator = subscriptions.iterator(); iterator.hasNext(); ) {
                Subscription subscription = iterator.next();
                // Logs whether each subscription had already ended, then unsubscribes and removes
                // it.
                boolean unsubscribed = subscription.isUnsubscribed();
                System.out.println("@@@@@@@##### " + unsubscribed + " " + subscription.toString());
                subscription.unsubscribe();
                iterator.remove();
            }
        }
    }

    public SSidInfoBean saveWiFiPassword(String password, boolean isSave) {
        // A null password returns null and saves nothing; an empty string is still accepted.
        if (password == null) {
            return null;
        }
        SSidInfoBean info = new SSidInfoBean(Utils.getSSidMacAddr(AppDelegate.getAppContext()), Utils.getSSid(AppDelegate.getAppContext()), password);
        // With isSave false the bean is built from the current BSSID and SSID but returned
        // unsaved.
        if (isSave) {
            info.save();
        }
        return info;
    }

    public void setOnWiFiStatusListener(final Activity activity, final Action1<SSidInfoBean> successAction, final Action1<Throwable> errorAction) {
        // Listening starts only after the permission result is a grant; otherwise errorAction
        // fires and no network updates are observed.
        RxPermissions.getInstance(activity)
                .request("android.permission.READ_EXTERNAL_STORAGE", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE")
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {//说明申请成功
                            Logc.debug("@@@@@@@@@@@@@:权限申请成功");
                            listenerNetWork(activity, successAction, errorAction);
                        } else {
                            Logc.recordError(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "@@@@@@@@@@@@@:权限申请失败");
                            errorAction.call(new Exception("write and read permission died"));
                        }
                    }
                });
    }
}
