/*
 * Defines the string and int constants that the login SDK uses as storage keys, map keys, flag
 * values, flow-state numbers, login-mode codes, file names and push-platform codes. Every value is
 * a static constant in a final holder class with nested groups, so nothing here is instantiated or
 * changed at run time. Several groups reuse the same literal: ONE_CODE and LOGIN_MODE_ONE are both
 * "1". Callers compare by value, so a literal typed elsewhere matches any constant with that text.
 */
package com.calsalio.hetloginbizsdk.constant;

public final class HetLoginSDKConstant {

    public static final String SIX_CODE = "6";

    /**
     * FLAG_OFF and FLAG_ON are the int pair 0 and 1. They are separate from the string codes such
     * as ONE_CODE, which is the text "1", so an int flag never equals a string code.
     */
    public static final int FLAG_OFF = 0;
    public static final int FLAG_ON = 1;

    public static final String ONE_CODE = "1";
    public static final String TWO_CODE = "2";

    //推送信息
    public static final String PUSH_AVAILABLE = "push_available";
    /**
     * PUSH_AVAILABLE names a SharedPreferences boolean, while this key and the next two name
     * ACache entries. HetUserManager.savePushParams writes all four. clearPushParams removes the
     * three cache entries and sets the flag back to false.
     */
    public static final String PUSH_DEVICE_ID = "push_deviceId";
    public static final String PUSH_PATTERN = "push_pattern";
    public static final String PUSH_CHANNEL_ID = "push_channel_id";


    //账号的key
    public static final String ACCOUNT_KEY = "account";
    //账号的类型
    public static final String TYPE_KEY = "type";
    //账号注册,修改密码的随机数
    public static final String RANDOM_KEY = "radom";

    //生日的默认日期
    public static final String DEFAULT_BIRTHDAY = "1990-01-01";
    //默认邮箱
    public static final String DEFAULT_EMAIL_DOMAIN = "163";
    //默认国家码
    public static final String DEFAULT_CODE_48000 = "48000";

    //上次登录是否有绑定邮箱或手机号的key
    public static final String IS_BIND_BEFORE = "is_bind_before";
    //是否绑定了手机号
    public static final String IS_BIND_MOBILE = "is_bind_mobile";
    //是否绑定了邮箱
    public static final String IS_BIND_EMAIL = "is_bind_email";

    //绑定第三方账号流程中的状态机
    public static final int STATE_ONE = 1;//获取验证码页
    public static final int STATE_TWO = 2;//验证验证码页
    public static final int STATE_THREE = 3;//设置账号页
    public static final int STATE_FOUR = 4;//设置密码页
    public static final int STATE_FIVE = 5;//第三方账号登录后的账号绑定页
    public static final int STATE_SIX = 6;//修改密码后重新登录页
    public static final int STATE_SEVEN = 7;//安全验证页
    public static final int STATE_EIGHT = 8;//登录保护页
    public static final int STATE_NINE = 9;//设备的绑定：第一步
    //传递的Map参数
    public static final String LOGIN_TYPE_KEY = "loginType";
    //标记是否是第三方登录跳转的绑定页面
    public static final String IS_THIRD_LOGIN_KEY = "isThirdLogin";

    //标记登录页面登录账号的key为绑定时所用的key
    public static final String LOGIN_ACCOUNT_KEY = "loginAccount";

    //登录类型
    public static final String LOGIN_MODE_ONE = "1";
    /**
     * The login modes are the strings "1" to "5", so a mode held as text is matched against these
     * constants with equals, not with an int comparison.
     */
    public static final String LOGIN_MODE_TWO = "2";
    public static final String LOGIN_MODE_THREE = "3";
    public static final String LOGIN_MODE_FOUR = "4";
    public static final String LOGIN_MODE_FIVE = "5";

    public static final class Dir {
        public static final String AVATAR_DIR = "Avatar";
        public static final String TEMP_IMAGE_NAME = "temp.jpg";
        public static final String CROP_IMAGE_NAME = "crop.jpg";
    }

    public static class SP_Key{
        public static final String HIDE_TOP_BAR_KEY = "isHideTopBar";//隐藏顶部的Bar
        public static final String USER_PHONE_KEY = "userPhone";//用户手机号的key
        public static final String USER_EMAIL_KEY = "userEmail";//用户Email的key
        public static final String USE_THIRD_ACCOUNT_KEY = "useThirdAccount";//是否使用了第三方账号
        public static final String BIND_PWD_MD5_KEY = "bind_pwd_md5";//用户绑定的账号
        public static final String REGISTER_NO_USER_MESSAGE_KEY = "userRegisterNotSetUserMessage";//注册是否未设置个人信息
        public static final String ACCOUNT_AND_SMS_CODE_KEY = "userAccountAndSmsCode";//标志是否获取到过用户账号和短信验证码
    }

    // 推送
    public static class PUSH_TYPE {
        /**
         * HetUserManager.savePushParams checks the push type against the literal "2", which is the
         * value of TYPE_TWO. It refuses to store parameters without a channel id for any other
         * type, these two included.
         */
        public static final String TYPE_ZERO = "0";//安卓平台 逍遥派
        public static final String TYPE_ONE = "1";//苹果apns
        public static final String TYPE_TWO = "2";//百度推送 安卓平台 百度派
    }
}
