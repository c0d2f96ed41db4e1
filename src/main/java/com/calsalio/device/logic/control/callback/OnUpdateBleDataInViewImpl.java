package com.calsalio.device.logic.control.callback;

/**
 * Concrete no-op subclass: every hook has an empty body, so updates are still posted to the main
 * thread but do nothing, and callers can override only the hooks they need.
 */
public class OnUpdateBleDataInViewImpl extends OnUpdateBleDataInView {
    @Override
    protected void onUpdateJson(int type, String json) {

    }

    @Override
    protected void onUpdateData(int type, byte[] data) {

    }

    @Override
    protected void onDeviceOnline() {

    }

    @Override
    protected void onDeviceOffline() {

    }

    @Override
    protected void onDeviceReconnect() {

    }

    @Override
    protected void onPowerChange(int power) {

    }

    @Override
    protected void onDeviceOk( String json ) {

    }

    @Override
    protected void onDeviceError( String failTxt ) {

    }
}
