/*
 * Checks, requests and acts on the runtime permissions for location, camera and storage, using
 * PermissionManager to check and request, and the shared-preferences utility to remember past
 * requests. Each permission group has a boolean flag and a timestamp. A group counts as already
 * requested for 48 hours after its save method runs. The camera, gallery and image-selector flows
 * follow one pattern: if the permissions are granted they launch at once. Otherwise they either
 * request the permissions and launch when a true result arrives, or, inside the 48-hour window,
 * show a toast instead. Below API 23 these flows skip the checks and launch directly. The class
 * also builds the temporary image Uri and the permission tip text.
 */
package com.calsalio.agriculture.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.tortanex.core.CommonConfig;
import com.tortanex.core.permission.PermissionManager;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.basic.utils.SystemInfoUtils;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.hetloginbizsdk.manager.HetAvatarManager;
import com.calsalio.image.selector.MultiImageSelector;
import com.calsalio.log.Logc;
import com.calsalio.mapmodule.manager.HetLocationManager;
import com.calsalio.ui.sdk.BaseDialog;
import com.calsalio.ui.sdk.CommonDialog;
import com.cyralio.base.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description :权限申请类
 */
public class PermissionUtil {
    /**
     * 权限请求标记有效期（2天）
     */
    public final static long INIT_VALIDITY_MS = 48 * 60 * 60 * 1000;

    /**
     * 保存位置信息(key,value)
     *
     * @param hasPermission
     * @return
     */
    public static boolean saveLocationPermissionInit(boolean hasPermission) {
        // Stores the flag together with the current time in milliseconds. isLocationInitRequested
        // measures its 48-hour window from this time, so every call restarts that window. It
        // always returns true.
        SharePreferencesUtil.putBoolean(CommonConfig.getContext(), "init_req_location_permission", hasPermission);
        long nTime = System.currentTimeMillis();
        SharePreferencesUtil.putLong(CommonConfig.getContext(), "init_req_location_permission_time", nTime);
        return true;
    }

    /**
     * 保存相机权限信息
     */
    public static boolean saveCameraPermissionInit(boolean hasPermission) {
        // Camera version of the flag-and-timestamp pair that isCameraInitRequested reads.
        // captureWithPermission and takePhotoWithPermission both write it, so they share one
        // window.
        SharePreferencesUtil.putBoolean(CommonConfig.getContext(), "init_req_camera_permission", hasPermission);
        long nTime = System.currentTimeMillis();
        SharePreferencesUtil.putLong(CommonConfig.getContext(), "init_req_camera_permission_time", nTime);
        return true;
    }

    /**
     * 保存存储权限信息
     */
    public static boolean saveStoragePermissionInit(boolean hasPermission) {
        // Storage version of the flag-and-timestamp pair that isStorageInitRequested reads.
        // openImageSelector, pickFromGalleryWithPermission and openGalleryWithPermission all write
        // it, so they share one window.
        SharePreferencesUtil.putBoolean(CommonConfig.getContext(), "init_req_storage_permission", hasPermission);
        long nTime = System.currentTimeMillis();
        SharePreferencesUtil.putLong(CommonConfig.getContext(), "init_req_storage_permission_time", nTime);
        return true;
    }

