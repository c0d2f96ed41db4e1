/*
 * Groups each account-platform request path, with its parameter names where there are any, in its
 * own nested class. Each PATH is built when its nested class is first used, from
 * AppDelegate.getHttpVersion() as read at that moment, so a version set later does not change a
 * path already built. Each nested class initializes separately.
 */
package com.calsalio.basic.constact;

import com.calsalio.basic.AppDelegate;

/**
 * Paths and parameter names of the account-platform (IOT) requests made by the basic library.
 * Paths start with the http version prefix ({@code AppDelegate.getHttpVersion()}, "v1" by default)
 * and are appended to {@link AppGlobalHost#getHost()}.
 */
public class ComParamContact {

    /** Device identity, sent with the push registration. */
    public static final class IMEI {
        /**
         * Each path has the form /version/..., for example /v1/app/imei/add with the default
         * version.
         */
        public static final String PATH = "/" + AppDelegate.getHttpVersion() + "/app/imei/add";
    }

    /** Account/password login. */
    public static final class Login {
        public static final String PATH = "/" + AppDelegate.getHttpVersion() + "/account/login";
        public static final String ACCOUNT = "account";
        public static final String PASSWORD = "password";
    }

    /** Logout of the current account. */
    public static final class Loginout {
        public static final String PATH = "/" + AppDelegate.getHttpVersion() + "/account/logout";
    }

    /** Exchange of the refresh token for a new access token. */
    public static final class Token {
        public static final String PATH = "/" + AppDelegate.getHttpVersion() + "/account/token/refresh";
    }

    /** Current user: answers code 0 only while the access token is valid. */
    public static final class UserStatus {
        public static final String PATH = "/" + AppDelegate.getHttpVersion() + "/user/get";
        public static final String GETVERICODE = "/" + AppDelegate.getHttpVersion() + "/account/getVeriCode";
    }

    /** Client strategy (test switches) for the app channel. */
    public static final class Strategy {
        public static final String PATH = "/" + AppDelegate.getHttpVersion() + "/app/strategy/get";
    }
}
