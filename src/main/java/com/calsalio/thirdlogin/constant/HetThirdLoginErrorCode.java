package com.calsalio.thirdlogin.constant;

/**
 * 错误码
 *
 */
public final class HetThirdLoginErrorCode {

    /**
     * 成功
     */
    public static final int SUCCESS = 0;

    /**
     * 微信状态errCode
     */
    public static class WXCode {
        /**
         * 无效的微信凭证
         */
        public static final int INVALID_CREDENTIAL = 40001;
        /**
         * 无效的grant_type
         */
        public static final int INVALID_GRANT_TYPE = 40002;
        /**
         * 无效的openid
         */
        public static final int INVALID_OPENID = 40003;
        /**
         * 无效的公众号的凭证
         */
        public static final int INVALID_APPID = 40013;
        /**
         * 无效的access_token
         */
        public static final int INVALID_ACCESS_TOKEN = 40014;
        /**
         * 无效的code
         */
        public static final int INVALID_CODE = 40029;
        /**
         * 无效的刷新access_token
         */
        public static final int INVALID_REFRESH_TOKEN = 40030;
        /**
         * 缺少access_token参数
         */
        public static final int MISSING_ACCESS_TOKEN = 41001;
        /**
         * 缺少appid参数
         */
        public static final int MISSING_APPID = 41002;
        /**
         * 缺少refresh_token参数
         */
        public static final int MISSING_REFRESH_TOKEN = 41003;
        /**
         * 缺少secret参数
         */
        public static final int MISSING_SECRET = 41004;

        /**
         * 缺少code参数
         */
        public static final int MISSING_CODE = 41008;
        /**
         * 缺少openid参数
         */
        public static final int MISSING_OPENID = 41009;

        /**
         * access_token超时
         */
        public static final int ACCESS_TOKEN_EXPIRED = 42001;
        /**
         * refresh_token超时
         */
        public static final int REFRESH_TOKEN_EXPIRED = 42002;
        /**
         * code超时
         */
        public static final int CODE_EXPIRED = 42003;

    }

    /**
     * 其他 错误码
     */
    public static final int OTHER_ERROR = 100010112;

}
