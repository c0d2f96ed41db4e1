/*
 * Starts a device search and bind from an activity, reports found devices, and frees resources on
 * destroy.
 */
package com.meltezo.ikecin.api;

import android.app.Activity;

import com.meltezo.ikecin.bean.IkecinUdpDataBean;
import com.meltezo.ikecin.bean.KecinBean;

public interface DeviceBinder {

    /**
     * @param activity 所在activity
     */
    public void startBind(Activity activity,KecinBean kecinBean,DeviceSearchCallback deviceSearchCallback);

    //销毁资源
    public void onDestroy()  ;

    /**
     * Binds using data from a device found by search.
     */
    public void startUdpBind(IkecinUdpDataBean ikecinUdpDataBean,BindResultCallback bindResultCallback);
}
