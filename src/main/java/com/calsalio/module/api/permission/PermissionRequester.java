package com.calsalio.module.api.permission;

import android.app.Activity;

/**
 * Sdk需要使用到的权限申请
 */
public interface PermissionRequester {

    /**
     *权限申请弹出Activity以使用者为准，需要获取哪些权限使用者来确认，SDK内部直接判断是否
     * 此权限的以及确认，未确认就提交使用者手动申请
     * @param activity：权限弹出界面的activity
     * @param callback：权限申请情况的回调函数
     * @param permissions:对应的权限，具体的权限字符串，请参考Manifest.permission或者Manifest源码
     */
    public void requestPermissions(Activity activity,PermissionCallback callback,String... permissions);
}
