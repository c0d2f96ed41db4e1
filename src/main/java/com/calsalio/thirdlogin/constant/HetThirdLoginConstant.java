/*
 * Holds the string keys, hosts and relative paths shared by the third-party login code.
 * WXInterceptor reads the errorCode and errorMsg keys from response JSON and rewrites the
 * access_token parameter. ThirdLoginApi annotations take their fixed paths from WeiXin and Sina,
 * and RequestURL builds the account endpoint paths from the app's HTTP version.
 */
package com.calsalio.thirdlogin.constant;

import com.calsalio.basic.AppDelegate;

/**
 * 常量
 *
 */
public final class HetThirdLoginConstant {
    public static final String ERROR_CODE = "errorCode";
    public static final String ERROR_MSG = "errorMsg";
    public static final String AUTH_MODEL = "authmodel";
    public static final String APP_ID = "appid";
    public static final String SECRET = "secret";
    public static final String GRANT_TYPE = "grant_type";
    public static final String AUTHORIZATION_CODE = "authorization_code";
    public static final String REFRESH_TOKEN = "refresh_token";
    /**
     * Query or form parameter whose value WXInterceptor replaces with the refreshed token before
     * replaying a request.
     */
    public static final String ACCESS_TOKEN = "access_token";
    public static final String UID = "uid";
    public static final String OPEN_ID = "openid";
    public static final String THIRD_ID = "thirdId";
    public static final String CITY = "city";
    public static final String TYPE = "type";
    public static final String SYNC = "sync";
    public static final String USER_NAME = "userName";
    public static final String BIRTHDAY = "birthday";
    public static final String WEIGHT = "weight";
    public static final String HEIGHT = "height";


    public static final String ACCOUNT = "account";
    public static final String PASSWORD = "password";
    public static final String SEX = "sex";
    public static final String NICKNAME = "nickname";
    public static final String AVATAR = "avatar";
    public static final String CODE = "code";


    //微信
    /**
     * 微信权限api地址
     */
    public static final String WEIXIN_HOST = "https://api.weixin.qq.com";

    //新浪
    /**
     * 新浪权限api地址
     */
    public static final String WEIBO_HOST = "https://api.weibo.com";

    /**
     * 微信接口地址
     */
    public static class WeiXin {
        /**
         * 微信获取Token接口
         */
        public static final String PATH_AUTH = "/sns/auth";
        /**
         * Shared by refreshToken and refreshTokenCall in ThirdLoginApi.
         */
        public static final String PATH_REFRESH_TOKEN = "/sns/oauth2/refresh_token";
        public static final String PATH_ACCESS_TOKEN = "/sns/oauth2/access_token";
        public static final String PATH_USER_INFO = "/sns/userinfo";
    }

    /**
     * 新浪接口地址
     */
    public static class Sina {
        /**
         * 新浪用户信息接口
         */
        public static final String PATH_USER_SHOW = "/2/users/show.json";
    }

    /**
     * 登录类型
     */
    public static class LoginType {
        /**
         * Key paired with the LOGIN_TYPE_ values below, which are digit strings rather than ints.
         */
        public static final String LOGIN_TYPE_KEY = "loginType";
        public static final String LOGIN_TYPE_1 = "1";
        public static final String LOGIN_TYPE_2 = "2";
        public static final String LOGIN_TYPE_3 = "3";
    }


    /**
     * These fields are static but not final and are computed when RequestURL is first initialized,
     * so AppDelegate.getHttpVersion() is read once; a version of v1 would give
     * /v1/user/third/queryAccount.
     */
    public static class RequestURL {
        /**
         *  第三方查询账号
         */
        public static String QUERY_ACCOUNT_URL = "/"+ AppDelegate.getHttpVersion() + "/user/third/queryAccount";

        /**
         * 第三方账号登录
         */
        public static String THIRD_LOGIN = "/" + AppDelegate.getHttpVersion() + "/user/third/login";

        /**
         * 第三方绑定
         */
        public static String BIND_URL = "/" + AppDelegate.getHttpVersion() + "/user/third/bind";

        /**
         * 第三方关联
         */
        public static String RELATE_URL = "/" + AppDelegate.getHttpVersion() + "/user/third/relate";

        /**
         * 第三方解除绑定
         */
        public static String UNBIND_URL = "/" + AppDelegate.getHttpVersion() + "/user/third/unbind";
    }
}
