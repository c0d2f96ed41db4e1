/*
 * Base guide interceptor that asks for the permissions a subclass lists before the Wi-Fi input
 * flow goes on. onInterceptor stores the activity and the input-screen callback, then
 * requestPermissions asks PermissionRequester, which the constructor fetched once, for
 * getPermissions(). On a grant, the stored callback is handed to the RequestPermissionsCallback
 * given through setRequestPermissionsCallback, so that setter has to be called before
 * interception. On a denial or an error, only a warning log and a toast listing the permissions
 * follow.
 */
package com.meltezo.common.wifi.interceptor;

import android.app.Activity;

import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.log.Logc;
import com.calsalio.module.api.ModuleApiService;
import com.calsalio.module.api.interceptor.DevArgsBean;
import com.calsalio.module.api.interceptor.DevGuideArgsBean;
import com.calsalio.module.api.interceptor.DevGuideInterceptor;
import com.calsalio.module.api.interceptor.InterceptorCallback;
import com.calsalio.module.api.interceptor.WiFiInputParamBean;
import com.calsalio.module.api.permission.PermissionCallback;
import com.calsalio.module.api.permission.PermissionRequester;

import java.util.Arrays;

public abstract class PermissionsInterceptor implements DevGuideInterceptor {
    protected static final String TAG = "PermissionsInterceptor";
    protected  Activity activity;
    /**
     * Kept from onInterceptor so the success branch can pass it on. It is package-private, so
     * classes in the same package can read it.
     */
    InterceptorCallback wiFiInoutActivityCallback;
    protected PermissionRequester permissionApi;

    public PermissionsInterceptor(){
        permissionApi = ModuleApiService.getModule(PermissionRequester.class);
    }

    private RequestPermissionsCallback callback;

    @Override
    public DevGuideArgsBean getArgs() {
        return null;
    }

    @Override
    public void init(DevArgsBean devArgsBean) {

    }

    @Override
    public boolean onInterceptor(WiFiInputParamBean wiFiInputParamBean, InterceptorCallback wiFiInoutActivityCallback) {
        activity = wiFiInputParamBean.getActivity();
        this.wiFiInoutActivityCallback = wiFiInoutActivityCallback;
        requestPermissions();
        return true;
    }

    public void requestPermissions() {
        permissionApi.requestPermissions(activity, new PermissionCallback() {
            @Override
            public void onSucess(boolean permissions) {
                if (permissions) {
                    callback.onSuccess(wiFiInoutActivityCallback);
                } else {
                    Logc.warn(TAG, "READ_PHONE_STATE not permission!");
                    ToastUtil.showToast(activity,Arrays.toString(getPermissions())+" not permission!");
                }

            }

            @Override
            public void onFailed(Throwable error) {
                Logc.warn(TAG, "onFailed: "+error );
                ToastUtil.showToast(activity,Arrays.toString(getPermissions())+" not permission!");
            }
        }, getPermissions());
    }

    public abstract String[] getPermissions();

    public void setRequestPermissionsCallback(RequestPermissionsCallback callback){
        this.callback = callback;
    }

    public interface RequestPermissionsCallback{
        void onFailed(Throwable error);
        /**
         * On success the argument is the stored InterceptorCallback. Nothing in this class calls
         * onFailed.
         */
        void onSuccess(Object success);
    }



}
