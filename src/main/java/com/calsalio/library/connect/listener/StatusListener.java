/*
 * Single-method listener that receives an integer status.
 */
package com.calsalio.library.connect.listener;

public interface StatusListener {
    void onStatus(int status);
}
