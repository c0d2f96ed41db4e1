/*
 * Lists the parameter names sent with account, push and user-profile requests. They are grouped
 * into nested classes by area, so each request key has a single shared spelling.
 */
package com.calsalio.hetloginbizsdk.constant;

public final class HetLoginSDKRequestParams {
    public static final String ACCOUNT_PARAM = "account";
    public static final String MOBILE_PHONE_PARAM = "mobilePhone";
    public static final String OLD_PASSWORD_PARAM = "oldPassword";
    public static final String PASSWORD_PARAM = "password";
    public static final String CODE_PARAM = "code";
    public static final String RANDOM_PARAM = "random";
    public static final String TYPE_PARAM = "type";
    public static final String AVATAR_PARAM = "avatar";
    public static final String VERSION_PARAM = "version";

    /**
     * Keys for push-related request fields, kept apart from the account-level keys above so both
     * groups can be imported separately.
     */
    public static class Push {
        public static final String DEVICE_ID_PARAM = "deviceId";
        public static final String CHANNEL_ID_PARAM = "channelId";
        public static final String DEVICE_TYPE_PARAM = "deviceType";
        public static final String PUSH_PATTERN_PARAM = "pushPattern";

        /**
         * 0 密钥没更新 1更新。
         */
        public static final String KEY_VERSION_PARAM = "keyVersion";

    }

    /**
     * Keys for the profile fields of a user request: name, sex, birthday, weight, height and city.
     */
    public static class UserInfo {
        public static final String USER_NAME_PARAM = "userName";
        public static final String SEX_PARAM = "sex";
        public static final String BIRTHDAY_PARAM = "birthday";
        public static final String WEIGHT_PARAM = "weight";
        public static final String HEIGHT_PARAM = "height";
        public static final String CITY_PARAM = "city";
    }


}
