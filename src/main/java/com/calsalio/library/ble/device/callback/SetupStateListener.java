/*
 * Callbacks that report setup progress: received data, stage changes, x/y positions and bind
 * state.
 */
package com.calsalio.library.ble.device.callback;

public interface SetupStateListener {

    void onDataReceived(Object obj);
    void onStepChanged(int stage);
    void onPositionChanged(float x, float y);
    void onBindState(int state, String msg);

}
