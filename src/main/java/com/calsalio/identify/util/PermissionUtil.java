/*
 * Static helpers for runtime permissions: building a localized tip text for a permission, checking
 * camera and storage grants, and throttling repeat prompts. The throttle is kept in shared
 * preferences as a flag plus a timestamp for each permission. The set methods write both, and the
 * requested-recently methods read them back. A prompt counts as recent only while the flag is true
 * and less than requestIntervalMillis has passed since the stored time.
 */
package com.calsalio.identify.util;

import android.Manifest;
import android.content.Context;

import com.tortanex.core.CommonConfig;
import com.tortanex.core.permission.PermissionHelper;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.identify.R;
import com.calsalio.log.Logc;

public class PermissionUtil {

    /**
     * Evaluates to 172,800,000 ms, which still fits in an int before widening to long.
     */
    public static final long requestIntervalMillis = 2*24*3600*1000;//两天

    /**
     * Joins string resources with the app name inserted at fixed points. A null permission throws
     * NullPointerException from equals, and any permission not listed below gets the generic tip.
     */
    public static String getPermissionTip(String permission, Context context) {
        String permissionTip = "";
        if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {
            permissionTip = context.getString(R.string.common_basic_permission_tip_imei_1) + context.getString(R.string.identify_name) +
                    context.getString(R.string.common_basic_permission_tip_imei_2) + context.getString(R.string.common_basic_permission_set_app)
                    + context.getString(R.string.identify_name) + context.getString(R.string.common_basic_permission_tip_imei_3) +
                    context.getString(R.string.identify_name) + context.getString(R.string.common_basic_permission_tip_imei_4);
        } else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissionTip = context.getString(R.string.common_basic_permission_set_app) + context.getString(R.string.identify_name) +
                    context.getString(R.string.common_basic_permission_tip_storage_1) + context.getString(R.string.common_basic_permission_tip_storage_2)
                    + context.getString(R.string.identify_name) + context.getString(R.string.common_basic_permission_tip_storage_3);
        } else if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
            permissionTip = context.getString(R.string.common_basic_permission_set_app) + context.getString(R.string.identify_name) +
                    context.getString(R.string.common_base_land_permission_tip_location_2);
        } else if (permission.equals(Manifest.permission.CAMERA)) {
            permissionTip = context.getString(R.string.common_basic_permission_set_app) + context.getString(R.string.identify_name) +
                    context.getString(R.string.common_basic_permission_tip_camera);
        } else {
            // Fallback tip for every permission not matched above.
            permissionTip = context.getString(R.string.common_basic_permission_set_app) + context.getString(R.string.identify_name)
                    + context.getString(R.string.common_basic_permission_tip_other);
        }
        return permissionTip;
    }

    public static boolean isCameraPermissionGranted(){
        return PermissionHelper.getInstance(CommonConfig.getContext()).hasPermission(Manifest.permission.CAMERA);
    }

    public static boolean isStoragePermissionGranted(){
        // Storage counts as granted only when both write and read are held. If either is missing,
        // the method returns false.
        boolean writeGranted = PermissionHelper.getInstance(CommonConfig.getContext()).hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean readGranted = PermissionHelper.getInstance(CommonConfig.getContext()).hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        return writeGranted && readGranted;
    }

    public static boolean isCameraPermissionRequestedRecently(){
        boolean isRequested = SharePreferencesUtil.getBoolean(CommonConfig.getContext(),"init_req_camera_permission");
        Logc.log("is init request location permission："+isRequested);
        // With no stored flag set, the timestamp is ignored and the prompt is treated as not
        // recent.
        if(!isRequested){
            return false;
        }

        long requestTime = SharePreferencesUtil.getLong(CommonConfig.getContext(),"init_req_camera_permission_time");
        long currentTime = System.currentTimeMillis();
        // Strict comparison: a request made one day ago gives 86,400,000 < 172,800,000 and returns
        // true, while one made exactly two days ago returns false.
        return currentTime - requestTime < requestIntervalMillis  ? true : false;
    }

    public static boolean isStoragePermissionRequestedRecently(){
        boolean isRequested = SharePreferencesUtil.getBoolean(CommonConfig.getContext(),"init_req_storage_permission");
        Logc.log("is init request location permission："+isRequested);
        if(!isRequested){
            return false;
        }

        long requestTime = SharePreferencesUtil.getLong(CommonConfig.getContext(),"init_req_storage_permission_time");
        long currentTime = System.currentTimeMillis();
        return currentTime - requestTime < requestIntervalMillis  ? true : false;
    }


    /**
     * The timestamp is refreshed even when isRequested is false, but it only matters once the flag
     * is true. The method always returns true.
     */
    public static boolean setCameraPermissionRequested(boolean isRequested){
        SharePreferencesUtil.putBoolean(CommonConfig.getContext(),"init_req_camera_permission",isRequested);
        long currentTime = System.currentTimeMillis();
        SharePreferencesUtil.putLong(CommonConfig.getContext(),"init_req_camera_permission_time",currentTime);
        return true;
    }

    /**
     * Storage counterpart of setCameraPermissionRequested, written under its own pair of keys so
     * the two throttles run independently.
     */
    public static boolean setStoragePermissionRequested(boolean isRequested){
        SharePreferencesUtil.putBoolean(CommonConfig.getContext(),"init_req_storage_permission",isRequested);
        long currentTime = System.currentTimeMillis();
        SharePreferencesUtil.putLong(CommonConfig.getContext(),"init_req_storage_permission_time",currentTime);
        return true;
    }

}
