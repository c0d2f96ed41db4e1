/*
 * Holds the network-layer settings as static state. initOkHttp or initOkHttps stores the
 * Application, applies OkHttpManager's timeouts, and can add a loading-dialog listener. The stored
 * Application is later used to read string resources. Version and module prefixes resolve in
 * order: an explicitly set static field, then a non-empty string resource, then a built-in
 * default. API keys map to an HTTP method and path through the apiConfigs registry, filled by
 * setGetApi and setPostApi.
 */
package com.calsalio.basic;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.dlg.HetProgressDlg;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: AppNetDelegate
 * @Description: 应用基础库委托类
 */
public class AppNetDelegate {

    /**
     * 是否使用网络loading框架
     */
    public static boolean addNetworkLoadingInterceptor = true;

    /**
     * Stays null until initOkHttp or initOkHttps runs. Until then every prefix getter returns its
     * built-in default.
     */
    private static Application app;
    public static final String METHOD_POST = "POST";
    public static final String METHOD_GET = "GET";

    /**是否是开放平台 */
    public static boolean IS_OPEN_PLATFORM = false;

    /**
     * Maps an API key to its method and path. Registering the same key again replaces the earlier
     * entry.
     */
    protected static Map<String, ApiConfig> apiConfigs = new HashMap<>();

    /**
     * 是否所有请求统一为 post 请求
     */
    public static boolean postForAllRequest = false;

    /**
     * 使用本地时间戳，不去获取服务器最新时间
     */
    public static boolean useLocalTimestamp = false;

    /**
     * 强制所有请求都添加 accessToken
     */
    public static boolean forceAccessToken = false;

    /**
     * 使用分段参数进行签名
     */
    public static boolean signWithPartsParam = false;

    /**
     * 默认版本信息,外部自行设置
     */
    public static String httpPrefix = null;
    public static String httpV5xPrefix = null;
    public static String httpPrefixAccount = null;
    public static String httpPrefixDevice = null;
    public static String httpPrefixMqtt = null;
    public static String httpPrefixUser = null;
    public static String httpPrefixApp = null;
    public static String httpPrefixPush = null;

    /**
     * 根据 apis字符串获取具体的实现
     *
     * @param api
     * @return
     */
    public static ApiConfig getApiConfig(@NonNull String api) {
        // Returns null for a key that was never registered through setGetApi or setPostApi.
        return apiConfigs.get(api);
    }

    /**
     * 获取应用上下文
     *
     * @return 应用上下文
     */
    public static Context getAppContext() {
        return null == app ? null : app.getApplicationContext();
    }

    /**
     * 返回第一个非 null 的接口前缀，都为 null 则返回空字符串
     *
     * @param defHttpPrefix
     * @return
     */
    @NonNull
    private static String getFirstNonNullString(@Nullable String ... defHttpPrefix) {
        // Only null is skipped, so an empty string counts as a value and is returned.
        if (defHttpPrefix != null) {
            for (String httpPrefix : defHttpPrefix) {
                if (httpPrefix != null) {
                    return httpPrefix;
                }
            }
        }
        return "";
    }

    @NonNull
    public static String getHttpPrefixAccount() {
        // An explicit field wins even if it is empty. For example, setting httpPrefixAccount = ""
        // returns "" and ignores the resource. If the field is null, the resource string is used,
        // or "" when the resource is empty or no Application is stored yet.
        return getFirstNonNullString(httpPrefixAccount, getResString(com.calsalio.basic.net.R.string.http_api_prefix_account, ""));
    }

    @NonNull
    public static String getHttpPrefixApp() {
        return getFirstNonNullString(httpPrefixApp, getResString(com.calsalio.basic.net.R.string.http_api_prefix_app, ""));
    }

    @NonNull
    public static String getHttpPrefixDevice() {
        return getFirstNonNullString(httpPrefixDevice, getResString(com.calsalio.basic.net.R.string.http_api_prefix_device, ""));
    }

    @NonNull
    public static String getHttpPrefixMqtt() {
        return getFirstNonNullString(httpPrefixMqtt, getResString(com.calsalio.basic.net.R.string.http_api_prefix_mqtt, ""));
    }

    @NonNull
    public static String getHttpPrefixPush() {
        return getFirstNonNullString(httpPrefixPush, getResString(com.calsalio.basic.net.R.string.http_api_prefix_push, ""));
    }

    @NonNull
    public static String getHttpPrefixUser() {
        return getFirstNonNullString(httpPrefixUser, getResString(com.calsalio.basic.net.R.string.http_api_prefix_user, ""));
    }

    /**
     * 获取 Http 版本号
     *
     * @return v1, v2, ...
     */
    public static String getHttpVersion() {
        // A non-null httpPrefix is returned even if it is empty. Otherwise the http_version
        // resource is used, and "v1" when that resource is empty or no Application is set.
        if (null != httpPrefix) {
            return httpPrefix;
        }

        if (null != app) {
            String httpVersion = app.getString(com.calsalio.basic.net.R.string.http_version);
            if (!TextUtils.isEmpty(httpVersion)) {
                return httpVersion;
            }
        }

        return "v1";
    }

    /**
     * 获取 V5X Http 版本号
     *
     * @return v5x
     */
    public static String getHttpVersionV5x() {
        // Follows the same order as getHttpVersion, with httpV5xPrefix, then the http_version_v5x
        // resource, then "v5x".
        if (null != httpV5xPrefix) {
            return httpV5xPrefix;
        }

        if (null != app) {
            String httpVersion = app.getString(com.calsalio.basic.net.R.string.http_version_v5x);
            if (!TextUtils.isEmpty(httpVersion)) {
                return httpVersion;
            }
        }

        return "v5x";
    }

