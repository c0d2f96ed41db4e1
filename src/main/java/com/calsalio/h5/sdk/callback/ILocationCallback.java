/*
 * Receives a user location bean on success or an error string.
 */
package com.calsalio.h5.sdk.callback;

import com.calsalio.h5.sdk.bean.UserLocationBean;

public interface ILocationCallback {
    void onSucess(UserLocationBean location);
    void onFailed(String err);
}
