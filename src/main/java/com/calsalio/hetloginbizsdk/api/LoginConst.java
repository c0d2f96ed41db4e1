/*
 * Endpoint paths for verification codes and third-party login, each built once, when PATH is first
 * loaded, from AppDelegate's HTTP version prefix.
 */
package com.calsalio.hetloginbizsdk.api;

import com.calsalio.basic.AppDelegate;

public class LoginConst {
    public static class PATH{
        public static String veriCodePath = "/"+ AppDelegate.getHttpVersion()+"/account/getVeriCode";
        public static String checkVeriCodePath = "/"+ AppDelegate.getHttpVersion()+"/account/checkVeriCode";
        public static String thirdLoginPath = "/"+ AppDelegate.getHttpVersion()+"/user/third/login";
    }
}
