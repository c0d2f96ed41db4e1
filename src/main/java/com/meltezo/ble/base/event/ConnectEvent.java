/*
 * Carries a connection outcome: the device mirror, an int status and two flags for disconnection
 * and success. Setters return this for chaining. Status and both flags default to 0 and false when
 * left unset.
 */
package com.meltezo.ble.base.event;

import com.vise.baseble.core.DeviceMirror;

/**
 * 连接设备回调
 */

public class ConnectEvent implements IEvent{
    private DeviceMirror deviceMirror;
    /**
     * Status code as supplied by the sender; this class attaches no meaning to its values.
     */
    private int status;
    private boolean isDisconnected;
    private boolean isSuccess;

    public DeviceMirror getDeviceMirror() {
        return deviceMirror;
    }

    public ConnectEvent setDeviceMirror(DeviceMirror deviceMirror) {
        this.deviceMirror = deviceMirror;
        return this;
    }

    public int getStatus() {
        return status;
    }

    public ConnectEvent setStatus(int status) {
        this.status = status;
        return this;
    }

    public boolean isDisconnected() {
        return isDisconnected;
    }

    public ConnectEvent setDisconnected(boolean disconnected) {
        isDisconnected = disconnected;
        return this;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public ConnectEvent setSuccess(boolean success) {
        isSuccess = success;
        return this;
    }
}
