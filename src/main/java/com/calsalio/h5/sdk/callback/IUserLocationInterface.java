/*
 * Requests the user's location, optionally with an address, answering through ILocationCallback.
 */
package com.calsalio.h5.sdk.callback;

public interface IUserLocationInterface {

    void onUserLocation(String extra, boolean withAddress, ILocationCallback callback);
}
