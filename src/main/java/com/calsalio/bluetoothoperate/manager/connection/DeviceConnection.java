/*
 * Bundles one device with what BluetoothDeviceManager.connect needs: the connect callback, an
 * optional status callback, a reconnect count and a connect timeout. It also holds a state flag
 * that disconnectAll reads and sets.
 */
package com.calsalio.bluetoothoperate.manager.connection;

import com.calsalio.bluetoothbase.callback.ConnectStatusListener;
import com.calsalio.bluetoothbase.callback.OnRefreshListener;
import com.calsalio.bluetoothbase.common.State;
import com.calsalio.bluetoothoperate.device.AbstractBleConnection;

public class DeviceConnection {
    private AbstractBleConnection device;
    private OnRefreshListener connectCallback;
    private ConnectStatusListener statusCallback;
    /**
     * Handed to the device as its retry count by BluetoothDeviceManager.connect; 0 unless set.
     */
    private int maxReconnectTimes =0;
    /**
     * 0 means unset; connect then uses 20000 instead.
     */
    private int connectTimeout=0;
    /**
     * 蓝牙状态
     */
    private State state = State.DISCONNECT;

    public DeviceConnection(AbstractBleConnection baseBluetoothDevice) {
        this.device = baseBluetoothDevice;
    }

    /**
     * Only the device and the connect callback are required; a null status callback passes and is
     * handed to the device as it is.
     */
    public void validate(){
        if (device==null||connectCallback==null){
            throw new NullPointerException("base bluetooth device or callback can`t be null");
        }
    }

    public AbstractBleConnection getDevice() {
        return device;
    }

    /**
     * setDevice, setConnectCallback and setStatusCallback return this for chaining; the other
     * setters return void.
     */
    public DeviceConnection setDevice(AbstractBleConnection device) {
        this.device = device;
        return this;
    }

    public OnRefreshListener getConnectCallback() {
        return connectCallback;
    }

    public DeviceConnection setConnectCallback(OnRefreshListener connectCallback) {
        this.connectCallback = connectCallback;
        return this;
    }

    public void setMaxReconnectTimes(int maxReconnectTimes) {
        this.maxReconnectTimes = maxReconnectTimes;
    }

    public int getMaxReconnectTimes() {
        return maxReconnectTimes;
    }

    /**
     * Starts as DISCONNECT; disconnectAll sets it to DISCONNECT and skips entries already in that
     * state.
     */
    public void setState(State state) {
        this.state = state;
    }

    public State getState() {
        return state;
    }

    public ConnectStatusListener getStatusCallback(){
        return statusCallback;
    }

    public DeviceConnection setStatusCallback(ConnectStatusListener statusCallback) {
        this.statusCallback = statusCallback;
        return this;
    }

    public void setConnectTimeout(int connectTimeOut) {
        this.connectTimeout=connectTimeOut;
    }

    public int getConnectTimeout(){
        return connectTimeout;
    }

}