    /**
     * Returns defStr when no Application is stored or the resource string is empty.
     */
    private static String getResString(@StringRes int defHttpPrefix, @NonNull String defStr) {
        if (null != app) {
            String apiPrefix = app.getString(defHttpPrefix);
            if (!TextUtils.isEmpty(apiPrefix)) {
                return apiPrefix;
            }
        }

        return defStr;
    }

    /**
     * 应用基础库初始化
     */
    public static void initOkHttp(Application application) {
        // Reapplies OkHttpManager's current timeout values. When addNetworkLoadingInterceptor is
        // true, each call also adds a new HetProgressDlg listener.
        app = application;
        OkHttpManager.setConnectTimeout(OkHttpManager.connectTimeOut);
        OkHttpManager.setReadTimeout(OkHttpManager.readTimeOut);
        OkHttpManager.setWriteTimeout(OkHttpManager.writeTimeOut);
        if (addNetworkLoadingInterceptor) {
            OkHttpManager.addNetworkLoadingListener(new HetProgressDlg());
        }
    }

    public static void initOkHttps(Application application) {
        app = application;
        // Differs from initOkHttp only in calling setCertificates before the timeouts are applied.
        OkHttpManager.setCertificates();
        OkHttpManager.setConnectTimeout(OkHttpManager.connectTimeOut);
        OkHttpManager.setReadTimeout(OkHttpManager.readTimeOut);
        OkHttpManager.setWriteTimeout(OkHttpManager.writeTimeOut);
        if (addNetworkLoadingInterceptor) {
            OkHttpManager.addNetworkLoadingListener(new HetProgressDlg());
        }
    }

    /**
     * 在顶层 Activity 被销毁的时候，清理掉必要的资源
     */
    public static void onTerminate() {
        // Clears pending RxBus events; AppDelegate.onTerminate calls this last.
        RxBus.getInstance().clearEvent();
    }


    public static void setGetApi(@NonNull String apis, @NonNull String impl) {
        // The ApiConfig is created with forceSignature false; use the three-argument constructor
        // to require a signature.
        apiConfigs.put(apis, new ApiConfig(METHOD_GET, impl));
    }

    public static void setPostApi(@NonNull String apis, @NonNull String impl) {
        apiConfigs.put(apis, new ApiConfig(METHOD_POST, impl));
    }

    /**
     * <p>
     * <pre>
     * {
     *     "method": "GET", // or "POST"
     *     "path": "", // API 的 PATH部分(非完整的 URL)
     * }
     * </pre>
     */
    public static class ApiConfig implements Serializable {
        private String method;
        private String path;
        /**
         * 是否强制使用签名
         */
        private boolean forceSignature;

        /**
         * Defaults forceSignature to false.
         */
        public ApiConfig(String method, String path) {
            this(method, path, false);
        }

        public String getMethod() {
            return method;
        }

        public String getPath() {
            return path;
        }

        public boolean isForceSignature() {
            return forceSignature;
        }

        public boolean isGet() {
            // The comparison is case-sensitive, so a method of "get" makes both isGet and isPost
            // false.
            return TextUtils.equals(METHOD_GET, method);
        }

        public boolean isPost() {
            return TextUtils.equals(METHOD_POST, method);
        }

        public void setForceSignature(boolean forceSignature) {
            this.forceSignature = forceSignature;
        }

        public void setMethod(String method) {
            this.method = method;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public ApiConfig(String method, String path, boolean forceSignature) {
            this.method = method;
            this.path = path;
            this.forceSignature = forceSignature;
        }
    }

    /**
     * sdk 通用的 api 接口
     */
    public static class ApiKey {
        /**
         * API path keys shared across the SDK, written without a leading slash.
         */
        public static final String USER_GET                     = "user/get";
        public static final String USER_GET_USER_BY_ACCOUNT     = "user/getUserByAccount";

        public static final String GET_DEVICE_TYPE_AND_HOT      = "device/getDeviceTypeAndHot";
        public static final String GET_DEVICE_PARAM             = "device/getParamValue";
        public static final String CMS_APP_UPGRADE_GET          = "app/cms/app/upgrade/get";
        public static final String CMS_APP_GET_LATEST_VERSION   = "app/cms/app/upgrade/getLatestVersion";
        public static final String DEVICE_PRODUCT_GET_BY_DEVICE_ID = "device/product/getBydeviceId";

        public static final String CMS_GET_MSG_LIST_BY_PAGE     = "app/cms/message/getListByPage";
        public static final String CMS_MESSAGE_UPDATE           = "app/cms/message/update";
        public static final String CMS_GET_MSG_TYPE_LIST        = "app/cms/message/getMsgTypeList";
        public static final String CMS_MSG_GET                  = "app/cms/message/get";
        public static final String CMS_MSG_DELETE               = "app/cms/message/delete";
        public static final String CMS_MSG_READED               = "app/cms/message/msgReaded";

        public static final String DEVICE_AUTH_INVITE           = "device/auth/invite";
        public static final String DEVICE_AUTH_AGREE            = "device/auth/agree";

        public static final String FRIEND_AGREE                = "friend/agree";

        public static final String ACCOUNT_CHECK_VERICODE       = "account/checkVeriCode";
        public static final String ACCOUNT_REGISTER_SET_ACCOUNT  = "account/register/setAccount";
        public static final String ACCOUNT_LOGIN_BY_MOBILE_PHONE = "account/loginByMobilePhone";

        public static final String MQTT_GET_CONFIG              = "mqtt/getConfig";
    }
}
