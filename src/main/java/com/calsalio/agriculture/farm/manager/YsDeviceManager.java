/*
 * A process-wide singleton, set up by chaining init and useDefaultAppKey; isInitialized is true
 * only after both have run. The two queries do not depend on that setup. Each calls the camera
 * open API through BaseApi with the device serial as its only parameter, and maps the reply into
 * the camera SDK's bean types.
 */
package com.calsalio.agriculture.farm.manager;

import android.app.Application;

import com.calsalio.http.api.BaseApi;
import com.google.gson.reflect.TypeToken;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.Collections;
import java.util.List;

import rx.Observable;

/**
 * Stand-in for the start-up of the EZviz (ys7) camera SDK, a vendor cloud that can't be had here:
 * it keeps the application and the app key the camera screens would use, and asks the camera
 * cloud's open API (the ys7 host) for a camera device and its first channel, as the SDK's
 * getDeviceInfo and EZUtils.getCameraInfoFromDevice give them.
 */
public class YsDeviceManager {

    private static final YsDeviceManager INSTANCE = new YsDeviceManager();
    static final String DEFAULT_APP_KEY = "YOUR_YS7_APP_KEY";

    private Application application;
    private String appKey;

    public static YsDeviceManager getInstance() {
        return INSTANCE;
    }

    public YsDeviceManager init(Application application) {
        this.application = application;
        return this;
    }

    /** Uses the app's own key for the camera cloud. */
    public YsDeviceManager useDefaultAppKey() {
        this.appKey = DEFAULT_APP_KEY;
        return this;
    }

    public boolean isInitialized() {
        // Needs both calls: init alone, or useDefaultAppKey alone, leaves this false.
        return application != null && appKey != null;
    }

    public Observable<EZDeviceInfo> getDeviceInfo(String deviceSerial) {
        return BaseApi.getInstance().hostMapTypePlain2("/api/lapp/device/info",
                Collections.singletonMap("deviceSerial", deviceSerial), EZDeviceInfo.class);
    }

    public Observable<EZCameraInfo> getCameraInfo(String deviceSerial) {
        // The API returns a list of channels and only the first is kept. An empty list makes
        // get(0) throw IndexOutOfBoundsException inside map, and that reaches the subscriber as
        // onError.
        return BaseApi.getInstance().<List<EZCameraInfo>>hostMapTypePlain2("/api/lapp/device/camera/list",
                Collections.singletonMap("deviceSerial", deviceSerial), new TypeToken<List<EZCameraInfo>>() {
                }.getType()).map(cameras -> cameras.get(0));
    }
}
