/*
 * Gives every GattListener callback, plus onReady2 and onStateChanged, an empty body, so a
 * subclass or anonymous listener overrides only the events it needs.
 */
package com.zalrivia.library.ble.zalrivia;

import com.zalrivia.library.ble.android.callback.GattListener;

/**
 * BLE Gatt Listener
 *
 */
public class BaseStateListener implements GattListener {

    @Override
    public void onConnected() {
        //do nothing
    }

    @Override
    public void onReady() {
        //do nothing
    }

    @Override
    public void onDisconnected() {
        //do nothing;
    }

    @Override
    public void onError(int code, String errorMsg) {

    }

    public void onReady2() {
        //do nothing;
    }

    public void onStateChanged(boolean success, int code) {

    }
}
