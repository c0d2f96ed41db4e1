/*
 * Builds the relative HTTP paths for device and user endpoints from prefixes supplied by
 * AppNetDelegate. The prefixes are computed once, at class initialization, and each nested group's
 * paths are computed from them when that group is first used. Later changes to AppNetDelegate's
 * values therefore do not reach these strings.
 */
package com.calsalio.device.logic.utils;

import com.calsalio.basic.AppNetDelegate;

public class DeviceBizConfigPath {

    /**
     * Includes its leading slash, whereas API_USER_PREFIX does not, so user paths prepend "/"
     * themselves. With a version of v1, DEV_DETAIL becomes /v1/device/getDeviceInfo.
     */
    protected static String API_DEVICE_PREFIX = "/" + AppNetDelegate.getHttpVersion();
    /**
     * Prefers httpPrefixUser and falls back to the HTTP version when it is null.
     */
    protected static String API_USER_PREFIX = AppNetDelegate.httpPrefixUser != null ? AppNetDelegate.httpPrefixUser : AppNetDelegate.getHttpVersion();

    /**
     * Paths for device detail, update, unbinding, module and WiFi upgrade check, confirm, progress
     * and confirm-success, and room management.
     */
    public static class DevDetail {

        //保存设备信息到观察者
        public static String DEV_DETAIL = API_DEVICE_PREFIX + "/device/getDeviceInfo";

        //修改设备信息
        public static String DEV_UPGRADE = API_DEVICE_PREFIX + "/device/update";

        //解除绑定
        public static String DEV_UNBIND = API_DEVICE_PREFIX + "/device/unbind";

        //查询模块升级信息
        public static String DEV_UPGRADE_CHECK = API_DEVICE_PREFIX + "/device/upgrade/check";

        //模块开始升级
        public static String DEV_UPGRADE_CONFIRM = API_DEVICE_PREFIX + "/device/upgrade/confirm";

        //模块升级进度
        public static String DEV_UPGRADE_PROGRESS = API_DEVICE_PREFIX + "/device/upgrade/progress";

        //模块已经升级到最新版本
        public static String DEV_UPGRADE_CONFIRM_SUCCESS = API_DEVICE_PREFIX + "/device/upgrade/confirmSuccess";

        //房间列表
        public static String DEV_ROOM_LIST = "/" + API_USER_PREFIX + "/user/room/list";
        //添加房间
        public static String DEV_ROOM_ADD = "/" + API_USER_PREFIX + "/user/room/add";
        //删除房间
        public static String DEV_ROOM_DEL = "/" + API_USER_PREFIX + "/user/room/delete";
        //wifi升级
        public static String DEV_UPGRADE_WIFI_CONFIRM=API_DEVICE_PREFIX + "/device/upgrade/wifi/confirm";
        public static String DEV_UPGRADE_WIFI_CHECK=API_DEVICE_PREFIX + "/device/upgrade/wifi/check";


    }

    /**
     * Paths for bind and protocol lookup, configuration, device info, run and error data, BLE
     * upload and device sharing.
     */
    public static class DeviceControl {
        //查询设备的数据
        public static String GETBIND = API_DEVICE_PREFIX + "/device/getBind";
        public static String GETPROTOCOLLISTBYPRODUCTID = API_DEVICE_PREFIX + "/device/protoManage/getProtocolListByProductId";
        //设备配置
        public static String SETCONFIG = API_DEVICE_PREFIX + "/device/config/set";
        //设备配置
        public static String GETCONFIG = API_DEVICE_PREFIX + "/device/config/get";
        //获取设备的信息
        public static String GETDEVICEINFO = API_DEVICE_PREFIX + "/device/getDeviceInfo";

        /**
         * Unlike the other device paths, this one prefers httpPrefixDevice and falls back to the
         * HTTP version, so its prefix can differ from API_DEVICE_PREFIX.
         */
        public static String GET_DIGITAL_PATH = "/" + (AppNetDelegate.httpPrefixDevice != null ? AppNetDelegate.httpPrefixDevice : AppNetDelegate.getHttpVersion()) + "/device/getParamValue";

        //获取设备的正常数据
        public static String GETRUN = API_DEVICE_PREFIX + "/device/data/get";

        //获取设备的故障数据
        public static String GETERRORDATA = API_DEVICE_PREFIX + "/device/data/getErrorData";
        //上传ble的数据
        public static String UPLOADBLEDATA = API_DEVICE_PREFIX + "/device/data/upload";

        public static String UPLOADBLEDATA2 = API_DEVICE_PREFIX + "/device/data/common/upload";
        //获取设备的分享用户
        public static String GETDEVICEAUTHUSER =API_DEVICE_PREFIX + "/device/auth/getDeviceAuthUser";

        /**
         * A user-service path placed among the device control paths, so it uses API_USER_PREFIX.
         */
        public static String GETUSERBYACCOUNT = "/" + API_USER_PREFIX + "/user/getUserByAccount";

        //邀请用户共享
        public static String INVITE = API_DEVICE_PREFIX + "/device/auth/invite";
        //删除共享设备的授权用户
        public static String DEL = API_DEVICE_PREFIX + "/device/auth/del";

    }
}