    /**
     * 获取相机权限
     */
    public static void requestCameraPermissions(Activity activity, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Requests camera and both storage permissions in one dialog. The result goes to the
            // activity's onRequestPermissionsResult under requestCode. Below API 23 nothing is
            // requested and no result is delivered.
            activity.requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
        }
    }

    /**
     * 从Fragment申请获取位置权限
     */
    public static void requestLocationPermissionFromFragment(Fragment fragment, int requestCode) {
        // The framework delivers the result to the fragment's own onRequestPermissionsResult under
        // requestCode.
        fragment.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, requestCode);
    }

    /**
     * 申请获取位置权限，并开启定位
     */
    public static void requestLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Requests fine and coarse location together. Only a true result continues, to a
            // possible GPS restart. A false result is dropped without feedback, and an error is
            // only logged. Below API 23 the method does nothing.
            PermissionManager.getInstance(AppDelegate.getAppContext())
                    .request(Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION)
                    .subscribe(aBoolean -> {
                        if (aBoolean) {
                            Logc.debug("定位权限授权成功");
                            // The GPS restart does not always happen: restartLocationIfNeeded
                            // restarts only when no latest location exists yet.
                            restartLocationIfNeeded();//开启定位
                        }
                    }, throwable -> Logc.error(Logc.formatThrowable(throwable, "")));
        }
    }


    /**
     * 展示请求位置信息弹框
     */
    public static void showLocationPermissionDialog(Activity activity) {
        // The dialog appears only when neither holds. For example, a flag saved 10 hours ago with
        // permission missing shows nothing. The same flag 50 hours old, with permission missing,
        // shows the dialog again.
        boolean hasInit = isLocationInitRequested();
        boolean hasPermission = hasLocationPermission();
        if (!hasInit && !hasPermission) {
            final CommonDialog tipsDialog =
                    DialogUtil.Companion.createConfirmDialog(activity,
                            activity.getString(R.string.permission_local_tips),
                            activity.getString(R.string.sure), new BaseDialog.ClickListener() {
                                @Override
                                public void onCancelClick() {
                                    // Cancelling also writes the flag, so declining the dialog
                                    // suppresses it for the next 48 hours just as confirming does.
                                    saveLocationPermissionInit(true);
                                }

                                @Override
                                public void onConfirmClick(String... input) {
                                    // The request runs asynchronously, so the flag is written
                                    // before the user answers the system prompt.
                                    requestLocationPermission();
                                    saveLocationPermissionInit(true);
                                }
                            });
            // Taps outside the dialog do not dismiss it, so the user has to pick a button to close
            // it that way.
            tipsDialog.setCanceledOnTouchOutside(false);
            tipsDialog.show();
        }
    }

    /**
     * 是否有相机权限
     */
    public static boolean hasCameraPermission() {
        // Checks only CAMERA. The capture flows pair this with hasStoragePermission.
        return PermissionManager.getInstance(CommonConfig.getContext()).isGranted(Manifest.permission.CAMERA);
    }

    /**
     * 是否有位置信息权限
     */
    public static boolean hasLocationPermission() {
        boolean coarseLocation = PermissionManager.getInstance(CommonConfig.getContext()).isGranted(Manifest.permission.ACCESS_COARSE_LOCATION);
        boolean fineLocation = PermissionManager.getInstance(CommonConfig.getContext()).isGranted(Manifest.permission.ACCESS_FINE_LOCATION);
        // Both must be granted. A device with only coarse location granted returns false here, so
        // restartLocationIfNeeded and showLocationPermissionDialog treat it as having no
        // permission.
        return coarseLocation && fineLocation;
    }

    /**
     * 是否有SD卡权限
     */
    public static boolean hasStoragePermission() {
        boolean writePermission = PermissionManager.getInstance(CommonConfig.getContext()).isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean readPermission = PermissionManager.getInstance(CommonConfig.getContext()).isGranted(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Both read and write must be granted. If either is missing the result is false.
        return writePermission && readPermission;
    }


    /**
     * 检测是否曾经第一次请求过位置权限
     */
    public static boolean isLocationInitRequested() {
        boolean locationPermission = SharePreferencesUtil.getBoolean(CommonConfig.getContext(), "init_req_location_permission");
        Logc.info("is init request location permission：" + locationPermission);
        // An unset or false flag means "not requested", so the caller may prompt.
        if (!locationPermission) {
            return false;
        }
        long nTime = SharePreferencesUtil.getLong(CommonConfig.getContext(), "init_req_location_permission_time");
        // Returns true while less than INIT_VALIDITY_MS has passed, that is 48*60*60*1000 =
        // 172,800,000 ms, which fits in int arithmetic. For example, a flag saved 47 hours ago
        // gives true and one saved 49 hours ago gives false. If the stored time is later than now,
        // the difference is negative and the result is true.
        long nAccessTime = System.currentTimeMillis();
        // 权限申请标记有效期2天
        return (nAccessTime - nTime) < INIT_VALIDITY_MS;
    }


    /**
     * 检测是否曾经第一次请求过相机权限
     */
    public static boolean isCameraInitRequested() {
        boolean cameraPermission = SharePreferencesUtil.getBoolean(CommonConfig.getContext(), "init_req_camera_permission");
        Logc.info("is init request location permission：" + cameraPermission);
        // Same rule as the location check, applied to the camera keys.
        if (!cameraPermission) {
            return false;
        }
        long nTime = SharePreferencesUtil.getLong(CommonConfig.getContext(), "init_req_camera_permission_time");
        long nAccessTime = System.currentTimeMillis();
        // 权限申请标记有效期2天
        return (nAccessTime - nTime) < INIT_VALIDITY_MS;
    }

    /**
     * 检测是否曾经第一次请求过SD卡权限
     */
    public static boolean isStorageInitRequested() {
        boolean storagePermission = SharePreferencesUtil.getBoolean(CommonConfig.getContext(), "init_req_storage_permission");
        Logc.info("is init request location permission：" + storagePermission);
        // Same rule as the location check, applied to the storage keys.
        if (!storagePermission) {
            return false;
        }
        long nTime = SharePreferencesUtil.getLong(CommonConfig.getContext(), "init_req_storage_permission_time");
        long nAccessTime = System.currentTimeMillis();
        // 权限申请标记有效期2天
        return (nAccessTime - nTime) < INIT_VALIDITY_MS;
    }

    /**
     * 重启GPS
     */
    public static void restartLocationIfNeeded() {
        // 当前没有最新的位置信息且有定位权限时重启GPS
        if (HetLocationManager.getInstance().getLatestLocation() == null && PermissionUtil.hasLocationPermission()) {
            // Restarts only when no location has been obtained yet and both location permissions
            // are granted. Otherwise it does nothing.
            HetLocationManager.getInstance().restart();
        }
    }


    /**
     * 通过图片选择器打开图库
     *
     * @param maxCount    最大图片数量
     * @param requestCode 启动请求码
     */
    public static void openImageSelector(Activity activity, int maxCount,
                                         List<String> imageList, int requestCode) {
        // Below API 23 the else branch opens the selector without any permission check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionUtil.hasStoragePermission()) {
                // Opens the multi-select picker without a camera tile, capped at maxCount, with
                // imageList preselected. The raw (ArrayList) cast requires imageList to be an
                // ArrayList or null, or a ClassCastException is thrown.
                MultiImageSelector.create()
                        .showCamera(false)
                        .count(maxCount)
                        .multi()
                        .origin((ArrayList) imageList)
                        .start(activity, requestCode);
            } else {
                // Decides between prompting now and showing the storage tip toast.
                boolean hasInit = PermissionUtil.isStorageInitRequested();
                if (!hasInit) {
                    // On a true result the same selector is opened from the callback. A false
                    // result does nothing.
                    PermissionManager.getInstance(AppDelegate.getAppContext())
                            .request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE)
                            .subscribe(aBoolean -> {
                                if (aBoolean) {
                                    Logc.debug("申请存储权限成功");
                                    MultiImageSelector.create()
                                            .showCamera(false)
                                            .count(maxCount)
                                            .multi()
                                            .origin((ArrayList) imageList)
                                            .start(activity, requestCode);
                                }
                            });
                    // Runs right after subscribing, not inside the callback, so the flag is set
                    // whether the user grants or denies. A second call within 48 hours without
                    // permission reaches the toast.
                    saveStoragePermissionInit(true);
                } else {
                    // Inside the 48-hour window no new request is made. The user only sees the
                    // storage tip text.
                    ToastUtil.showToast(activity, activity.getString(R.string.str_storage_permission_tips));
                }
            }
        } else {
            MultiImageSelector.create()
                    .showCamera(false)
                    .count(maxCount)
                    .multi()
                    .origin((ArrayList) imageList)
                    .start(activity, requestCode);
        }
    }

    /**
     * 启动系统相机应用程序获取照片
     *
     * @param fragment
     */
    public static void captureWithPermission(Fragment fragment, Uri mTempImageUri) {
        // The fragment's context is used only for the toast below.
        Context context = fragment.getContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Both camera and storage permissions are required before capture starts.
            if (hasCameraPermission() && hasStoragePermission()) {
                startCameraCapture(fragment, mTempImageUri);
            } else {
                // Shares the camera flag with takePhotoWithPermission, so a prompt from either
                // flow suppresses prompts in both for 48 hours.
                boolean hasInit = isCameraInitRequested();
                if (!hasInit) {
                    PermissionManager.getInstance(AppDelegate.getAppContext())
                            .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE)
                            .subscribe(aBoolean -> {
                                // Capture starts from the callback only on a true result.
                                if (aBoolean) {
                                    Logc.debug("申请相机权限和存储成功");
                                    startCameraCapture(fragment, mTempImageUri);
                                }
                            });
                    // Set immediately after subscribing, regardless of the user's answer.
                    saveCameraPermissionInit(true);
                } else {
                    ToastUtil.showToast(context, context.getString(R.string.str_camera_permission_tips));
                }

            }
        } else {
            // Below API 23 capture starts with no permission check.
            startCameraCapture(fragment, mTempImageUri);
        }
    }

    /**
     * start camera ->
     *
     * @param fragment
     * @param mTempImageUri
     */
    public static void startCameraCapture(Fragment fragment, Uri mTempImageUri) {
        Context context = fragment.getContext();
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Lists the activities that can handle image capture. An empty list means no camera app is
        // available, and the else branch shows an error toast instead of throwing
        // ActivityNotFoundException.
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(
                openCameraIntent, 0);
        if (list.size() > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On API 23 and above, read access to the Uri is granted to the receiving camera
                // app.
                openCameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            // With EXTRA_OUTPUT the camera writes the photo to this Uri. The caller must keep
            // mTempImageUri to read the image once the result returns.
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mTempImageUri);
            // The request code is fixed at 1, so the fragment's onActivityResult must match 1 for
            // capture results.
            fragment.startActivityForResult(openCameraIntent, 1);
        } else {
            ToastUtil.showShortToast(context, context.getString(R.string.login_open_gallery_error));
        }
    }

    /**
     * 是否获取从图库获取照片权限
     *
     * @param fragment
     */
    public static void pickFromGalleryWithPermission(Fragment fragment) {
        // The context is used only for the toast.
        Context context = fragment.getContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (hasStoragePermission()) {
                pickFromGallery(fragment);
            } else {
                // Shares the storage flag with openImageSelector and openGalleryWithPermission.
                boolean hasInit = isStorageInitRequested();
                if (!hasInit) {
                    PermissionManager.getInstance(AppDelegate.getAppContext())
                            .request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE)
                            .subscribe(aBoolean -> {
                                if (aBoolean) {
                                    Logc.debug("申请存储权限成功");
                                    // The gallery opens from the callback only on a true result.
                                    pickFromGallery(fragment);
                                }
                            });
                    // Set right after subscribing, whether or not the user grants.
                    saveStoragePermissionInit(true);
                } else {
                    ToastUtil.showToast(context, context.getString(R.string.str_storage_permission_tips));
                }
            }
        } else {
            // Below API 23 the gallery opens with no permission check.
            pickFromGallery(fragment);
        }
    }

    /**
     * 启动系统相册获取
     *
     * @param fragment
     */
    public static void pickFromGallery(Fragment fragment) {
        Context context = fragment.getContext();
        // The availability check runs on the bare ACTION_PICK intent, before data and type are
        // attached.
        Intent openAlbumIntent = new Intent(Intent.ACTION_PICK, null);
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(
                openAlbumIntent, 0);
        if (list.size() > 0) {
            // Restricts the pick to images in external media storage.
            openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            // The request code is fixed at 2, distinct from capture's 1, so onActivityResult can
            // tell the two apart.
            fragment.startActivityForResult(openAlbumIntent, 2);
        } else {
            ToastUtil.showShortToast(context, context.getString(R.string.login_open_gallery_error));
        }
    }

    /**
     * 生成临时图片的uri
     *
     * @param context Context
     */
    public static Uri createTempImageUri(Context context) {
        Uri mTempImageUri;
        // Names the file with the current millisecond time followed by "temp.jpg", for example
        // 1700000000000temp.jpg, inside the avatar manager's image directory. Each call therefore
        // produces a new file name.
        File venueImage = new File(HetAvatarManager.getInstance().getImagePath(), System.currentTimeMillis() + "temp.jpg");
        // Creates any missing parent directories, so the camera can write to the path.
        if (!venueImage.getParentFile().exists()) {
            venueImage.getParentFile().mkdirs();
        }

        // 6.0 及以上使用 FileProvider
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The authority is the package name plus ".provider". It must match a FileProvider
            // declared for this app, and FileProvider throws IllegalArgumentException when the
            // file lies outside that provider's configured paths.
            mTempImageUri = FileProvider.getUriForFile(context, SystemInfoUtils
                    .getPackageName(context) + ".provider", venueImage);
        } else {
            mTempImageUri = Uri.fromFile(venueImage);
        }

        return mTempImageUri;
    }


    /**
     * 使用头像管理类拍照，按需申请相机和存储权限
     *
     * @param context
     */
    public static void takePhotoWithPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Requires camera plus read and write storage, the same combination
            // captureWithPermission checks.
            boolean result = PermissionUtil.hasCameraPermission() && PermissionUtil.hasStoragePermission();
            if (result) {
                HetAvatarManager.getInstance().takePhoto(context);
            } else {
                // Uses the camera flag, shared with captureWithPermission.
                boolean hasInit = isCameraInitRequested();
                if (!hasInit) {
                    PermissionManager.getInstance(AppDelegate.getAppContext())
                            .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE)
                            .subscribe(aBoolean -> {
                                if (aBoolean) {
                                    Logc.debug("申请相机权限和存储成功");
                                    // Runs from the callback only on a true result, and uses the
                                    // same context passed in.
                                    HetAvatarManager.getInstance().takePhoto(context);
                                }
                            });
                    // Written right after subscribing, independent of the user's answer.
                    saveCameraPermissionInit(true);
                } else {
                    // Inside the 48-hour window only the camera tip toast is shown.
                    ToastUtil.showToast(context, context.getString(R.string.str_camera_permission_tips));
                }
            }
        } else {
            // Below API 23 the photo flow starts without a permission check.
            HetAvatarManager.getInstance().takePhoto(context);
        }
    }

    /**
     * 使用头像管理类打开图库，按需申请存储权限
     *
     * @param context
     */
    public static void openGalleryWithPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only storage is needed to open the gallery.
            boolean result = PermissionUtil.hasStoragePermission();
            if (result) {
                HetAvatarManager.getInstance().openGallery(context);
            } else {
                // Uses the storage flag, shared with the other gallery and selector flows.
                boolean hasInit = isStorageInitRequested();
                if (!hasInit) {
                    PermissionManager.getInstance(AppDelegate.getAppContext())
                            .request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE)
                            .subscribe(aBoolean -> {
                                if (aBoolean) {
                                    Logc.debug("申请存储权限成功");
                                    // Runs from the callback only on a true result.
                                    HetAvatarManager.getInstance().openGallery(context);
                                }
                            });
                    // Written right after subscribing, independent of the user's answer.
                    saveStoragePermissionInit(true);
                } else {
                    // Inside the 48-hour window only the storage tip toast is shown.
                    ToastUtil.showToast(context, context.getString(R.string.str_storage_permission_tips));
                }
            }
        } else {
            // Below API 23 the gallery opens without a permission check.
            HetAvatarManager.getInstance().openGallery(context);
        }
    }


    /**
     * 根据权限名称获取请求权限文案
     */
    public static String getPermissionTip(String permissionName) {
        // Every branch below overwrites this value, so the method never returns an empty string.
        String permissionTip = "";
        Context context = CommonConfig.getContext();
        // Uses exact matches on four permission names and concatenates string resources with the
        // app name in between. Any other name, including READ_EXTERNAL_STORAGE and
        // ACCESS_COARSE_LOCATION, gets the generic "other" text. A null permissionName throws
        // NullPointerException here.
        if (permissionName.equals(Manifest.permission.READ_PHONE_STATE)) {
            /**读取手机IMEI权限*/
            permissionTip = context.getString(R.string.common_basic_permission_tip_imei_1)
                    + context.getString(R.string.app_name)
                    + context.getString(R.string.common_basic_permission_tip_imei_2)
                    + context.getString(R.string.common_basic_permission_set_app)
                    + context.getString(R.string.app_name)
                    + context.getString(R.string.common_basic_permission_tip_imei_3)
                    + context.getString(R.string.app_name)
                    + context.getString(R.string.common_basic_permission_tip_imei_4);
        } else if (permissionName.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            /**读写存储空间权限*/
            permissionTip = context.getString(R.string.common_basic_permission_set_app)
                    + context.getString(R.string.app_name)
                    + context.getString(R.string.common_basic_permission_tip_storage_1)
                    + context.getString(R.string.common_basic_permission_tip_storage_2)
                    + context.getString(R.string.app_name)
                    + context.getString(R.string.common_basic_permission_tip_storage_3);
        } else if (permissionName.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
            /***位置权限*/
            permissionTip = context.getString(R.string.common_basic_permission_set_app)
                    + context.getString(R.string.app_name)
                    + context.getString(R.string.common_base_land_permission_tip_location_2);
        } else if (permissionName.equals(Manifest.permission.CAMERA)) {
            /***相机权限*/
            permissionTip = context.getString(R.string.common_basic_permission_set_app)
                    + context.getString(R.string.app_name)
                    + context.getString(R.string.common_basic_permission_tip_camera);
        } else {
            /**其他权限*/
            permissionTip = context.getString(R.string.common_basic_permission_set_app)
                    + context.getString(R.string.app_name)
                    + context.getString(R.string.common_basic_permission_tip_other);
        }
        // Returns the text built from resources in the current context's locale.
        return permissionTip;
    }

}
