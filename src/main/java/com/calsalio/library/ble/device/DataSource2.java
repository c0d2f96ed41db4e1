/*
 * Contract for a device data source: load an entity, start setup from an Activity that reports to
 * a ScanListener, subscribe RxJava Action1 handlers for data and errors, then release.
 */
package com.calsalio.library.ble.device;

import android.app.Activity;

import com.calsalio.library.ble.device.callback.ScanListener;
import com.calsalio.library.ble.device.callback.SetupStateListener;

import rx.functions.Action1;

public interface DataSource2<T, AllData> {

    void load(T entity, SetupStateListener setupStateListener);
    void startSetup(Activity activity, T entity, ScanListener requester);
    void subscribe(final Action1<AllData> onNext, final Action1<Throwable> onError);

    void release();
}
