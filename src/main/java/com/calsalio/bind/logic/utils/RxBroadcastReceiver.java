/*
 * Each subscription registers its own receiver on the application context and unregisters it when
 * the subscriber unsubscribes, so every subscriber gets an independent stream. The observable
 * never completes or errors by itself. isConnected reads the active network at the moment of each
 * broadcast instead of reading the intent's extras.
 */
package com.calsalio.bind.logic.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

/**
 * Connectivity changes as an Observable: emits whether the phone is connected on each
 * CONNECTIVITY_ACTION broadcast (the sticky one first), until unsubscribed.
 */
public class RxBroadcastReceiver {

    public static Observable<Boolean> fromConnectivityManager(final Context context) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                // The application context keeps a subscribing activity from being held for as long
                // as the receiver lives.
                final Context app = context.getApplicationContext();
                final BroadcastReceiver receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context ctx, Intent intent) {
                        // Broadcasts that arrive between unsubscribing and unregistering are
                        // dropped.
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(isConnected(ctx));
                        }
                    }
                };
                // No handler is given, so onReceive, and with it onNext, runs on the main thread.
                app.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                subscriber.add(Subscriptions.create(new Action0() {
                    @Override
                    public void call() {
                        // Any IllegalArgumentException from unregistering is swallowed, so tearing
                        // down the subscription never throws.
                        try {
                            app.unregisterReceiver(receiver);
                        } catch (IllegalArgumentException ignored) {
                            // already unregistered
                        }
                    }
                }));
            }
        });
    }

    /**
     * Package-private; returns false when the service is missing, when there is no active network,
     * or when that network is not connected.
     */
    static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
