/*
 * Turns Wi-Fi connectivity changes into an RxJava stream of booleans. observe wraps a new instance
 * in Observable.create(...).share(), so concurrent subscribers share one upstream subscription.
 * Each call registers a connectivity broadcast receiver on the held activity and emits
 * isWifiConnected for every broadcast. The action added to the subscriber unregisters that
 * receiver on the main thread when the subscription ends. unsubscribe() ends whichever subscriber
 * the most recent call stored.
 */
package com.calsalio.bind.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.calsalio.module.util.Logc;

import java.lang.ref.WeakReference;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

/**
 * WiFi状态检测   观察者模式   观察WiFi变化
 */
public class WifiConnectionOnSubscribe implements Observable.OnSubscribe<Boolean> {

    /**
     * Set by call and overwritten by each later call; it stays null until the first subscription,
     * which is why unsubscribe() checks it.
     */
    private Subscriber subscriber;
    /**
     * Held weakly so a running stream does not by itself keep the activity reachable; every use
     * dereferences it with get().
     */
    private WeakReference<Activity> activityRef;

    public WifiConnectionOnSubscribe(Activity context) {
        this.activityRef = new WeakReference<>(context);
    }

    public static Observable<Boolean> observe(Activity context) {
        Observable.OnSubscribe<Boolean> state = new WifiConnectionOnSubscribe(context);
        // With share(), later subscribers join the running subscription, so call runs again only
        // after every subscriber has left and a new one arrives.
        return Observable.create(state).share();
    }


    /**
     * Yields true only when an active network exists, is available, is connected and is of type
     * WIFI; for example, an active, connected mobile network yields false.
     */
    private Boolean isWifiConnected() {
        ConnectivityManager cm = (ConnectivityManager) activityRef.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null) {
            boolean isWifiAvailable = activeNetwork.isAvailable();
            boolean isWifiConnected = activeNetwork.isConnected();
            if (isWifiAvailable && isWifiConnected &&
                    (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }


    private static Subscription runOnMainThread(final Action0 action) {
        return Subscriptions.create(new Action0() {
            @Override
            public void call() {
                // Already on the main looper, so the action runs at once, inside the unsubscribing
                // call.
                if (Looper.getMainLooper() ==
                        Looper.myLooper()) {
                    action.call();
                } else {
                    // From any other thread, the action is posted to the main thread, and this
                    // one-shot worker is released right after it runs.
                    final Scheduler.Worker worker = AndroidSchedulers.mainThread().createWorker();
                    worker.schedule(new Action0() {
                        @Override
                        public void call() {
                            action.call();
                            worker.unsubscribe();
                        }
                    });
                }

            }
        });
    }

    @Override
    public void call(final Subscriber<? super Boolean> subscriber) {
        this.subscriber = subscriber;
        final BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Every connectivity broadcast re-reads the state, so the same value can be
                // emitted several times in a row.
                subscriber.onNext(isWifiConnected());
            }
        };
        Logc.verbose("uu== ###### RxBroadcastReceiver.registerReceiver "+this.activityRef.get().isFinishing());
        this.activityRef.get().registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // The wrapped action runs when the subscriber unsubscribes, which ties the receiver's
        // registration to the subscription's lifetime.
        subscriber.add(runOnMainThread(new Action0() {
            @Override
            public void call() {
                Logc.verbose("uu== ###### RxBroadcastReceiver.unregisterReceiver");
                WifiConnectionOnSubscribe.this.activityRef.get().unregisterReceiver(receiver);
            }
        }));
    }

    public void unsubscribe() {
        if (subscriber != null) {
            subscriber.unsubscribe();
        }
    }
}
