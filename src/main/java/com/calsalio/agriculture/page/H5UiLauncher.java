package com.calsalio.agriculture.page;

import com.calsalio.h5.sdk.callback.IH5UiCallBack;

/**
 * Opens an H5 page for the given user and session; its result is reported through callBack.
 */
public interface H5UiLauncher {

    void openH5Page(String userId, String mobileNo, String appId, String token, IH5UiCallBack callBack);


}
