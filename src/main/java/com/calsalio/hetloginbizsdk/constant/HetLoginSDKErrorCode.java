/*
 * Holds the SDK's numeric error codes as int constants. Each five-digit code in a name appears
 * with 100000000 added, so ERROR_21001 is 100021001, while ERROR_201 and ERROR_202 carry the bare
 * number.
 */
package com.calsalio.hetloginbizsdk.constant;

public final class HetLoginSDKErrorCode {
    //登录异常
    public static final int ERROR_21001 = 100021001;
    //用户信息相关异常
    public static final int ERROR_21000 = 100021000;
    //未输入密码
    public static final int ERROR_21408 = 100021408;
    //用户未登录
    public static final int ERROR_21500 = 100021500;
    //用户存在
    public static final int ERROR_21300 = 100021300;
    //用户不存在
    public static final int ERROR_21301 = 100021301;
    //邮箱不存在
    public static final int ERROR_21104 = 100021104;
    //手机号不存在
    public static final int ERROR_21103 = 100021103;
    //身份无效 =========重新登录
    public static final int ERROR_10100 = 100010100;
    //用户密码错误
    public static final int ERROR_21304 = 100021304;
    //邮箱内容错误
    public static final int ERROR_10112 = 100010112;
    //登录返回错误码
    public static final int ERROR_201 = 201;
    /**
     * A code checked against this class must be the full value, since 21001 on its own matches no
     * constant here.
     */
    public static final int ERROR_202 = 202;
}
