/*
 * Builds the relative request paths for the account, registration, password, binding, third-party,
 * user, push and QR-scan endpoints. Each path is "/" plus the value of
 * AppDelegate.getHttpVersion() plus a fixed suffix, so LOGIN_PATH reads
 * "/{version}/account/login". Because the expression calls a method, these fields are not
 * compile-time constants. Each nested class computes its paths once, when that class is first
 * used, and keeps them. AppDelegate must therefore report the right version before any group is
 * first touched, and a later change of version does not reach paths already built.
 */
package com.calsalio.hetloginbizsdk.constant;

import com.calsalio.basic.AppDelegate;

public class HetLoginSDKRequestURL {

    /**
     * LOGIN_VERI_CODE_PATH sits directly under /account. The registration, password and binding
     * code paths each add their own segment before getVeriCode, so every flow asks a separate
     * endpoint for its code.
     */
    public static class Login {
        //登录
        public static final String LOGIN_PATH = "/" + AppDelegate.getHttpVersion() + "/account/login";

        //检查手机号手否存在
        public static final String CHECK_PHONE_PATH = "/" + AppDelegate.getHttpVersion() + "/account/checkPhone";
        // 登录获取验证码
        public static final String LOGIN_VERI_CODE_PATH = "/" + AppDelegate.getHttpVersion() + "/account/getVeriCode";
        //手机验证码登录
        public static final String LOGIN_BY_MOBILE_PATH = "/" + AppDelegate.getHttpVersion() + "/account/loginByMobilePhone";
        //退出登录
        public static final String LOGOUT_PATH = "/" + AppDelegate.getHttpVersion() + "/account/logout";
    }

    /**
     * Registration paths all sit under /account/register. By their comments, the steps are getting
     * a code, checking it, then setting the account and password.
     */
    public static class Register {
        //注册时获取验证码
        public static final String REGISTER_VERI_CODE_PATH = "/" + AppDelegate.getHttpVersion() + "/account/register/getVeriCode";
        //验证验证码
        public static final String REGISTER_CHECK_VERI_CODE_PATH = "/" + AppDelegate.getHttpVersion() + "/account/register/checkVeriCode";
        //填写注册账号和密码
        public static final String REGISTER_SET_ACCOUNT_PATH = "/" + AppDelegate.getHttpVersion() + "/account/register/setAccount";
    }


    /**
     * SET_PASSWORD_PATH ends in setPassword and SET_PWD_PATH ends in setPwd. They are two distinct
     * endpoints, told apart only by that last segment.
     */
    public static class Password {
        //修改密码时需要的验证码
        public static final String PWD_VERI_CODE_PATH = "/" + AppDelegate.getHttpVersion() + "/account/password/getVeriCode";
        //校验验证码
        public static final String PWD_CHECK_VERI_CODE_PATH = "/" + AppDelegate.getHttpVersion() + "/account/password/checkVeriCode";
        //第一次设置密码
        public static final String SET_PASSWORD_PATH = "/" + AppDelegate.getHttpVersion() + "/account/password/setPassword";
        //修改密码
        public static final String UPDATE_PASSWORD_PATH = "/" + AppDelegate.getHttpVersion() + "/account/password/update";
        //重置密码
        public static final String SET_PWD_PATH = "/" + AppDelegate.getHttpVersion() + "/account/password/setPwd";
    }


    /**
     * app账号绑定
     */
    public static class AccountBind {
        //密码验证
        public static final String CHECK_PASSWORD_PATH = "/" + AppDelegate.getHttpVersion() + "/account/bind/checkPassword";
        //绑定验证码
        public static final String BIND_VERI_CODE_PATH = "/" + AppDelegate.getHttpVersion() + "/account/bind/getVeriCode";
        //绑定信息
        public static final String SET_BIND_ACCOUNT_PATH = "/" + AppDelegate.getHttpVersion() + "/account/bind/setAccount";
    }



    /**
     * 第三方平台
     */
    public static class ThirdAccount {
        //第三方用户账号查询
        public static final String THIRD_QUERY_PATH = "/" + AppDelegate.getHttpVersion() + "/user/third/query";
        //第三方对接登录
        public static final String THIRD_LOGIN_PATH = "/" + AppDelegate.getHttpVersion() + "/user/third/login";
        //临时账号绑定
        public static final String THIRD_BIND_PATH = "/" + AppDelegate.getHttpVersion() + "/user/third/bind";
        //绑定已有账号
        public static final String THIRD_RELATE_PATH = "/" + AppDelegate.getHttpVersion() + "/user/third/relate";
        //第三方账号解绑
        public static final String THIRD_UNBIND_PATH = "/" + AppDelegate.getHttpVersion() + "/user/third/unbind";
        //第三方账号平台绑定列表
        public static final String THIRD_LIST_BIND_PATH = "/" + AppDelegate.getHttpVersion() + "/user/third/listBind";
        //第三方账号关联账号列表
        public static final String THIRD_ACCOUNT_RELATE_PATH = "/" + AppDelegate.getHttpVersion() + "/user/third/account/relate";
    }



    /**
     * 用户相关接口
     */
    public static class User {



        //获取个人信息
        public static final String GET_USER_PATH = "/" + AppDelegate.getHttpVersion() + "/user/get";
        //修改个人信息
        public static final String UPDATE_USER_PATH = "/" + AppDelegate.getHttpVersion() + "/user/update";
        //上传头像
        public static final String UPLOAD_AVATAR_PATH = "/" + AppDelegate.getHttpVersion() + "/user/uploadAvatar";
        //根据账号获取用户信息
        public static final String GET_USER_BY_ACCOUNT_PATH = "/" + AppDelegate.getHttpVersion() + "/user/getUserByAccount";
        //搜索用户
        public static final String SEARCH_USER_PATH = "/" + AppDelegate.getHttpVersion() + "/user/search";
    }


    /**
     * 推送相关接口
     */
    public static class Push {
        //绑定推送信息
        public static final String BIND_PATH = "/" + AppDelegate.getHttpVersion() + "/push/bind";
        //解绑推送信息
        public static final String UNBIND_PATH = "/" + AppDelegate.getHttpVersion() + "/push/unbind";
    }


    /**
     * 扫码相关接口
     */
    public static class QrCode {
        /**
         * Both QR paths share the /account/scanLogin prefix; one ends in scanQrcode and the other
         * in login.
         */
        public static final String SCAN_QRCODE_PATH = "/" + AppDelegate.getHttpVersion() + "/account/scanLogin/scanQrcode";
        public static final String SCAN_LOGIN_PATH = "/" + AppDelegate.getHttpVersion() + "/account/scanLogin/login";
    }

}
