/*
 * Receives String data. BaseConvert.to3AProtocol hands each JSON payload to onRead.
 */
package com.meltezo.ble.base.callback;

public interface IBleReadListener {
    public void onRead(String data);
}
