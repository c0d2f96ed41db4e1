package com.calsalio.device.sdk.util;

public class DeviceUtil {

    /**
     * Has the same constants as com.calsalio.device.sdk.bean.DevType but is a separate type, so values
     * of the two cannot be compared or swapped.
     */
    public enum DevType {

        DEV_CONFIG,
        DEV_RUN,
        DEV_ERR,
        DEV_BLE_DATA,
        DEV_BLE_ERR,
        DEV_BLE_READY,
        DEV_BLE_ONPOWER,
        DEV_BLE_RECONNECT;
    }

    /**
     * @desc 服务器错误码
     */
    public final static class ServerCode {
        public static final int HTTP_SUCESS = 0; //成功的状态码

        /**
         * Server codes are business codes inside a response, not HTTP status codes; 0 means
         * success.
         */
        public static final int ACCESS_TOKEN_EXPIRED = 100010101; //令牌失效
        public static final int NO_ACCESS_TOKEN = 100010100; //无令牌
        public static final int REFRESH_TOKEN_EXPIRED = 100010102; //刷新token已失效
        public static final int TIMESTAMP_ERROR = 100010104; //timestamp参数有问题
        public static final int ERROR_SIGN = 100010105; // 签名校验失败
        public static final int OTHER_PHONE_LOGINED = 100021006; // 用户在其他手机上登陆了
        public static final int NO_DEVICE = 100022000;  // 设备不存在
        public static final int DEVICE_NO_BIND = 100022001;  // 设备未绑定
        public static final int DEVICE_OFF_LINE = 100022006;  // 设备离线
    }

    /**
     * @desc 设备错误码
     */
    public final static class DevCode {
        /**
         * Device codes are negative so they never collide with the zero or positive server codes.
         */
        public final static int DEV_ERROR = -1;        //发生未知错误
        public final static int DEV_PROTOCOL_ENCODE_ERR = -2;        //设备解析错误
        public final static int DEV_MQTT_ERROR = -3;        //MQTT 断开连接
        public final static int DEV_NO_FOUND_PROTOCOL_ERROR= -4;        //没有找到对应的协议
        public final static int DEV_BLE_RECONNECT = -5;        //低功耗设备重连
    }
}
